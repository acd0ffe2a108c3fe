package org.obnenia.sig.applications.appCropac.jump.tools;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.BasicFeature;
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
 * Clase herramienta para añadir un recinto al croquis parcela dibujado
 */
public class AnyadirRecintoTool extends SelectTool 
{

	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.tools.AnyadirRecintoTool");
	

	private AppCropacApplicationContext appContext;
	Croquis croquis;

	private LayerViewPanel layerViewPanel;

	private Image icon = IconLoader.icon("PlusCursor.gif").getImage();
	
	/**
	 * Constructor
	 */
	public AnyadirRecintoTool(AppCropacApplicationContext appContext) {
		super("SELECTED_FEATURES");
		this.appContext = appContext;  

		// Esto es margarrero para actualizar el croquis dibujado
		// si se dibuja un croquis mientras la herramienta esta activa
		appContext.recintosSelection = new ArrayList();

	}
	
	
	/**
	 * Constructor
	 * @param ownerToolBox
	 * @param appContext
	 * @param nameLayer
	 */
	public AnyadirRecintoTool(ToolboxDialog ownerToolBox,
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
		
        // Both the SIGPAC recintos layer and the croquis layer are made active and visible, so
        // recintos can be picked and the result can be seen.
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
		final Layer recintos = appContext.getLayer(appContext.capaRecintosSigpac);
		
		/* Si la capa Recintos Sigpac no esta visibe, no se permite añadir recintos al croquis*/
		if (recintos == null || !recintos.isVisible()){
			JOptionPane.showMessageDialog(new JFrame(),
					"Debe estar visualizando la capa 'Recintos SIGPAC' para realizar esta operación.","Atención", JOptionPane.WARNING_MESSAGE);
			return;
		}

		layers.add(recintos);
		
        // Only the SIGPAC recintos layer is passed, so a click or box cannot select features of
        // any other layer.
        super.gestureFinished(layers);
        // Read again because the parent gesture has just changed the selection.
        selection = layerViewPanel.getSelectionManager().getFeatureSelection();

        /** Todos los recintos seleccionados se añaden al appContext*/
		appContext.recintosSelection.addAll(selection.getFeaturesWithSelectedItems(recintos));

        Iterator iter;

		/**
		 * Si no se tenia la tecla shift pulsada, se seleccionan los recintos
		 * y se ponen en la capa 'Parcela Croquis'
		 */
		if (!wasShiftPressed())
		{
			Geometry recintosSelectionGeom = null;

			// With shift held this block is skipped and recintosSelection keeps growing across
			// gestures; the union is built on the next gesture without shift. An empty selection
			// leaves recintosSelectionGeom null and changes nothing.
			iter = appContext.recintosSelection.iterator();

			/** Cogemos el primero para inicializar la geometria total de recintos */
			if (iter.hasNext()){
				Feature featureRecintoSeleccionadaPrimera = (Feature) iter.next();
				Geometry geomRecintoSeleccionado = featureRecintoSeleccionadaPrimera.getGeometry();
				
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
				// recintosPendientes, or this loop never ends. A null return means a recinto does
				// not touch the union so far, and the whole selection is dropped.
				Feature featureRecintoSeleccionado =
					appContext.extraeRecintoContiguo(recintosSelectionGeom, recintosPendientes);

				if (featureRecintoSeleccionado != null)
				{
					Geometry geomRecintoSeleccionado = featureRecintoSeleccionado.getGeometry();
					try{
						appContext.valida(recintosSelectionGeom,"recintosSelectionGeom");
						appContext.valida(geomRecintoSeleccionado,"geomRecintoSeleccionado");
						
						// If valida or union throws, the error is only logged and the loop goes on
						// with recintosSelectionGeom as last assigned.
						recintosSelectionGeom = recintosSelectionGeom.union(geomRecintoSeleccionado);	

						appContext.valida(recintosSelectionGeom,"recintosSelectionGeom tras unión");
						
					}catch(Exception e)
					{
						LOGGER.error(e.toString());
				}

				}else{
					recintosContiguos = false;
					JOptionPane.showMessageDialog(new JFrame(),
							"Los recintos seleccionados han de ser contiguos entre sí","Atención", JOptionPane.WARNING_MESSAGE);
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

					Geometry geometriaCroquis = croquisFeature.getGeometry();
					
					
					// Recintos are added only when their union overlaps or touches the drawn
					// croquis.
					if (geometriaCroquis.intersects(recintosSelectionGeom)){
						
						try{
							appContext.valida(geometriaCroquis,"geometriaCroquis");
							appContext.valida(recintosSelectionGeom,"recintosSelectionGeom");
							
							geometriaCroquis = geometriaCroquis.union(recintosSelectionGeom);

							appContext.valida(geometriaCroquis,"geometriaCroquis tras unión");
							
						}catch(Exception e)
						{
							LOGGER.error(e.toString());
					}
						// The layer feature and the Croquis object get the same geometry so the
						// two stay in step.
						croquisFeature.setGeometry(geometriaCroquis);
						

						Croquis assistant = appContext.getCroquis();
						assistant.setGeometry(geometriaCroquis);
					}else{

						JOptionPane.showMessageDialog(new JFrame(),
								"Los recintos seleccionados han de ser contiguos al croquis dibujado","Atención", JOptionPane.WARNING_MESSAGE);
					}
					
				}
				else // Si no hay un croquis dibujado
				{
					// With no croquis yet, the union of the recintos becomes the croquis as a new
					// feature built on the layer schema.
					Feature newFeature = new BasicFeature(croquisFC.getFeatureSchema());
					newFeature.setGeometry(recintosSelectionGeom);

					croquisFC.add(newFeature);

					// Actualizamos tambien la geometria del croquis
					if (appContext.getCroquis() != null){

						croquis = appContext.getCroquis();
						croquis.setGeometry(recintosSelectionGeom);	
						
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

			}
			// After any gesture without shift, both the map selection and recintosSelection are
			// emptied, whatever the outcome.
			selection.unselectItems();
			appContext.recintosSelection.clear();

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
