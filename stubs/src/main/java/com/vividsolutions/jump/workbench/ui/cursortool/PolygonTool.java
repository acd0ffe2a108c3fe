// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.cursortool.PolygonTool (customised JUMP 1.x, not served by
// any registry): clicks the vertices of a polygon; a double click finishes it.
package com.vividsolutions.jump.workbench.ui.cursortool;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.List;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

public abstract class PolygonTool extends MultiClickTool {

    public PolygonTool() {
    }

    /** The polygon of the clicked points, its ring closed (IllegalArgumentException below 3 points). */
    protected Polygon getPolygon() throws NoninvertibleTransformException {
        List closed = new ArrayList(getCoordinates());
        if (!closed.isEmpty() && !((Coordinate) closed.get(0)).equals2D((Coordinate) closed.get(closed.size() - 1))) {
            closed.add(new Coordinate((Coordinate) closed.get(0)));
        }
        GeometryFactory factory = new GeometryFactory();
        return factory.createPolygon(
                factory.createLinearRing((Coordinate[]) closed.toArray(new Coordinate[closed.size()])), null);
    }

    /** At least 3 points making a valid polygon; tells the user otherwise. */
    protected boolean checkPolygon() throws NoninvertibleTransformException {
        if (getCoordinates().size() < 3) {
            getPanel().getContext().warnUser("The polygon must have at least 3 points");
            return false;
        }
        if (!getPolygon().isValid()) {
            getPanel().getContext().warnUser("The polygon is not valid");
            return false;
        }
        return true;
    }

    protected boolean isClosedShape() {
        return true;
    }
}
