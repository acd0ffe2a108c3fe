/*
 * Lets the user draw a polygon and merge it into the sketch parcel held in the "Parcela Croquis"
 * feature collection. While the mouse moves, dibujaPoligono shows the polygon as a fence through
 * an AreaLayerFinder, with its area and perimeter in the status bar. When the gesture ends,
 * checkPolygon validates it. The first area becomes the sketch feature, and later areas are
 * unioned with it only if they intersect, with the context's Croquis taking the same geometry.
 */
package org.obnenia.sig.applications.appCropac.jump.tools;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.operation.valid.IsValidOp;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.ui.EditTransaction;
import com.vividsolutions.jump.workbench.ui.cursortool.PolygonTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.text.DecimalFormat;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.Croquis;
import org.obnenia.sig.core.jump.util.layerFinders.AreaLayerFinder;

/**
 * Herramienta que añade al croquis del olivar un area adyacente a este, de tal modo que la geometría
 * del croquis y el área fusionados se unen en una sola.
 */

public class AnyadirAreaTool extends PolygonTool {
	/**
	 * Created by the first dibujaPoligono call and reused for every later gesture.
	 */
	AreaLayerFinder areaLayerFinder;
	AppCropacApplicationContext appContext;
	Croquis croquis;
	private Image cursor = IconLoader.icon("AddAreaToPolygonCursor.gif").getImage();
	private Icon icon = IconLoader.icon("AddAreaToPolygon.gif");
	private static final Logger LOGGER = Logger.getLogger(AnyadirAreaTool.class);

