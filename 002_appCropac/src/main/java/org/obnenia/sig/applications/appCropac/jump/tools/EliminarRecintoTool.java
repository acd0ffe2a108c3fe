package org.obnenia.sig.applications.appCropac.jump.tools;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.cursortool.SelectTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;
import com.vividsolutions.jump.workbench.ui.toolbox.ToolboxDialog;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;

/**
 * Herramienta para borrar un recinto del croquis dibujado
 */

public class EliminarRecintoTool extends SelectTool 
{

	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.tools.EliminarRecintoTool");

	private AppCropacApplicationContext appContext;
	Croquis croquis;

	private LayerViewPanel layerViewPanel;

	private Image icon = IconLoader.icon("DeleteCursor.gif").getImage();
	
	/**
	 * Constructor
	 */
	public EliminarRecintoTool(final AppCropacApplicationContext appContext) {
		super("SELECTED_FEATURES");
		this.appContext = appContext;  

		// Esto es margarrero para actualizar el croquis dibujado
		// si se dibuja un croquis mientras la herramienta esta activa
		appContext.recintosSelection = new ArrayList();

	}
	public EliminarRecintoTool(ToolboxDialog ownerToolBox,
			final AppCropacApplicationContext appContext, String nameLayer) {
		super("SELECTED_FEATURES");
		this.appContext = appContext;  

		// Esto es margarrero para actualizar el croquis dibujado
		// si se dibuja un croquis mientras la herramienta esta activa
		appContext.recintosSelection = new ArrayList();

	}

	/**
	 * Funcion para cargar los recursos necesarios para el correcto funcionamiento del modulo.
	 */
	public void activate(LayerViewPanel layerViewPanel)
	{
		super.activate(layerViewPanel);
		this.layerViewPanel = layerViewPanel;
		// Kept so gestureFinished can read the selection that the parent tool changes; it is read
		// again after every gesture.
		selection = layerViewPanel.getSelectionManager().getFeatureSelection();
		
        Layer selectedlayer = appContext.getLayer(appContext.capaRecintosSigpac);
        if(!appContext.isLayerActive(selectedlayer)){
        	appContext.activateLayer(selectedlayer, appContext.capaRecintosSigpac,appContext.getWorkbenchContext().getLayerManager());
        	if(!selectedlayer.isVisible()){
        		selectedlayer.setVisible(true);
        	}
        }
        selectedlayer = appContext.getLayer(appContext.capaCroquisParcela);
        if(!appContext.isLayerActive(selectedlayer)){
        	// The croquis layer is activated under the capaAuxiliares category, not under its own
        	// name.
        	appContext.activateLayer(selectedlayer, appContext.capaAuxiliares,appContext.getWorkbenchContext().getLayerManager());
        	if(!selectedlayer.isVisible()){
        		selectedlayer.setVisible(true);
        	}
        }

	}

