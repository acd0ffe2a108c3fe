// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.zoom.PanTool (customised JUMP 1.x, not served by any
// registry): dragging moves the map.
package com.vividsolutions.jump.workbench.ui.zoom;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.Icon;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.ui.Viewport;
import com.vividsolutions.jump.workbench.ui.cursortool.DragTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

public class PanTool extends DragTool {

    public PanTool() {
    }

    public String getName() {
        return "Pan";
    }

    public Icon getIcon() {
        return IconLoader.icon("Hand.gif");
    }

    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    protected void gestureFinished() throws Exception {
        reportNothingToUndoYet();
        if (wasClick()) {
            return;
        }
        Viewport viewport = getPanel().getViewport();
        Envelope env = viewport.getEnvelopeInModelCoordinates();
        env.translate(getModelSource().x - getModelDestination().x, getModelSource().y - getModelDestination().y);
        viewport.zoom(env);
    }

    /** A line from where the drag started to the mouse. */
    protected Shape getShape() {
        Shape box = super.getShape();
        if (box == null) {
            return null;
        }
        try {
            Viewport viewport = getPanel().getViewport();
            Point2D from = viewport.toViewPoint(getModelSource());
            Point2D to = viewport.toViewPoint(getModelDestination());
            return new Line2D.Double(from, to);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }
}
