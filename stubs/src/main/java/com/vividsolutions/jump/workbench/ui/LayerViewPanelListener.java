// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.LayerViewPanelListener (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.ui;

import java.awt.Graphics;

public interface LayerViewPanelListener {

    void selectionChanged();

    void cursorPositionChanged(String x, String y);

    void painted(Graphics graphics);
}
