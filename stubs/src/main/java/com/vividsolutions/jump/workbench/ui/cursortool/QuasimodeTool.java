// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.cursortool.QuasimodeTool (customised JUMP 1.x, not served
// by any registry): wraps a tool; a gesture started with Ctrl held zooms (ZoomTool), with Ctrl+Shift pans (PanTool).
package com.vividsolutions.jump.workbench.ui.cursortool;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.zoom.PanTool;
import com.vividsolutions.jump.workbench.ui.zoom.ZoomTool;

public class QuasimodeTool extends AbstractCursorTool {

    private CursorTool defaultTool;
    private CursorTool zoomTool = new ZoomTool();
    private CursorTool panTool = new PanTool();
    private CursorTool current;

    private QuasimodeTool(CursorTool defaultTool) {
        this.defaultTool = defaultTool;
        this.current = defaultTool;
    }

    public static QuasimodeTool addStandardQuasimodes(CursorTool tool) {
        return new QuasimodeTool(tool);
    }

    public void activate(LayerViewPanel layerViewPanel) {
        super.activate(layerViewPanel);
        defaultTool.activate(layerViewPanel);
        zoomTool.activate(layerViewPanel);
        panTool.activate(layerViewPanel);
        current = defaultTool;
    }

    public void deactivate() {
        super.deactivate();
        defaultTool.deactivate();
        zoomTool.deactivate();
        panTool.deactivate();
    }

    public String getName() {
        return defaultTool.getName();
    }

    public Icon getIcon() {
        return defaultTool.getIcon();
    }

    public Cursor getCursor() {
        return defaultTool.getCursor();
    }

    protected void gestureFinished() {
        // the delegates finish their own gestures
    }

    public void paintGesture(Graphics2D g) {
        if (current instanceof AbstractCursorTool) {
            ((AbstractCursorTool) current).paintGesture(g);
        }
    }

    /** Makes the tool the one the mouse events go to, showing its cursor. */
    private void setCurrent(CursorTool tool) {
        if (tool != current) {
            current = tool;
            if (getPanel() != null) {
                getPanel().setCursor(tool.getCursor());
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        // The delegate is chosen from the modifier keys only at mouse press, whereas JUMP's
        // QuasimodeTool also listens to the keys and switches tool and cursor as soon as Ctrl is
        // pressed or released.
        setCurrent(e.isControlDown() ? (e.isShiftDown() ? panTool : zoomTool) : defaultTool);
        current.mousePressed(e);
    }

    public void mouseClicked(MouseEvent e) {
        current.mouseClicked(e);
    }

    public void mouseReleased(MouseEvent e) {
        current.mouseReleased(e);
    }

    public void mouseEntered(MouseEvent e) {
        current.mouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
        current.mouseExited(e);
    }

    public void mouseDragged(MouseEvent e) {
        current.mouseDragged(e);
    }

    public void mouseMoved(MouseEvent e) {
        if (!e.isControlDown()) {
            setCurrent(defaultTool);
        }
        current.mouseMoved(e);
    }
}
