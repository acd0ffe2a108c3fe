/*
 * Adds a zoom cursor tool to the workbench toolbar at initialization. Its Spanish label says that
 * a right click zooms out, a left click zooms in and a drag zooms to a window.
 */
package org.obnenia.sig.core.jump.plugin.zoom;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.zoom.ZoomTool;

public class ZoomPlugIn extends AbstractPlugIn
{
    public ZoomPlugIn()
    {
    }

    public void initialize(PlugInContext context)
    	throws Exception
    {
        context.getWorkbenchFrame().getToolBar().addCursorTool("ZOOM: botón derecho aleja, botón izquierdo acerca, clic y arrastre para ventana.", new ZoomTool());
    }
}
