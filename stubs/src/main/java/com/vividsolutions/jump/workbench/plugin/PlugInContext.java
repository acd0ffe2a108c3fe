// Stand-in for JUMP's com.vividsolutions.jump.workbench.plugin.PlugInContext (customised JUMP 1.x, not served by
// any registry). The project builds it as (context, null, null, null, null): the frame and the workbench context
// still work; with a null LayerManagerProxy the layer manager comes from the workbench context.
package com.vividsolutions.jump.workbench.plugin;

import java.util.ArrayList;
import java.util.List;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.model.LayerManagerProxy;
import com.vividsolutions.jump.workbench.model.Task;
import com.vividsolutions.jump.workbench.ui.LayerNamePanel;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;

public class PlugInContext implements LayerManagerProxy {

    private WorkbenchContext workbenchContext;
    private LayerManagerProxy layerManagerProxy;
    private LayerNamePanel layerNamePanel;
    private LayerViewPanel layerViewPanel;

    public PlugInContext(WorkbenchContext workbenchContext, Task task, LayerManagerProxy layerManagerProxy,
            LayerNamePanel layerNamePanel, LayerViewPanel layerViewPanel) {
        this.workbenchContext = workbenchContext;
        this.layerManagerProxy = layerManagerProxy;
        this.layerNamePanel = layerNamePanel;
        this.layerViewPanel = layerViewPanel;
    }

    public WorkbenchContext getWorkbenchContext() {
        return workbenchContext;
    }

    public WorkbenchFrame getWorkbenchFrame() {
        return workbenchContext.getWorkbench().getFrame();
    }

    public LayerManager getLayerManager() {
        return layerManagerProxy != null ? layerManagerProxy.getLayerManager() : workbenchContext.getLayerManager();
    }

    public LayerNamePanel getLayerNamePanel() {
        return layerNamePanel;
    }

    public LayerViewPanel getLayerViewPanel() {
        return layerViewPanel;
    }

    /** The n-th layer selected in the layer name panel, else the n-th layer of the layer manager, else null. */
    public Layer getCandidateLayer(int n) {
        List selected = layerNamePanel == null ? new ArrayList() : new ArrayList(layerNamePanel.selectedNodes(Layer.class));
        if (n < selected.size()) {
            return (Layer) selected.get(n);
        }
        List layers = getLayerManager() == null ? new ArrayList() : getLayerManager().getLayers();
        return n < layers.size() ? (Layer) layers.get(n) : null;
    }
}
