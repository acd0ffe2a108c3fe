// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.toolbox.ToolboxPlugIn (customised JUMP 1.x, not served by
// any registry): shows/hides a toolbox made on first use.
package com.vividsolutions.jump.workbench.ui.toolbox;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

public abstract class ToolboxPlugIn extends AbstractPlugIn {

    private ToolboxDialog toolbox;

    protected abstract void initializeToolbox(ToolboxDialog toolbox);

    public boolean execute(PlugInContext context) throws Exception {
        if (toolbox == null) {
            toolbox = new ToolboxDialog(context.getWorkbenchContext());
            initializeToolbox(toolbox);
        }
        toolbox.setVisible(!toolbox.isVisible());
        if (toolbox.isVisible()) {
            toolbox.updateEnabledState();
        }
        return true;
    }
}
