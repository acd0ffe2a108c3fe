// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.LayerViewPanelContext (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.ui;

public interface LayerViewPanelContext {

    void setStatusMessage(String message);

    void warnUser(String warning);
}
