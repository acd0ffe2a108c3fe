/*
 * Lets the user click or drag over the olive layers to pick one olive tree for removal, then loads
 * that tree into a removal dialog and shows it. Each finished gesture searches four olive layers
 * in a fixed priority order and uses the first layer that has an entry in the result map. Exactly
 * one feature is required; otherwise a warning message is shown. The dialog is built once, on the
 * first gesture, and kept in a field so later gestures reuse it.
 */
package org.obnenia.sig.applications.appCropac.jump.tools;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.dialogs.EliminarOlivoDialog;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;

public class EliminarOlivoTool extends SpecifyFeaturesTool {
	
	public static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.tools.EliminarOlivoTool");

	/**
	 * Created on the first gesture and reused afterwards, so it keeps the envelope built from that
	 * first gesture.
	 */
	private EliminarOlivoDialog informacionOlivo = null;

	AppCropacApplicationContext appContext;

	public static final ImageIcon ICON = AppCropacIconLoader
										.icon("eliminarOlivo.gif");

	public EliminarOlivoTool() {
		setColor(Color.MAGENTA);
	}

	public Icon getIcon() {
		return ICON;
	}

	public String getName() {
		return "Eliminar Olivo";
	}
	


	protected void gestureFinished() throws Exception {
		reportNothingToUndoYet();
		appContext = AppCropacApplicationContext.getInstance();

		if (this.informacionOlivo == null) {
			// Puts the gesture corners in order: source (10,20) and destination (4,25) give X
			// 4..10 and Y 20..25.
			double minX = Math.min(getModelSource().x, getModelDestination().x);
			double maxX = Math.max(getModelSource().x, getModelDestination().x);
			double minY = Math.min(getModelSource().y, getModelDestination().y);
			double maxY = Math.max(getModelSource().y, getModelDestination().y);

			// A click covers no area, so the box is widened by the click buffer on every side.
			if (wasClick()) {
				minX -= modelClickBuffer();
				maxX += modelClickBuffer();
				minY -= modelClickBuffer();
				maxY += modelClickBuffer();
			}

			Envelope e = new Envelope(minX, maxX, minY, maxY);

			this.informacionOlivo = new EliminarOlivoDialog(e);
		}
		
		final Layer layerOlivarCropac = appContext.getLayer(appContext.capaOlivar);
		final Layer layerOlivarACropac = appContext.getLayer(appContext.capaOlivosA);
		final Layer layerOlivarNCropac = appContext.getLayer(appContext.capaOlivosN);
		final Layer layerOlivarSCropac = appContext.getLayer(appContext.capaOlivosS);
		
		
		Map map = null;
		
		try {
			// Layers are searched in this order, and the same order decides which layer wins
			// below.
			ArrayList listaLayers = new ArrayList();
			listaLayers.add(layerOlivarCropac);
			listaLayers.add(layerOlivarACropac);
			listaLayers.add(layerOlivarNCropac);
			listaLayers.add(layerOlivarSCropac);
			// Find all features in the region
			map = layerToSpecifiedFeaturesMap(listaLayers.iterator(), getBoxInModelCoordinates()); 

		} catch (Exception ex) {
			LOGGER.error("Error ", ex);
			// A failed search carries on as an empty map, which ends in the nothing-selected
			// warning.
			map = new HashMap();
		}
		
		boolean muestraDialogo = false;
		
		boolean bResultado = false;
		
		// Only the first layer with a non-null entry is used, and hits in later layers are
		// ignored.
		Object resultado = map.get(layerOlivarCropac);
		
		if (resultado == null){
			resultado = map.get(layerOlivarACropac);
			if (resultado == null){
				resultado = map.get(layerOlivarNCropac);
				if (resultado == null){
					resultado = map.get(layerOlivarSCropac);
				}
			}
		}
		
		if (resultado!=null) {
			Collection features = (Collection) resultado;
			
			// Any count other than one, including an empty collection, gets the more-than-one
			// warning.
			if (features.size()==1) {
			
				Feature olivo = (Feature) features.iterator().next();					
					this.informacionOlivo.cargaDatosOlivo(olivo);
					muestraDialogo = true;
			} else {
				JOptionPane
				.showMessageDialog(
						new JFrame(),
						"Ha seleccionado más de un olivo en la capa de olivos originales.",
						"No es posible eliminar olivo", JOptionPane.WARNING_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(new JFrame(),
					"No ha seleccionado ningún olivo para ser arrancado",
					"No es posible eliminar olivo", JOptionPane.WARNING_MESSAGE);
	
		}
		if (muestraDialogo){
			this.informacionOlivo.muestraDialogo();
		}

		appContext.getCurrentCursorTool();
	}
}
