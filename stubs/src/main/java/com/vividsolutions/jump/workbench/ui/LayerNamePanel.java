// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.LayerNamePanel (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.ui;

import java.util.Collection;

import com.vividsolutions.jump.workbench.model.LayerManagerProxy;

public interface LayerNamePanel extends LayerManagerProxy {

    /** The selected nodes (layers, ...) that are instances of the given class. */
    Collection selectedNodes(Class c);
}
