// Part of the stand-in for JUMP's renderer styles (customised JUMP 1.x, not served by any registry):
// turns JTS geometries into Java2D shapes in view coordinates through the Viewport.
package com.vividsolutions.jump.workbench.ui.renderer.style;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jump.workbench.ui.Viewport;

class Java2DShapes {

    private Java2DShapes() {
    }

    /** The polygons of a geometry (holes even-odd) as one path, or null if it has none. */
    static GeneralPath areaShape(Geometry g, Viewport viewport) throws NoninvertibleTransformException {
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        boolean any = false;
        List polygons = new ArrayList();
        collect(g, Polygon.class, polygons);
        for (int i = 0; i < polygons.size(); i++) {
            Polygon p = (Polygon) polygons.get(i);
            if (p.isEmpty()) {
                continue;
            }
            append(path, p.getExteriorRing().getCoordinates(), true, viewport);
            for (int h = 0; h < p.getNumInteriorRing(); h++) {
                append(path, p.getInteriorRingN(h).getCoordinates(), true, viewport);
            }
            any = true;
        }
        return any ? path : null;
    }

    /** The outlines of a geometry: its lines and the rings of its area (as areaShape gave it), or null if none. */
    static Shape lineShape(Geometry g, Shape area, Viewport viewport) throws NoninvertibleTransformException {
        GeneralPath path = new GeneralPath();
        boolean any = false;
        List lines = new ArrayList();
        collect(g, LineString.class, lines);
        for (int i = 0; i < lines.size(); i++) {
            LineString l = (LineString) lines.get(i);
            if (!l.isEmpty()) {
                append(path, l.getCoordinates(), false, viewport);
                any = true;
            }
        }
        if (area != null) {
            path.append(area, false);
            any = true;
        }
        return any ? path : null;
    }

    /** View points of the Point parts of a geometry. */
    static List points(Geometry g, Viewport viewport) throws NoninvertibleTransformException {
        List pts = new ArrayList();
        collect(g, Point.class, pts);
        List result = new ArrayList();
        for (int i = 0; i < pts.size(); i++) {
            Point p = (Point) pts.get(i);
            if (!p.isEmpty()) {
                result.add(viewport.toViewPoint(p.getCoordinate()));
            }
        }
        return result;
    }

    private static void collect(Geometry g, Class type, List into) {
        if (g == null) {
            return;
        }
        if (g instanceof GeometryCollection) {
            for (int i = 0; i < g.getNumGeometries(); i++) {
                collect(g.getGeometryN(i), type, into);
            }
        } else if (type.isInstance(g)) {
            into.add(g);
        }
    }

    private static void append(GeneralPath path, Coordinate[] coords, boolean close, Viewport viewport)
            throws NoninvertibleTransformException {
        for (int i = 0; i < coords.length; i++) {
            Point2D p = viewport.toViewPoint(coords[i]);
            if (i == 0) {
                path.moveTo((float) p.getX(), (float) p.getY());
            } else {
                path.lineTo((float) p.getX(), (float) p.getY());
            }
        }
        if (close && coords.length > 0) {
            path.closePath();
        }
    }
}
