// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.zoom.ZoomTool (customised JUMP 1.x, not served by any
// registry): a click zooms in twice around the point (out with Shift or the right button), a drag zooms to the box.
package com.vividsolutions.jump.workbench.ui.zoom;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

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

    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        if (SwingUtilities.isRightMouseButton(e)) {
            try {
                getPanel().getViewport().zoomToViewPoint(e.getPoint(), 0.5);
            } catch (NoninvertibleTransformException ex) {
                // nothing shown yet to zoom out of
            }
        }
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
