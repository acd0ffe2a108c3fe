// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.LayerViewPanel (customised JUMP 1.x, not served by any
// registry): paints the visible layers' features with their styles through its Viewport (into a cached image), the
// selection on top, tells its listeners (who paint into that image too), then paints the current cursor tool's
// gesture over the finished panel.
package com.vividsolutions.jump.workbench.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.model.LayerManagerProxy;
import com.vividsolutions.jump.workbench.ui.cursortool.AbstractCursorTool;
import com.vividsolutions.jump.workbench.ui.cursortool.CursorTool;
import com.vividsolutions.jump.workbench.ui.renderer.style.Style;

/**
 * Renders every visible layer at once into one cached image on the event thread, or just after
 * through invokeLater while the tree lock is held. It re-renders after a full repaint, a resize, a
 * new listener or a pending viewport envelope. JUMP instead gives each layer its own renderer
 * under a RenderingManager that draws off the event thread. Only a region repaint from a cursor
 * tool reuses the cached image beneath the gesture.
 */
public class LayerViewPanel extends JPanel implements LayerManagerProxy {

    private static final Logger LOGGER = Logger.getLogger(LayerViewPanel.class);
    private static final Color SELECTION_COLOR = Color.YELLOW;

    private LayerManager layerManager;
    private LayerViewPanelContext context;
    private Viewport viewport;
    private SelectionManager selectionManager;
    private CursorTool currentCursorTool;
    private List listeners = new ArrayList();
    private Point lastClickedPoint;
    private boolean viewportInitialized = false;
    private BufferedImage image;
    private boolean dirty = true;

    public LayerViewPanel(LayerManager layerManager, LayerViewPanelContext context) {
        this.layerManager = layerManager;
        this.context = context;
        this.viewport = new Viewport(this);
        this.selectionManager = new SelectionManager(this);
        setBackground(Color.WHITE);
        setOpaque(true);
        // added first, so it runs before the cursor tool's listeners
        MouseAdapter tracker = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                lastClickedPoint = e.getPoint();
            }

            public void mouseReleased(MouseEvent e) {
                lastClickedPoint = e.getPoint();
            }

            public void mouseMoved(MouseEvent e) {
                fireCursorPositionChanged(e.getPoint());
            }

