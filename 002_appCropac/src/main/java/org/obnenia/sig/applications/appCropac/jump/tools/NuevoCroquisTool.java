/*
 * A "new sketch" cursor tool with its own icon whose gesture handler only reports that there is
 * nothing to undo, and activating the tool calls that handler directly. The application context
 * given to the constructor is stored in a field.
 */
package org.obnenia.sig.applications.appCropac.jump.tools;

import com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool;

import java.awt.geom.NoninvertibleTransformException;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;

/**
 * Herramienta "Nuevo Croquis"
 *
 */
public class NuevoCroquisTool extends SpecifyFeaturesTool {

	AppCropacApplicationContext appContext;

	private Icon icon = AppCropacIconLoader.icon("nuevoCroquis.gif");

	private static final Logger LOGGER =
		Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.tools.NuevoCroquisTool");

	public NuevoCroquisTool(AppCropacApplicationContext appContext) {

		this.appContext = appContext;
		setStrokeWidth(0);

	};

	public void activate() {

		try {
			// Activation runs the gesture handler straight away, and any exception it throws is
			// swallowed so activation never fails.
			gestureFinished();
		} catch (Exception e) {
		}

	} // activate

	protected void gestureFinished()

		throws NoninvertibleTransformException {

		// Nothing is changed here, so the gesture leaves no step in the undo history.
		reportNothingToUndoYet();

	} // gestureFinished

	/*
	 *  (non-Javadoc)
	 * @see com.vividsolutions.jump.workbench.ui.PlugIn#getName()
	 */
	public String getName() {
		return "Nuevo Croquis";
	}
	/*
	 *  (non-Javadoc)
	 * @see com.vividsolutions.jump.workbench.ui.CursorTool#getIcon()
	 */
	public Icon getIcon() {
		return icon;
	}

} // NuevoCroquisTool