	/**
	 * Draws the outline in green with a 4-pixel stroke.
	 */
	public AnyadirAreaTool(AppCropacApplicationContext appContext) {
		setColor(Color.GREEN);
		setStroke(new BasicStroke(4f));
		setStrokeWidth(4);
		this.appContext = appContext;
	}

    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        // The transform exception is dropped, so a failed preview never escapes the mouse handler.
        try {
			dibujaPoligono();
		} catch (NoninvertibleTransformException ex) {
			
		}
    }

    /**
     * True when exactly one coordinate has been placed; dibujaPoligono then clears the fence
     * instead of drawing one.
     */
    private boolean doubleClicked() {
        if (getCoordinates().size() == 1) {
            return true;
        } else {
            return false;
        }
    }

    protected void gestureFinished() throws NoninvertibleTransformException {
        reportNothingToUndoYet();
        dibujaPoligono();

        // With fewer than three points or an invalid shape, the edit is skipped, but the fence is
        // still cleared below.
        if(checkPolygon()){
        try{
			Geometry areaAux=getPolygon();
            FeatureCollection croquisFC = appContext.getFeatureCollection("Parcela Croquis");
            if(appContext.getCroquis()!=null){
	            // An empty collection means there is no sketch yet, so the area becomes the first
	            // feature and the sketch layer is activated in the "Auxiliares" category and made
	            // visible.
	            if(croquisFC.size()==0){
            		Feature newFeature = new BasicFeature(croquisFC.getFeatureSchema());
            		newFeature.setGeometry(areaAux);
					croquisFC.add(newFeature);
					croquis = appContext.getCroquis();
					croquis.setGeometry(areaAux);
		            Layer selectedLayer=appContext.getLayer("Parcela Croquis");
		            if (!appContext.isLayerActive(selectedLayer))
		                appContext.activateLayer(selectedLayer, "Auxiliares",
		                		appContext.getWorkbenchContext().getLayerManager());
		            if(!selectedLayer.isVisible()) selectedLayer.setVisible(true);
	            }else{
	            	Feature croquisFeature = (Feature)croquisFC.getFeatures().get(0);
	            	Geometry geomCroquis = croquisFeature.getGeometry();
	            	// Only the first feature is used as the sketch. A disjoint area is refused
	            	// with a warning and the sketch stays unchanged, while the refresh below still
	            	// runs.
	            	if(areaAux.intersects(geomCroquis)){
		            	Geometry newGeom = geomCroquis.union(areaAux);
		            	croquisFeature.setGeometry(newGeom);
						croquis = appContext.getCroquis();
						croquis.setGeometry(newGeom);
	            	}else{
	            		JOptionPane.showMessageDialog(new JFrame(), "El área no es contigua al croquis dibujado", "Atención", JOptionPane.WARNING_MESSAGE);
	            	}
	            }
            	appContext.refrescaCropacToolBox();
	            appContext.refreshJump();
            }else{
            	getPanel().getContext().warnUser("Es necesario definir una parcela agrícola");
            	JOptionPane.showMessageDialog(new JFrame(), "Es necesario definir una parcela agrícola", "Atención", JOptionPane.WARNING_MESSAGE);
            }
		} catch (IllegalArgumentException ex) {
			JOptionPane.showMessageDialog(new JFrame(), "El área ha de tener al menos 3 vértices.", "Atención", JOptionPane.WARNING_MESSAGE);
			LOGGER.info(" Polígono Incorrecto");
			deactivate();
		}
        }
       	// Clears the preview fence after every gesture, whether or not the area was added.
       	if (areaLayerFinder != null) areaLayerFinder.getLayer().getFeatureCollectionWrapper().clear();
    }

    private void dibujaPoligono() throws NoninvertibleTransformException {
		Polygon fence;
		if (doubleClicked()) {
	    	fence=null;
		} else {
			// With too few points, or an invalid shape while the blackboard asks for invalid edits
			// to be rolled back, the method returns early and the previous fence stays in place.
			if (!checkPolygonArea()) {
	    	    return;
			}
			getPanel().setViewportInitialized(true);
			fence=getPolygon();
		}
		if(areaLayerFinder == null)
			   areaLayerFinder=new AreaLayerFinder(getPanel());
		areaLayerFinder.setFence(fence);

		if(!areaLayerFinder.getLayer().isVisible()) areaLayerFinder.getLayer().setVisible(true);
	
		if (fence!=null) {
			// Dividing by 10,000 turns square metres into hectares, so an area of 25,000 shows as
			// 2.5000 Has.; the decimal separator follows the default locale.
			DecimalFormat formateador = new DecimalFormat("##0.0000");
			String hectareas = formateador.format(fence.getArea()/10000.0);
			String perimetro = formateador.format(fence.getLength());
	    	getPanel().getContext().setStatusMessage(
	    		new StringBuffer("Área: ").append(hectareas)
	    		.append(" Has. - Perímetro: ").append(perimetro).append(" m.").toString());
		}
	}

	public String getName() {
		return "Añadir área al croquis";
	}

	/**
	 * On an invalid shape this also warns, deactivates the tool and empties the layer named
	 * "Área", so the user must start again.
	 */
	protected boolean checkPolygon() throws NoninvertibleTransformException {
		if (getCoordinates().size() < 3) {
			return false;
		}
			IsValidOp isValidOp = new IsValidOp(getPolygon());
			if(!(isValidOp.isValid())){
				getPanel().getContext().warnUser("Area no válida");
				deactivate();
				Layer areaLayerFinder = appContext.getWorkbenchContext().getLayerManager().getLayer("Área");
				if(areaLayerFinder != null && areaLayerFinder.getFeatureCollectionWrapper() != null) areaLayerFinder.getFeatureCollectionWrapper().clear();
				return false;
			}
		return true;
	}

	/**
	 * Unlike checkPolygon, an invalid shape passes unless the rollback setting is on, so a
	 * self-crossing outline can still be previewed.
	 */
	protected boolean checkPolygonArea() throws NoninvertibleTransformException {
		if (getCoordinates().size() < 3) {
			return false;
		}
			IsValidOp isValidOp = new IsValidOp(getPolygon());
			if ( !isValidOp.isValid() && getWorkbench().getBlackboard().get(EditTransaction.ROLLING_BACK_INVALID_EDITS_KEY, false)) {
				return false;
			}
		return true;
	}

	public Cursor getCursor() {
		return createCursor(cursor);
	}

	public Icon getIcon() {
		return icon;
	}

	/**
	 * The tool is enabled only when the application's existeCroquisCheck passes.
	 */
	public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext) {
	    MultiEnableCheck solucion = new MultiEnableCheck();
	    solucion.add(AppCropacApplicationContext.getInstance().existeCroquisCheck());
	    return solucion;
	}
}
