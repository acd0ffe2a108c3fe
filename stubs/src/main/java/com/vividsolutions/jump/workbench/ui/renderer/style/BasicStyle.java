// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle (customised JUMP 1.x,
// not served by any registry): fills polygons and strokes lines/outlines through the Viewport.
package com.vividsolutions.jump.workbench.ui.renderer.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.ui.Viewport;

/**
 * Fills polygon parts, strokes lines and outlines with round caps and joins, and draws each point
 * as a 4-pixel square. Alpha is clamped to 0–255 for every colour, so setAlpha(300) paints opaque.
 */
public class BasicStyle extends AbstractStyle {

    private boolean renderingFill = true;
    private boolean renderingLine = true;
    private Color fillColor = new Color(0, 0, 0);
    private Color lineColor = new Color(0, 0, 0);
    private int alpha = 255;
    private int lineWidth = 1;

    public BasicStyle() {
        setEnabled(true);
    }

    public void paint(Feature f, Graphics2D g, Viewport viewport) throws Exception {
        Geometry geometry = f.getGeometry();
        if (geometry == null || geometry.isEmpty()) {
            return;
        }
        Shape area = Java2DShapes.areaShape(geometry, viewport);
        if (renderingFill && area != null) {
            g.setColor(withAlpha(fillColor));
            g.fill(area);
        }
        if (renderingLine) {
            Shape lines = Java2DShapes.lineShape(geometry, area, viewport);
            if (lines != null) {
                g.setColor(withAlpha(lineColor));
                g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.draw(lines);
            }
        }
        // points: a small square, so a point layer shows even without a vertex style
        for (Iterator i = Java2DShapes.points(geometry, viewport).iterator(); i.hasNext();) {
            Point2D p = (Point2D) i.next();
            Rectangle2D r = new Rectangle2D.Double(p.getX() - 2, p.getY() - 2, 4, 4);
            g.setColor(withAlpha(fillColor));
            g.fill(r);
            g.setColor(withAlpha(lineColor));
            g.setStroke(new BasicStroke(1));
            g.draw(r);
        }
    }

    private Color withAlpha(Color c) {
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, alpha)));
    }

    public boolean isRenderingFill() {
        return renderingFill;
    }

    public void setRenderingFill(boolean renderingFill) {
        this.renderingFill = renderingFill;
    }

    public void setRenderingLine(boolean renderingLine) {
        this.renderingLine = renderingLine;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
}
