/*
 * Shows details of a SIGPAC parcel that the user clicks on. When a gesture ends, the selected
 * features are grouped by layer, the last one from "Recintos SigPac" is chosen and shown in a
 * non-modal dialog that is reused between gestures. The application context is looked up by name
 * in ContextManager, using the name stored by setApplicationContext, so that name has to be set
 * before a gesture.
 */
package org.obnenia.sig.applications.appCropac.jump.tools;

import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.dialogs.InformacionRecintoDialog;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Permite consultar la información adicional del recinto SIGPAC
 * 
 * 
 */
public class VisualizadorSigpacInfoTool extends SpecifyFeaturesTool implements PluginWithApplicationContextIF {

	private String contexto;
	
	
	public static final Logger LOGGER =
		Logger.getLogger(
			"org.obnenia.sig.applications.appCropac.jump.tools.VisualizadorSigpacInfoTool");

	/**
	 * Created on the first gesture and reused afterwards, being hidden and then filled again on
	 * each later gesture.
	 */
	private InformacionRecintoDialog informacion = null;

	public final static ImageIcon ICON =
		IconLoader.icon("Info.gif");

	public VisualizadorSigpacInfoTool() {
		setColor(Color.magenta);
	};

	public Icon getIcon() {
		return ICON;
	}

	public String getName() {
		return "Información del Recinto SIGPAC";
	}

	public Cursor getCursor() {
		return createCursor(IconLoader.icon("InfoCursor.gif").getImage());
	}

	protected void gestureFinished() throws Exception {
		reportNothingToUndoYet();

		if (informacion == null) {
			informacion =
				new InformacionRecintoDialog(this.getWorkbench().getFrame(), false);
		} else {
			// Hidden first so that the following setVisible(true) shows it again with the new
			// data.
			informacion.setVisible(false);
		}

		Map map = null;
		try {

			map = this.layerToSpecifiedFeaturesMap();

		} catch (Exception ex) {
			VisualizadorSigpacInfoTool.LOGGER.error("Error ", ex);
			// When the lookup fails, an empty map is used, so the gesture ends with the "not on a
			// parcel" warning.
			map = new HashMap();

		}

		AppCropacApplicationContext applicationContext =
			(AppCropacApplicationContext) this.getApplicationContext();

		Iterator i = map.keySet().iterator();
		Feature featRecinto = null;
		while (i.hasNext()) {
			Layer layer = (Layer) i.next();
			// Features from "Polígono de Trabajo" are skipped explicitly.
			if (layer.getName().equals("Polígono de Trabajo")) {
				continue;
			}
			if (layer.getName().equals("Recintos SigPac")) {
				Collection features = (Collection) map.get(layer);
				// se queda con el último recinto seleccionado
				Iterator it = features.iterator();
				// Only the last feature in the collection's iteration order is kept, so when
				// several parcels are picked only one is shown.
				while (it.hasNext()) {
					featRecinto = (Feature) it.next();
				}
			}
		}
		if (featRecinto != null) {
			informacion.initializeDialog(featRecinto, applicationContext);
			informacion.setVisible(true);
		} else {
			this.getWorkbench().getFrame().warnUser("No ha pulsado sobre un recinto");
		}

	}

	@Override
	public void setApplicationContext(String contexto) {
		// Stores only the context name, and the context itself is fetched again on each
		// getApplicationContext call.
		this.contexto = contexto;
		
	}

	@Override
	public AbstractApplicationContext getApplicationContext() {
		
		return ContextManager.getInstance().getApplicationContext(this.contexto);
	}

} // VisualizadorSigpacInfoTool
