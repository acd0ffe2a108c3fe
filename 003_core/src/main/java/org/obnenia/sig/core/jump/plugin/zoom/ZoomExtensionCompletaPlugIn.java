/*
 * Zooms the layer view to a fixed rectangle, not to the data's extent, through a toolbar button
 * that reuses the inherited icon and enable check.
 */
package org.obnenia.sig.core.jump.plugin.zoom;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.zoom.ZoomToFullExtentPlugIn;

public class ZoomExtensionCompletaPlugIn extends ZoomToFullExtentPlugIn {
	/**
	 * The four bounds are static and mutable, so every instance shares them and any class may
	 * change them.
	 */
	public static double FULLEXTENTXMIN = 98617.70;
	public static double FULLEXTENTXMAX = 631717.7;
	public static double FULLEXTENTYMIN = 3986932.5;
	public static double FULLEXTENTYMAX = 4300767.5;
	public final static String NAME = "Zoom Extensión Completa";

	public ZoomExtensionCompletaPlugIn() {
	}

	/**
	 * Overwrites the shared static bounds, so building one instance changes the extent that all
	 * instances use.
	 */
	public ZoomExtensionCompletaPlugIn(double coordXMin, double coordXMax, double coordYMin, double coordYMax) {
		FULLEXTENTXMIN = coordXMin;
		FULLEXTENTXMAX = coordXMax;
		FULLEXTENTYMIN = coordYMin;
		FULLEXTENTYMAX = coordYMax;
	}

	
	public void initialize(PlugInContext context) throws Exception {
		context.getWorkbenchFrame().getToolBar().addPlugIn(super.getIcon(), this,
				super.createEnableCheck(context.getWorkbenchContext()), context.getWorkbenchContext());
	}

	public boolean execute(PlugInContext context) throws Exception {
		reportNothingToUndoYet(context);
		// The arguments go in the order x min, x max, y min, y max, the same order the
		// four-argument constructor takes.
		Envelope env = new Envelope(FULLEXTENTXMIN, FULLEXTENTXMAX, FULLEXTENTYMIN, FULLEXTENTYMAX);
		context.getLayerViewPanel().getViewport().zoom(env);
		return true;
	}
	
	public String getName() {
		return NAME;
	}
}
