// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.FeatureSelection (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.ui;

public class FeatureSelection extends AbstractSelection {

    public FeatureSelection(LayerViewPanel panel) {
        super(panel);
    }
}
