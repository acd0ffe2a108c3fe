// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.cursortool.MultiClickTool (customised JUMP 1.x, not
// served by any registry): each click adds a point (model coordinates); a double click finishes the gesture.
package com.vividsolutions.jump.workbench.ui.cursortool;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import com.vividsolutions.jts.geom.Coordinate;

public abstract class MultiClickTool extends AbstractCursorTool {

    private List coordinates = new ArrayList();
    private Coordinate tentativeCoordinate;

    public MultiClickTool() {
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Coordinate c = toModel(e.getPoint());
        if (c == null) {
            return;
        }
        if (e.getClickCount() >= 2 && !coordinates.isEmpty()) {
            finishGesture();
            return;
        }
        coordinates.add(c);
        redrawShape();
        if (isGestureComplete()) {
            finishGesture();
        }
    }

    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        tentativeCoordinate = toModel(e.getPoint());
        if (!coordinates.isEmpty()) {
            redrawShape();
        }
    }

    public void deactivate() {
        super.deactivate();
        cancelGesture();
    }

    /** Whether the last click completes the gesture without a double click. */
    protected boolean isGestureComplete() {
        return false;
    }

    private void finishGesture() {
        try {
            fireGestureFinished();
        } finally {
            coordinates.clear();
            tentativeCoordinate = null;
            redrawShape();
        }
    }

    /** The clicked points, in model coordinates (a copy). */
    protected List getCoordinates() {
        return new ArrayList(coordinates);
    }

    /** Forgets the clicked points. */
    protected void cancelGesture() {
        coordinates.clear();
        tentativeCoordinate = null;
        redrawShape();
    }

    /** Whether the shape drawn while clicking is closed back to its first point. */
    protected boolean isClosedShape() {
        return false;
    }

    protected Shape getShape() {
        if (coordinates.isEmpty() || getPanel() == null) {
            return null;
        }
        List points = new ArrayList(coordinates);
        if (tentativeCoordinate != null) {
            points.add(tentativeCoordinate);
        }
        GeneralPath path = new GeneralPath();
        try {
            for (int i = 0; i < points.size(); i++) {
                Point2D p = getPanel().getViewport().toViewPoint((Coordinate) points.get(i));
                if (i == 0) {
                    path.moveTo((float) p.getX(), (float) p.getY());
                } else {
                    path.lineTo((float) p.getX(), (float) p.getY());
                }
            }
        } catch (NoninvertibleTransformException e) {
            return null;
        }
        if (isClosedShape()) {
            path.closePath();
        }
        return path;
    }
}
