// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.renderer.style.RingVertexStyle (customised
// JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.ui.renderer.style;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class RingVertexStyle extends VertexStyle {

    public RingVertexStyle() {
    }

    protected Shape shape(Point2D c, int size) {
        return new Ellipse2D.Double(c.getX() - size / 2.0, c.getY() - size / 2.0, size, size);
    }
}
