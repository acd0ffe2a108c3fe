// Stand-in for JUMP's com.vividsolutions.jump.workbench.model.Category (customised JUMP 1.x, not served by
// any registry): a named, ordered group of layers in a LayerManager.
package com.vividsolutions.jump.workbench.model;

import java.util.ArrayList;
import java.util.List;

public class Category {

    private final String name;
    private final List layerables = new ArrayList();

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The live, ordered list of this category's layers (top first). */
    public List getLayerables() {
        return layerables;
    }

    public String toString() {
        return name;
    }
}
