// Stand-in for JUMP's com.vividsolutions.jump.workbench.WorkbenchContext (customised JUMP 1.x, not served by any
// registry): what plug-ins reach through the workbench; the layer manager and panels are the active task window's.
package com.vividsolutions.jump.workbench;

import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.model.LayerManagerProxy;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.LayerNamePanel;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.TaskFrame;

public class WorkbenchContext implements LayerManagerProxy {

    private JUMPWorkbench workbench;

    public WorkbenchContext(JUMPWorkbench workbench) {
        this.workbench = workbench;
    }

    public JUMPWorkbench getWorkbench() {
        return workbench;
    }

    private TaskFrame activeTaskFrame() {
        return workbench.getFrame() == null ? null : workbench.getFrame().getActiveTaskFrame();
    }

    public LayerManager getLayerManager() {
        TaskFrame taskFrame = activeTaskFrame();
        return taskFrame == null ? null : taskFrame.getLayerManager();
    }

    public LayerViewPanel getLayerViewPanel() {
        TaskFrame taskFrame = activeTaskFrame();
        return taskFrame == null ? null : taskFrame.getLayerViewPanel();
    }

    public LayerNamePanel getLayerNamePanel() {
        TaskFrame taskFrame = activeTaskFrame();
        return taskFrame == null ? null : taskFrame.getLayerNamePanel();
    }

    /** A context on the active task window. */
    public PlugInContext createPlugInContext() {
        return new PlugInContext(this, null, this, getLayerNamePanel(), getLayerViewPanel());
    }
}