	/**
	 * Funcion para selecionar los recintos marcados.
	 */
	protected void gestureFinished() throws NoninvertibleTransformException 
	{

		List layers = new ArrayList();
		Layer recintos = appContext.getLayer(appContext.capaRecintosSigpac);

		/* Si la capa Recintos Sigpac no esta visibe, no se permite eliminar recintos del croquis*/
		if (recintos == null || !recintos.isVisible()){
			JOptionPane.showMessageDialog(new JFrame(),
					"Debe estar visualizando la capa 'Recintos SIGPAC' para realizar esta operación.","Atención", JOptionPane.WARNING_MESSAGE);
			return;
		}

		layers.add(recintos);
		
        // Only the SIGPAC recintos layer is passed, so a click or box cannot select features of
        // any other layer.
        super.gestureFinished(layers);
        selection = layerViewPanel.getSelectionManager().getFeatureSelection();
        
        Geometry geometriaCroquis;

        /** Todos los recintos seleccionados se añaden al appContext*/
		appContext.recintosSelection.addAll(selection.getFeaturesWithSelectedItems(recintos));

		Feature featureRecintoSeleccionado;
        Geometry geomRecintoSeleccionado;
		
        Iterator iter;

		/**
		 * Si no se tenia la tecla shift pulsada, se seleccionan los recintos
		 * y se quitan de la capa 'Parcela Croquis'
		 */
		if (!wasShiftPressed())
		{
			Geometry recintosSelectionGeom = null;

			// With shift held this block is skipped and recintosSelection keeps growing across
			// gestures; the removal happens on the next gesture without shift. An empty selection
			// leaves recintosSelectionGeom null and changes nothing.
			iter = appContext.recintosSelection.iterator();

			/** Cogemos el primero para inicializar la geometria total de recintos */
			Feature featureRecintoSeleccionadaPrimera = null;
			if (iter.hasNext()){
				featureRecintoSeleccionadaPrimera = (Feature) iter.next();
				geomRecintoSeleccionado = featureRecintoSeleccionadaPrimera.getGeometry();
				
				recintosSelectionGeom = geomRecintoSeleccionado;
			}
			boolean recintosContiguos = true;
			List recintosPendientes = new ArrayList();
			while (iter.hasNext()){
				recintosPendientes.add(iter.next());
			}
			/* Unimos las geometrias de los recintos seleccionados */
			while (!recintosPendientes.isEmpty() && recintosContiguos){
				// Each pass needs extraeRecintoContiguo to return null or to shrink
				// recintosPendientes, or this loop never ends. A null return drops the whole
				// selection, and nothing is removed.
				featureRecintoSeleccionado =
					appContext.extraeRecintoContiguo(recintosSelectionGeom, recintosPendientes);

				if (featureRecintoSeleccionado != null)
				{
					geomRecintoSeleccionado = featureRecintoSeleccionado.getGeometry();
					try{
						appContext.valida(geomRecintoSeleccionado,"geomRecintoSeleccionado");
						appContext.valida(recintosSelectionGeom,"recintosSelectionGeom");
						
						// If valida or union throws, the error is only logged and the loop goes on
						// with recintosSelectionGeom as last assigned.
						recintosSelectionGeom = recintosSelectionGeom.union(geomRecintoSeleccionado);	

						appContext.valida(recintosSelectionGeom,"recintosSelectionGeom tras unión");

					}catch(Exception ex)
					{
						LOGGER.error(ex.toString());
				}

				}else{
					recintosContiguos = false;
					JOptionPane.showMessageDialog(new JFrame(),
							"Los recintos seleccionados han de ser contiguos entre sí","Atención", JOptionPane.WARNING_MESSAGE);
					appContext.recintosSelection.clear();
					recintosSelectionGeom = null;
				}
			}
			if (recintosSelectionGeom != null)
			{
				FeatureCollection croquisFC = appContext.getFeatureCollection(appContext.capaCroquisParcela);

				// Si hay un croquis dibujado
				if (croquisFC.size()>0)
				{
					// Only the first feature of the croquis layer is treated as the croquis.
					Feature croquisFeature = (Feature) croquisFC.iterator().next();

					geometriaCroquis = croquisFeature.getGeometry();
					
					// A selection that neither overlaps nor touches the croquis only shows a
					// message; the croquis is left as it was.
					if (geometriaCroquis.intersects(recintosSelectionGeom)){

						boolean diferenciaValida = true;
						try{
							appContext.valida(geometriaCroquis,"geometriaCroquis"); 
							appContext.valida(recintosSelectionGeom,"recintosSelectionGeom");

							// Removing the recintos may split the croquis or leave it empty; both
							// cases are handled below.
							geometriaCroquis = geometriaCroquis.difference(recintosSelectionGeom);
							
							appContext.valida(geometriaCroquis,"geometriaCroquis tras difference");

						}catch(Exception e)
						{
							LOGGER.error(e.toString());
							diferenciaValida = false;
						}

						// A failed validation or difference leaves both the croquis feature and
						// the olive layer unchanged.
						if (!diferenciaValida){
							// El croquis y los olivos no se modifican
						}else if (geometriaCroquis.getNumGeometries()>1){
							JOptionPane.showMessageDialog(new JFrame(),
									"El croquis resultante tendría partes no contiguas, por lo que no es posible realizar esta operación",
									"Atención", JOptionPane.WARNING_MESSAGE);

						}else{

							croquisFeature.setGeometry(geometriaCroquis);
							
							// Zero area means the recintos covered the whole croquis, so the
							// croquis is reset instead of updated.
							if (geometriaCroquis.getArea()>0){

								Croquis assistant = appContext.getCroquis();
								assistant.setGeometry(geometriaCroquis);

								// Tambien hay que mirar que no se quede ningun olivo suelto
								appContext.eliminaFeaturesDeCapa(appContext.getLayer(appContext.capaOlivarParcelaAgricola),recintosSelectionGeom);
							}else{
								appContext.resetCroquis();
							}
						}
					}else{
						JOptionPane.showMessageDialog(new JFrame(),
								"No habrá efecto sobre el croquis ya que los recintos seleccionados no son contiguos al croquis dibujado","Atención", JOptionPane.WARNING_MESSAGE);

					}
					
					// recintosSelection is emptied here and in the no-croquis branch; with shift
					// held it is left to accumulate.
					appContext.recintosSelection.clear();
				}
				else // Si no hay un croquis dibujado
				{
					JOptionPane.showMessageDialog(new JFrame(),
							"Actualmente no existe ningún croquis dibujado",
							"Atención", JOptionPane.WARNING_MESSAGE);
					
					appContext.recintosSelection.clear();
					

					// Activamos la capa en las de asistencia a croquisEdicion
					Layer selectedLayer = appContext.getLayer(appContext.capaCroquisParcela);
			        if(!appContext.isLayerActive(selectedLayer)){
			        	appContext.activateLayer(selectedLayer, appContext.capaAuxiliares,appContext.getWorkbenchContext().getLayerManager());
			        }
			        if(!selectedLayer.isVisible()){
	        		  selectedLayer.setVisible(true);
	        	    }
				}

			}
			// The map selection is cleared after every gesture without shift, whatever the
			// outcome.
			selection.unselectItems();

		}

		appContext.refrescaCropacToolBox();		
		appContext.refreshJump();

	}



	/**
	 * Funcion para mostrar el cursor de la herramienta.
	 */
	public Cursor getCursor() 
	{
		return createCursor(icon);
	}


	/**
	 * Funcion para crear el objeto que soluciona la habilitacion de la herramienta.
	 * @param workbenchContext Referencia al workbenchContext de JUMP
	 * @return Un objeto MultiEnableCheck con el que se solucionará la habilitacion 
	 * de la herramienta.
	 */
	public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext)
	{
		// No checks are added, so the tool is never disabled.
		MultiEnableCheck solucion = new MultiEnableCheck();
		return solucion;
	}
	/**
	 * Zero buffer: a click selects only recintos lying under the exact click point.
	 */
	protected double modelClickBuffer() {
		return 0;
	}	


}
