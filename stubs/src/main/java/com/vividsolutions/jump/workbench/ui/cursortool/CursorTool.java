// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.cursortool.CursorTool (customised JUMP 1.x, not served by
// any registry).
package com.vividsolutions.jump.workbench.ui.cursortool;

import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;

import com.vividsolutions.jump.workbench.ui.LayerViewPanel;

public interface CursorTool extends MouseListener, MouseMotionListener {

    Cursor getCursor();

    Icon getIcon();

    String getName();

    void activate(LayerViewPanel layerViewPanel);

    void deactivate();
}