            public void mouseDragged(MouseEvent e) {
                fireCursorPositionChanged(e.getPoint());
            }
        };
        addMouseListener(tracker);
        addMouseMotionListener(tracker);
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public LayerViewPanelContext getContext() {
        return context;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    /** The listener paints into the next rendering of the panel. */
    public void addListener(LayerViewPanelListener listener) {
        listeners.add(listener);
        dirty = true;
    }

    public CursorTool getCurrentCursorTool() {
        return currentCursorTool;
    }

    public void setCurrentCursorTool(CursorTool tool) {
        if (currentCursorTool != null) {
            currentCursorTool.deactivate();
            removeMouseListener(currentCursorTool);
            removeMouseMotionListener(currentCursorTool);
        }
        currentCursorTool = tool;
        if (tool != null) {
            tool.activate(this);
            addMouseListener(tool);
            addMouseMotionListener(tool);
            setCursor(tool.getCursor());
        }
        super.repaint();
    }

    /** The last point pressed or released in the panel, in view coordinates. */
    public Point getLastClickedPoint() {
        return lastClickedPoint;
    }

    /** While false, the first paint zooms to the full extent of the layers. */
    public void setViewportInitialized(boolean viewportInitialized) {
        this.viewportInitialized = viewportInitialized;
    }

    /** Repaints everything, re-rendering the layers. (Cursor tools repaint a region to redraw only their gesture.) */
    public void repaint() {
        dirty = true;
        super.repaint();
    }

    void fireSelectionChanged() {
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            ((LayerViewPanelListener) i.next()).selectionChanged();
        }
    }

    private void fireCursorPositionChanged(Point2D viewPoint) {
        if (listeners.isEmpty()) {
            return;
        }
        try {
            Coordinate c = viewport.toModelCoordinate(viewPoint);
            DecimalFormat format = new DecimalFormat("0.###");
            for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
                ((LayerViewPanelListener) i.next()).cursorPositionChanged(format.format(c.x), format.format(c.y));
            }
        } catch (NoninvertibleTransformException e) {
            // no position to report
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (viewport.pendingEnvelope != null) {
            viewport.applyPendingEnvelope();
            dirty = true;
        }
        if (!viewportInitialized && hasFeatures()) {
            viewportInitialized = true;
            try {
                viewport.zoomToFullExtent();
            } catch (NoninvertibleTransformException e) {
                LOGGER.debug("Cannot zoom to full extent", e);
            }
        }
        if (dirty || image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight()) {
            dirty = false;
            if (Thread.holdsLock(getTreeLock())) {
                // painted within Swing's painting of the window, which holds the tree lock that a layer's loader
                // may need: like JUMP, render out of it and repaint then
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        image = render();
                        LayerViewPanel.super.repaint();
                    }
                });
            } else {
                image = render();
            }
        }
        if (image != null) {
            g.drawImage(image, 0, 0, null);
        }
        CursorTool tool = currentCursorTool;
        if (tool instanceof AbstractCursorTool) {
            ((AbstractCursorTool) tool).paintGesture((Graphics2D) g);
        }
    }

    private boolean hasFeatures() {
        if (layerManager == null) {
            return false;
        }
        for (Iterator i = layerManager.getLayers().iterator(); i.hasNext();) {
            Layer layer = (Layer) i.next();
            if (layer.getFeatureCollectionWrapper() != null && layer.getFeatureCollectionWrapper().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Paints the visible layers, bottom one first, then the selection, then tells the listeners. */
    private BufferedImage render() {
        BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (layerManager == null) {
            g.dispose();
            return img;
        }
        Envelope env = viewport.getEnvelopeInModelCoordinates();
        List layers = new ArrayList(layerManager.getLayers());
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = (Layer) layers.get(i);
            try {
                if (layer.isVisible() && layer.isVisibleInScale(env.getWidth())) {
                    paintLayer(layer, env, g);
                }
            } catch (RuntimeException e) {
                // e.g. the layer is being loaded by another thread; the next repaint shows it
                LOGGER.debug("Cannot paint layer " + layer.getName(), e);
            }
        }
        paintSelection(g);
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            ((LayerViewPanelListener) i.next()).painted(g);
        }
        g.dispose();
        return img;
    }

    private void paintLayer(Layer layer, Envelope env, Graphics2D g) {
        if (layer.getFeatureCollectionWrapper() == null) {
            return;
        }
        List features = new ArrayList(layer.getFeatureCollectionWrapper().query(env));
        List styles = new ArrayList(layer.getStyles());
        for (Iterator s = styles.iterator(); s.hasNext();) {
            Style style = (Style) s.next();
            if (!style.isEnabled()) {
                continue;
            }
            for (Iterator f = features.iterator(); f.hasNext();) {
                Feature feature = (Feature) f.next();
                try {
                    style.paint(feature, g, viewport);
                } catch (Exception e) {
                    LOGGER.debug("Cannot paint a feature of " + layer.getName(), e);
                }
            }
        }
    }

    private void paintSelection(Graphics2D g) {
        Collection features = selectionManager.getFeatureSelection().getFeaturesWithSelectedItems();
        g.setColor(SELECTION_COLOR);
        g.setStroke(new BasicStroke(2));
        for (Iterator i = features.iterator(); i.hasNext();) {
            Geometry geometry = ((Feature) i.next()).getGeometry();
            if (geometry == null) {
                continue;
            }
            try {
                paintSelected(geometry, g);
            } catch (NoninvertibleTransformException e) {
                return;
            }
        }
    }

    private void paintSelected(Geometry geometry, Graphics2D g) throws NoninvertibleTransformException {
        for (int n = 0; n < geometry.getNumGeometries(); n++) {
            Geometry part = geometry.getGeometryN(n);
            if (part instanceof Polygon) {
                Polygon polygon = (Polygon) part;
                draw(polygon.getExteriorRing().getCoordinates(), g);
                for (int r = 0; r < polygon.getNumInteriorRing(); r++) {
                    draw(polygon.getInteriorRingN(r).getCoordinates(), g);
                }
            } else if (part instanceof com.vividsolutions.jts.geom.Point) {
                Point2D p = viewport.toViewPoint(part.getCoordinate());
                g.drawRect((int) p.getX() - 3, (int) p.getY() - 3, 6, 6);
            } else {
                draw(part.getCoordinates(), g);
            }
        }
    }

    private void draw(Coordinate[] coordinates, Graphics2D g) throws NoninvertibleTransformException {
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < coordinates.length; i++) {
            Point2D p = viewport.toViewPoint(coordinates[i]);
            if (i == 0) {
                path.moveTo((float) p.getX(), (float) p.getY());
            } else {
                path.lineTo((float) p.getX(), (float) p.getY());
            }
            g.fillRect((int) p.getX() - 2, (int) p.getY() - 2, 4, 4);
        }
        g.draw(path);
    }
}
