// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.Viewport (customised JUMP 1.x, not served by any registry):
// the model <-> view transform of a LayerViewPanel (y axis flipped), zooming and a zoom history.
package com.vividsolutions.jump.workbench.ui;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.model.Layer;

public class Viewport {

    private LayerViewPanel panel;
    /** View pixels per model unit. */
    private double scale = 1;
    /** Model coordinates of the lower left corner of the panel. */
    private double originX = 0;
    private double originY = 0;

    private List history = new ArrayList();
    private int historyIndex = -1;
    /** Envelope asked for while the panel had no size yet; applied on first paint. */
    Envelope pendingEnvelope;

    public Viewport(LayerViewPanel panel) {
        this.panel = panel;
    }

    public LayerViewPanel getPanel() {
        return panel;
    }

    /** View pixels per model unit. */
    public double getScale() {
        settle();
        return scale;
    }

    private int width() {
        return Math.max(1, panel.getWidth());
    }

    private int height() {
        return Math.max(1, panel.getHeight());
    }

    public Point2D toViewPoint(Coordinate modelCoordinate) throws NoninvertibleTransformException {
        settle();
        checkInvertible();
        return new Point2D.Double((modelCoordinate.x - originX) * scale,
                height() - (modelCoordinate.y - originY) * scale);
    }

    public Coordinate toModelCoordinate(Point2D viewPoint) throws NoninvertibleTransformException {
        settle();
        checkInvertible();
        return new Coordinate(viewPoint.getX() / scale + originX,
                (height() - viewPoint.getY()) / scale + originY);
    }

    private void checkInvertible() throws NoninvertibleTransformException {
        if (!(scale > 0) || Double.isInfinite(scale)) {
            throw new NoninvertibleTransformException("Viewport scale is " + scale);
        }
    }

    /** The model area the panel shows (before the panel is laid out: the envelope last zoomed to). */
    public Envelope getEnvelopeInModelCoordinates() {
        settle();
        if (pendingEnvelope != null) {
            return new Envelope(pendingEnvelope);
        }
        return new Envelope(originX, originX + width() / scale, originY, originY + height() / scale);
    }

    /** Fits the envelope into the panel (keeping the aspect ratio, centred) and records it in the zoom history. */
    public void zoom(Envelope modelEnvelope) throws NoninvertibleTransformException {
        if (modelEnvelope == null || modelEnvelope.isNull()) {
            return;
        }
        setView(modelEnvelope);
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        history.add(new Envelope(modelEnvelope));
        historyIndex = history.size() - 1;
        panel.setViewportInitialized(true);
        panel.repaint();
    }

    private void setView(Envelope env) throws NoninvertibleTransformException {
        pendingEnvelope = panel.getWidth() <= 0 || panel.getHeight() <= 0 ? new Envelope(env) : null;
        double w = env.getWidth();
        double h = env.getHeight();
        double newScale;
        if (w <= 0 && h <= 0) {
            newScale = scale;
        } else if (w <= 0) {
            newScale = height() / h;
        } else if (h <= 0) {
            newScale = width() / w;
        } else {
            newScale = Math.min(width() / w, height() / h);
        }
        if (!(newScale > 0) || Double.isInfinite(newScale)) {
            throw new NoninvertibleTransformException("Cannot zoom to " + env);
        }
        scale = newScale;
        Coordinate centre = env.centre();
        originX = centre.x - width() / scale / 2;
        originY = centre.y - height() / scale / 2;
    }

    /** Re-fits a zoom asked for before the panel was laid out, once it has a size. */
    private void settle() {
        if (pendingEnvelope != null && panel.getWidth() > 0 && panel.getHeight() > 0) {
            applyPendingEnvelope();
        }
    }

    void applyPendingEnvelope() {
        Envelope env = pendingEnvelope;
        pendingEnvelope = null;
        if (env != null) {
            try {
                setView(env);
            } catch (NoninvertibleTransformException e) {
                // keep the current view
            }
        }
    }

    /** Centres the view on a view point and multiplies the scale by zoomFactor (2 = zoom in twice). */
    public void zoomToViewPoint(Point2D centre, double zoomFactor) throws NoninvertibleTransformException {
        Coordinate c = toModelCoordinate(centre);
        double newScale = scale * zoomFactor;
        double halfW = width() / newScale / 2;
        double halfH = height() / newScale / 2;
        zoom(new Envelope(c.x - halfW, c.x + halfW, c.y - halfH, c.y + halfH));
    }

    /** Zooms to the union of the envelopes of all layers. */
    public void zoomToFullExtent() throws NoninvertibleTransformException {
        Envelope all = new Envelope();
        if (panel.getLayerManager() != null) {
            for (Iterator i = panel.getLayerManager().getLayers().iterator(); i.hasNext();) {
                Layer layer = (Layer) i.next();
                if (layer.getFeatureCollectionWrapper() != null) {
                    all.expandToInclude(layer.getFeatureCollectionWrapper().getEnvelope());
                }
            }
        }
        zoom(all);
    }

    /** Recomputes the view after the data changed and repaints the panel. */
    public void update() throws NoninvertibleTransformException {
        checkInvertible();
        panel.repaint();
    }

    public boolean hasPreviousZoom() {
        return historyIndex > 0;
    }

    public boolean hasNextZoom() {
        return historyIndex < history.size() - 1;
    }

    public void zoomPrevious() throws NoninvertibleTransformException {
        if (hasPreviousZoom()) {
            historyIndex--;
            setView((Envelope) history.get(historyIndex));
            panel.repaint();
        }
    }

    public void zoomNext() throws NoninvertibleTransformException {
        if (hasNextZoom()) {
            historyIndex++;
            setView((Envelope) history.get(historyIndex));
            panel.repaint();
        }
    }
}
