/*
 * Single-click cursor tool. When the click is done, it asks the viewport to zoom to the last
 * clicked point with a fixed factor, and it reports nothing to undo.
 */
package org.obnenia.sig.core.jump.tools.zoom;

import com.vividsolutions.jump.workbench.ui.cursortool.AbstractCursorTool;
import com.vividsolutions.jump.workbench.ui.cursortool.NClickTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.Cursor;
import java.awt.geom.NoninvertibleTransformException;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class CenterInMapCursorTool extends NClickTool {
	/**
	 * The zoom factor passed to zoomToViewPoint together with the clicked point.
	 */
	private static final int FACTOR = 1;
	private static final int N_CLICKS = 1;
	private static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.core.jump.tools.zoom.CenterInMapCursorTool");
	private static final String NAME = "Centrar Mapa";

	public CenterInMapCursorTool() {
		// The gesture finishes after this many clicks.
		super(N_CLICKS);
		LOGGER.debug("Inicializada herramienta CenterInMapCursorTool");
	}

	protected void gestureFinished() {
		reportNothingToUndoYet();

		try {
			getPanel().getViewport().zoomToViewPoint(
					getPanel().getLastClickedPoint(), FACTOR);
		} catch (NoninvertibleTransformException ex) {
			LOGGER.error("Error finalizando gesture", ex);
		}
	}

    public Icon getIcon() {
		return IconLoader.icon("QuickSnap.gif");
	}

	public Cursor getCursor() {
		return AbstractCursorTool.createCursor(IconLoader.icon(
				"SnapVerticesTogetherCursor3.gif").getImage());
	}

	public String getName() {
		return NAME;
	}
}
