// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.plugin.ClearSelectionPlugIn (customised JUMP 1.x, not
// served by any registry).
package com.vividsolutions.jump.workbench.ui.plugin;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;

public class ClearSelectionPlugIn extends AbstractPlugIn {

    public ClearSelectionPlugIn() {
    }

    /** Clears the selection of the context's panel (or of the active task window's). */
    public boolean execute(PlugInContext context) throws Exception {
        LayerViewPanel panel = context.getLayerViewPanel() != null ? context.getLayerViewPanel()
                : context.getWorkbenchContext().getLayerViewPanel();
        if (panel != null) {
            panel.getSelectionManager().clear();
        }
        return true;
    }
}
