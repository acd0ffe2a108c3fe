/*
 * Adds a panning cursor tool to the workbench toolbar when the plug-in is initialized.
 */
package org.obnenia.sig.core.jump.plugin.zoom;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.zoom.PanTool;

public class PanPlugIn extends AbstractPlugIn {
    public PanPlugIn()
    {
    }

    public void initialize(PlugInContext context)
    	throws Exception
    {
        // The first argument is the tool's toolbar label, which is in Spanish.
        context.getWorkbenchFrame().getToolBar().addCursorTool("Desplazar", new PanTool());
    }
}
