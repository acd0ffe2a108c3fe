// Stand-in for JUMP's com.vividsolutions.jump.workbench.model.LayerManagerProxy (customised JUMP 1.x, not
// served by any registry).
package com.vividsolutions.jump.workbench.model;

public interface LayerManagerProxy {

    LayerManager getLayerManager();
}
