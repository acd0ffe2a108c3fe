// Stand-in for JUMP's com.vividsolutions.jump.workbench.model.Layerable (customised JUMP 1.x, not served by
// any registry): something a LayerManager lists in a category.
package com.vividsolutions.jump.workbench.model;

/**
 * Empty in this stub, unlike JUMP's Layerable, which declares getName and isVisible.
 */
public interface Layerable {
}
