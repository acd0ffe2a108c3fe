/*
 * Lets the user click a point on the map and opens an AnyadirOlivoDialog for that point, after
 * setting the tool itself as the panel's current cursor tool.
 */
package org.obnenia.sig.applications.appCropac.jump.tools;

import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.dialogs.AnyadirOlivoDialog;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;

public class AnyadirOlivoTool extends SpecifyFeaturesTool {

	public static final Logger LOGGER = Logger.getLogger(AnyadirOlivoTool.class);
	AppCropacApplicationContext appContext;

	private AnyadirOlivoDialog informacionOlivo = null; 
	Layer layerOlivos = null;
	Layer layerOlivosAux = null;
	HashMap tiposOlivos = null;
	public static final ImageIcon ICON = AppCropacIconLoader.icon("anyadirOlivo.gif");

	/**
	 * Outlines drawn by the tool are magenta.
	 */
	public AnyadirOlivoTool() {
		setColor(Color.magenta);
	}

	public Icon getIcon() {
		return ICON;
	}

	public String getName() {
		return "Añadir Olivo";
	}

	/**
	 * Fetches the application context again on each click and turns the inherited modelSource
	 * coordinate into a JTS Point with a default GeometryFactory; nothing at this step can be
	 * undone.
	 */
	protected void gestureFinished() throws Exception {
		reportNothingToUndoYet();
		appContext = AppCropacApplicationContext.getInstance();
	    GeometryFactory gf = new GeometryFactory();
	    Point punto = gf.createPoint(modelSource);
	    informacionOlivo = new AnyadirOlivoDialog(punto);
	    // Without a layer view panel, the tool is not set again, but the dialog still opens.
	    if (appContext.getWorkbenchContext().getLayerViewPanel()!=null)
	    	appContext.getWorkbenchContext().getLayerViewPanel().setCurrentCursorTool(this);
	    informacionOlivo.muestraDialogo();
	}
}
