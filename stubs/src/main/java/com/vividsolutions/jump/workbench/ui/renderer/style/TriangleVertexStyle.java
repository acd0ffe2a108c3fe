// Stand-in for the customised JUMP's com.vividsolutions.jump.workbench.ui.renderer.style.TriangleVertexStyle
// (a class added to JUMP 1.x by the product; not served by any registry). The project's SLD export gives the
// triangle a 180 degree rotation, so the mark points down.
package com.vividsolutions.jump.workbench.ui.renderer.style;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class TriangleVertexStyle extends VertexStyle {

    public TriangleVertexStyle() {
    }

    protected Shape shape(Point2D c, int size) {
        double h = size / 2.0;
        GeneralPath p = new GeneralPath();
        p.moveTo((float) (c.getX() - h), (float) (c.getY() - h));
        p.lineTo((float) (c.getX() + h), (float) (c.getY() - h));
        p.lineTo((float) c.getX(), (float) (c.getY() + h));
        p.closePath();
        return p;
    }
}
