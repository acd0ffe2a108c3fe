/*
 * Lets the user pick a producer-data tool whose gesture does nothing except report that there is
 * nothing to undo, and activating the tool runs that gesture at once.
 */
package org.obnenia.sig.applications.appCropac.jump.tools;

import com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool;

import java.awt.geom.NoninvertibleTransformException;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;

/**
 * Clase herramienta para solicitar la información del productor
 */
public class DatosUsuarioTool extends SpecifyFeaturesTool {

	AppCropacApplicationContext appContext;
	
	private Icon icon =  AppCropacIconLoader.icon("DatosUsuario.gif");
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.tools.DatosUsuarioTool");

	public DatosUsuarioTool(AppCropacApplicationContext appContext) {
		
		this.appContext = appContext;
		// Zero stroke width for the box this tool draws while the user drags.
		setStrokeWidth(0);
	}

    /**
     * Skips the superclass activation and calls gestureFinished directly; any exception it throws
     * is discarded.
     */
    public void activate() {
		try {
			gestureFinished();
		} catch(Exception e) {
		}
	}

 	protected void gestureFinished() throws NoninvertibleTransformException {

 		reportNothingToUndoYet();
 	}

	/* (non-Javadoc)
	 * @see com.vividsolutions.jump.workbench.ui.CursorTool#getName()
	 */
	public String getName() {

		return "Datos de usuario";
	}

	/* (non-Javadoc)
	 * @see com.vividsolutions.jump.workbench.ui.CursorTool#getIcon()
	 */
	public Icon getIcon() {
		
		return icon;
	}

}
