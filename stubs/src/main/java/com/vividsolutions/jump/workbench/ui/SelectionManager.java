// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.SelectionManager (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.ui;

public class SelectionManager {

    private FeatureSelection featureSelection;

    public SelectionManager(LayerViewPanel panel) {
        featureSelection = new FeatureSelection(panel);
    }

    public FeatureSelection getFeatureSelection() {
        return featureSelection;
    }

    public void clear() {
        featureSelection.unselectItems();
    }
}
