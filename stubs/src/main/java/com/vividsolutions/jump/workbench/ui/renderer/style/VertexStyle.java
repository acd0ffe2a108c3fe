// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.renderer.style.VertexStyle (customised JUMP 1.x,
// not served by any registry; the customisation adds setFillColor): draws a mark at every vertex.
package com.vividsolutions.jump.workbench.ui.renderer.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.Viewport;

public abstract class VertexStyle extends AbstractStyle {

    private int size = 4;
    private Color fillColor = null;
    private Layer layer;

    protected VertexStyle() {
    }

    /** The mark, centred on the view point, size pixels across. */
    protected abstract Shape shape(Point2D centre, int size);

    public void paint(Feature f, Graphics2D g, Viewport viewport) throws Exception {
        Geometry geometry = f.getGeometry();
        if (geometry == null) {
            return;
        }
        Coordinate[] coords = geometry.getCoordinates();
        BasicStyle basic = layer == null ? null : layer.getBasicStyle();
        Color lineColor = basic == null ? Color.black : basic.getLineColor();
        Color fill = fillColor != null ? fillColor : (basic == null ? null : basic.getFillColor());
        g.setStroke(new BasicStroke(1));
        for (int i = 0; i < coords.length; i++) {
            Shape s = shape(viewport.toViewPoint(coords[i]), size);
            if (fill != null) {
                g.setColor(fill);
                g.fill(s);
            }
            g.setColor(lineColor);
            g.draw(s);
        }
    }

    /** Outline colour, and fill colour unless one was set, come from the layer's BasicStyle when painting. */
    public void initialize(Layer layer) {
        this.layer = layer;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }
}
