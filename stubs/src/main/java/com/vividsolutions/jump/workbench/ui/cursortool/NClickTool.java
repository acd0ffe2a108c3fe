// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.cursortool.NClickTool (customised JUMP 1.x, not served by
// any registry): a MultiClickTool whose gesture finishes after n clicks.
package com.vividsolutions.jump.workbench.ui.cursortool;

public abstract class NClickTool extends MultiClickTool {

    private int n;

    public NClickTool(int n) {
        this.n = n;
    }

    protected boolean isGestureComplete() {
        return getCoordinates().size() >= n;
    }
}
