// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.zoom.ZoomTool (customised JUMP 1.x, not served by any
// registry): a click zooms in twice around the point (out with Shift), a drag zooms to the box.
package com.vividsolutions.jump.workbench.ui.zoom;

import java.awt.Cursor;

import javax.swing.Icon;

import com.vividsolutions.jump.workbench.ui.Viewport;
import com.vividsolutions.jump.workbench.ui.cursortool.DragTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

public class ZoomTool extends DragTool {

    public ZoomTool() {
    }

    public String getName() {
        return "Zoom In/Out";
    }

    public Icon getIcon() {
        return IconLoader.icon("Magnify.gif");
    }

    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    protected void gestureFinished() throws Exception {
        reportNothingToUndoYet();
        Viewport viewport = getPanel().getViewport();
        if (wasClick()) {
            viewport.zoomToViewPoint(viewport.toViewPoint(getModelSource()), wasShiftPressed() ? 0.5 : 2);
        } else {
            viewport.zoom(getBoxInModelCoordinates());
        }
    }
}
