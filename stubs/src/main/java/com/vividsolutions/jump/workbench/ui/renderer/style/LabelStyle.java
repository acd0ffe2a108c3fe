// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.renderer.style.LabelStyle (customised JUMP 1.x,
// not served by any registry; the customisation labels with several attributes joined by a separator and
// adds an anchor point).
package com.vividsolutions.jump.workbench.ui.renderer.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.ui.Viewport;

public class LabelStyle extends AbstractStyle {

    private List attributeLabels = null;
    private String separator = " ";
    private Color color = Color.black;
    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private float anchorX = 0.5f;
    private float anchorY = 0.5f;

    public LabelStyle() {
    }

    /** Draws the joined attribute values at the geometry's label point, placed by the anchor point. */
    public void paint(Feature f, Graphics2D g, Viewport viewport) throws Exception {
        Geometry geometry = f.getGeometry();
        if (attributeLabels == null || geometry == null || geometry.isEmpty()) {
            return;
        }
        StringBuffer text = new StringBuffer();
        for (Iterator i = attributeLabels.iterator(); i.hasNext();) {
            String name = (String) i.next();
            Object value = f.getSchema().hasAttribute(name) ? f.getAttribute(name) : null;
            if (value == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append(separator == null ? "" : separator);
            }
            text.append(value);
        }
        if (text.length() == 0) {
            return;
        }
        Point2D p = viewport.toViewPoint(labelPoint(geometry));
        g.setFont(font);
        g.setColor(color);
        FontMetrics fm = g.getFontMetrics();
        String s = text.toString();
        float x = (float) (p.getX() - anchorX * fm.stringWidth(s));
        float y = (float) (p.getY() + anchorY * fm.getAscent());
        g.drawString(s, x, y);
    }

    // middle of a line, interior point of anything else
    private static Coordinate labelPoint(Geometry g) {
        if (g instanceof LineString || g instanceof MultiLineString) {
            LineString l = (LineString) g.getGeometryN(0);
            Coordinate[] c = l.getCoordinates();
            int mid = c.length / 2;
            if (c.length % 2 == 0) {
                return new Coordinate((c[mid - 1].x + c[mid].x) / 2, (c[mid - 1].y + c[mid].y) / 2);
            }
            return c[mid];
        }
        return g.getInteriorPoint().getCoordinate();
    }

    public Object clone() {
        LabelStyle c = (LabelStyle) super.clone();
        if (attributeLabels != null) {
            c.attributeLabels = new ArrayList(attributeLabels);
        }
        return c;
    }

    /** The first label attribute, or null when none was set. */
    public String getAttribute() {
        return attributeLabels == null || attributeLabels.isEmpty() ? null : (String) attributeLabels.get(0);
    }

    /** Adds an attribute to the label (the customised JUMP labels with several). */
    public void setAttribute(String attribute) {
        if (attributeLabels == null) {
            attributeLabels = new ArrayList();
        }
        attributeLabels.add(attribute);
    }

    /** The label attribute names, or null when no label was set up. */
    public List getAttributeLabels() {
        return attributeLabels;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void setAnchorPoint(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** The stand-in draws labels at the font's size whatever the scale. */
    public void setScaling(boolean scaling) {
    }
}
