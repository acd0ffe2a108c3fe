// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.cursortool.DragTool (customised JUMP 1.x, not served by
// any registry): a press-drag-release (or click) gesture, with its ends in view and model coordinates.
package com.vividsolutions.jump.workbench.ui.cursortool;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;

public abstract class DragTool extends AbstractCursorTool {

    /** Click tolerance, in pixels, both for telling a click from a drag and for the click buffer. */
    private static final int PIXEL_BUFFER = 2;

    protected Coordinate modelSource;
    private Coordinate modelDestination;
    private Point2D viewSource;
    private Point2D viewDestination;
    private boolean dragging = false;

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        viewSource = e.getPoint();
        viewDestination = viewSource;
        modelSource = toModel(viewSource);
        modelDestination = modelSource;
        dragging = modelSource != null;
    }

    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        if (!dragging) {
            return;
        }
        viewDestination = e.getPoint();
        modelDestination = toModel(viewDestination);
        redrawShape();
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        if (!dragging) {
            return;
        }
        dragging = false;
        viewDestination = e.getPoint();
        Coordinate destination = toModel(viewDestination);
        modelDestination = destination != null ? destination : modelSource;
        redrawShape();
        fireGestureFinished();
    }

    public void deactivate() {
        super.deactivate();
        dragging = false;
    }

    protected Coordinate getModelSource() {
        return modelSource;
    }

    protected Coordinate getModelDestination() {
        return modelDestination;
    }

    /** True when the mouse hardly moved between press and release. */
    protected boolean wasClick() {
        return viewSource == null || viewSource.distance(viewDestination) <= PIXEL_BUFFER;
    }

    /** A few pixels, in model units: how far a click reaches. */
    protected double modelClickBuffer() {
        return PIXEL_BUFFER / getPanel().getViewport().getScale();
    }

    /** The dragged box (a click grows by modelClickBuffer()). */
    protected Envelope getBoxInModelCoordinates() throws NoninvertibleTransformException {
        if (modelSource == null || modelDestination == null) {
            throw new NoninvertibleTransformException("No gesture in model coordinates");
        }
        Envelope box = new Envelope(modelSource, modelDestination);
        if (wasClick()) {
            box.expandBy(modelClickBuffer());
        }
        return box;
    }

    protected Shape getShape() {
        if (!dragging || viewDestination == null) {
            return null;
        }
        double x = Math.min(viewSource.getX(), viewDestination.getX());
        double y = Math.min(viewSource.getY(), viewDestination.getY());
        return new Rectangle2D.Double(x, y, Math.abs(viewSource.getX() - viewDestination.getX()),
                Math.abs(viewSource.getY() - viewDestination.getY()));
    }
}
