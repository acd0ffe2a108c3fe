/*
 * Puts the inherited zoom-next action on the workbench toolbar, reusing the parent's icon and
 * enable check, so the button turns on under the same conditions.
 */
package org.obnenia.sig.core.jump.plugin.zoom;

import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.zoom.ZoomNextPlugIn;

public class ZoomSiguientePlugIn extends ZoomNextPlugIn
{
    public ZoomSiguientePlugIn()
    {
    }

    public void initialize(PlugInContext context)
    	throws Exception
    {
    	context.getWorkbenchFrame().getToolBar().addPlugIn(super.getIcon(), this, super.createEnableCheck(context.getWorkbenchContext()), context.getWorkbenchContext());
    
    }
}
