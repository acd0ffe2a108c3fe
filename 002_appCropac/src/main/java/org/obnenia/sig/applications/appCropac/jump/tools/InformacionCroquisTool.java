/*
 * A parcel-sketch cursor tool whose gesture handler only reports that there is nothing to undo,
 * and activating the tool calls that same handler directly. The application context given to the
 * constructor is stored in a field.
 */
package org.obnenia.sig.applications.appCropac.jump.tools;

import com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.geom.NoninvertibleTransformException;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;

/**
 * Herramienta de información del croquis de parcela agrícola
 *
 */
public class InformacionCroquisTool extends SpecifyFeaturesTool {

	AppCropacApplicationContext appContext;

	private Icon icon = IconLoader.icon("Info.gif");

	private static final Logger LOGGER =
		Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.tools.InformacionCroquisTool");

	public InformacionCroquisTool(AppCropacApplicationContext appContext) {

		this.appContext = appContext;
		setStrokeWidth(0);

	};

	public void activate() {

		try {
			// Activation runs the gesture handler at once, with no drawing, and any exception it
			// throws is swallowed so activating the tool never fails.
			gestureFinished();
		} catch (Exception e) {
		}

	} // activate

	protected void gestureFinished()

		throws NoninvertibleTransformException {

		// The gesture records no edit, so the workbench's undo history is left unchanged.
		reportNothingToUndoYet();

	} // gestureFinished

	/*
	 *  (non-Javadoc)
	 * @see com.vividsolutions.jump.workbench.ui.PlugIn#getName()
	 */
	public String getName() {
		return "Información del croquis de parcela agrícola";
	}
	/*
	 *  (non-Javadoc)
	 * @see com.vividsolutions.jump.workbench.ui.CursorTool#getIcon()
	 */
	public Icon getIcon() {
		return icon;
	}

} // InformacionCroquisTool
