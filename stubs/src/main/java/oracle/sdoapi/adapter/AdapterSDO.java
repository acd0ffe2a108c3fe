/*
 * Stand-in for Oracle's oracle.sdoapi.adapter.AdapterSDO (sdoapi.jar of Oracle Spatial 8i/9i; not
 * served by any registry): importGeometry decodes an MDSYS.SDO_GEOMETRY value (an oracle.sql.STRUCT,
 * read through java.sql.Struct) into the sdoapi stand-in's geometries.
 *
 * Read: SDO_GTYPE (DLTT, or the 8i one-digit form taken as 2D), SDO_SRID, SDO_POINT (used when there
 * are no elements), SDO_ELEM_INFO triplets and SDO_ORDINATES. Elements: points and point clusters
 * (etype 1; orientation triplets skipped), lines (2) with straight or circular-arc segments, polygon
 * rings (1003 exterior, 2003 interior, 3 by position/orientation) straight, arcs, optimized rectangle
 * or circle, and compound lines/rings (4, 1005, 2005, 5). Arcs and circles are turned into vertices
 * every 5 degrees, keeping the given points. Z is kept for 3D gtypes; LRS measures are dropped.
 * Solids and other element types are refused (IllegalArgumentException).
 */
package oracle.sdoapi.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;

import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryFactory;

public class AdapterSDO {

    private static final double ARC_STEP = Math.PI / 36.0;

    private final GeometryFactory factory;

    /** @param connection not used: decoding a STRUCT needs no round trip */
    public AdapterSDO(GeometryFactory factory, Connection connection) {
        if (factory == null)
            throw new IllegalArgumentException("null geometry factory");
        this.factory = factory;
    }

    /**
     * @param sdoGeometry an SDO_GEOMETRY value (oracle.sql.STRUCT or any java.sql.Struct with the same
     *        five attributes), or null
     * @return the geometry, or null for a NULL value
     */
    public Geometry importGeometry(Object sdoGeometry) throws SQLException {
        if (sdoGeometry == null)
            return null;
        if (!(sdoGeometry instanceof Struct))
            throw new IllegalArgumentException("not an SDO_GEOMETRY STRUCT: " + sdoGeometry.getClass().getName());
        Object[] attr = ((Struct) sdoGeometry).getAttributes();
        if (attr == null || attr.length < 5)
            throw new IllegalArgumentException("SDO_GEOMETRY needs 5 attributes");
        if (attr[0] == null)
            return null; // a NULL geometry object
        int gtype = ((Number) attr[0]).intValue();
        int srid = attr[1] == null ? 0 : ((Number) attr[1]).intValue();
        int dims = gtype >= 1000 ? gtype / 1000 : 2;
        int lrs = gtype >= 1000 ? (gtype / 100) % 10 : 0;
        int tt = gtype % 100;
        if (dims < 2 || dims > 4)
            throw new IllegalArgumentException("bad SDO_GTYPE " + gtype);
        int zIndex = -1; // position of Z within a vertex
        if (dims == 3 && lrs != 3)
            zIndex = 2;
        else if (dims == 4)
            zIndex = lrs == 3 ? 3 : 2;
        int outDim = zIndex >= 0 ? 3 : 2;

        double[] elemInfo = numbers(attr[3]);
        double[] ords = numbers(attr[4]);
        if (elemInfo == null || ords == null || elemInfo.length == 0) {
            if (attr[2] == null)
                throw new IllegalArgumentException("SDO_GEOMETRY with neither SDO_POINT nor elements");
            Object[] p = ((Struct) attr[2]).getAttributes();
            double x = ((Number) p[0]).doubleValue();
            double y = ((Number) p[1]).doubleValue();
            if (p.length > 2 && p[2] != null && zIndex >= 0)
                return factory.createGeometry(Geometry.POINT, srid, 3,
                        new double[] { x, y, ((Number) p[2]).doubleValue() }, null);
            return factory.createGeometry(Geometry.POINT, srid, 2, new double[] { x, y }, null);
        }

        Decoder d = new Decoder(srid, dims, zIndex, outDim, tt, ords);
        int nTriplets = elemInfo.length / 3;
        int i = 0;
        while (i < nTriplets) {
            int etype = (int) elemInfo[i * 3 + 1];
            int interp = (int) elemInfo[i * 3 + 2];
            boolean compound = etype == 4 || etype == 1005 || etype == 2005 || etype == 5;
            int next = compound ? i + 1 + interp : i + 1;
            int start = (int) elemInfo[i * 3] - 1;
            int end = next < nTriplets ? (int) elemInfo[next * 3] - 1 : ords.length;
            if (compound) {
                double[] v = new double[0];
                for (int s = 0; s < interp; s++) {
                    int t = i + 1 + s;
                    int sStart = (int) elemInfo[t * 3] - 1;
                    int sEnd = s < interp - 1 ? (int) elemInfo[(t + 1) * 3] - 1 + dims : end;
                    double[] part = d.line(sStart, sEnd, (int) elemInfo[t * 3 + 2]);
                    v = s == 0 ? part : join(v, part, outDim);
                }
                if (etype == 4)
                    d.addLine(v);
                else
                    d.addRing(etype, close(v, outDim));
            } else {
                d.element(etype, interp, start, end);
            }
            i = next;
        }
        return d.result();
    }

    private static double[] numbers(Object value) throws SQLException {
        if (value == null)
            return null;
        if (value instanceof java.sql.Array)
            value = ((java.sql.Array) value).getArray();
        if (value instanceof double[])
            return (double[]) value;
        Object[] a = (Object[]) value;
        double[] r = new double[a.length];
        for (int i = 0; i < a.length; i++)
            r[i] = a[i] == null ? Double.NaN : ((Number) a[i]).doubleValue();
        return r;
    }

    /** a followed by b without b's first vertex (the one they share). */
    private static double[] join(double[] a, double[] b, int outDim) {
        double[] r = new double[a.length + b.length - outDim];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, outDim, r, a.length, b.length - outDim);
        return r;
    }

    private static double[] close(double[] v, int outDim) {
        int n = v.length;
        if (n >= outDim && v[0] == v[n - outDim] && v[1] == v[n - outDim + 1])
            return v;
        double[] r = new double[n + outDim];
        System.arraycopy(v, 0, r, 0, n);
        System.arraycopy(v, 0, r, n, outDim);
        return r;
    }

    /** Twice the signed area of a ring (x, y), positive when counterclockwise. */
    private static double signedArea(double[] v, int outDim) {
        double s = 0.0;
        int n = v.length / outDim;
        for (int k = 0; k < n - 1; k++)
            s += v[k * outDim] * v[(k + 1) * outDim + 1] - v[(k + 1) * outDim] * v[k * outDim + 1];
        return s;
    }

    private class Decoder {
        final int srid, dims, zIndex, outDim, tt;
        final double[] ords;
        final List parts = new ArrayList();   // Geometry: POINT, LINESTRING, or List of rings (polygon)
        List currentPolygon;                  // rings (double[]) of the polygon being read

        Decoder(int srid, int dims, int zIndex, int outDim, int tt, double[] ords) {
            this.srid = srid;
            this.dims = dims;
            this.zIndex = zIndex;
            this.outDim = outDim;
            this.tt = tt;
            this.ords = ords;
        }

        /** Vertices [start, end) of the ordinates, outDim values each. */
        double[] vertices(int start, int end) {
            if (start < 0 || end > ords.length || end < start || (end - start) % dims != 0)
                throw new IllegalArgumentException("SDO_ELEM_INFO offsets do not fit SDO_ORDINATES");
            int n = (end - start) / dims;
            double[] v = new double[n * outDim];
            for (int k = 0; k < n; k++) {
                v[k * outDim] = ords[start + k * dims];
                v[k * outDim + 1] = ords[start + k * dims + 1];
                if (outDim == 3)
                    v[k * outDim + 2] = ords[start + k * dims + zIndex];
            }
            return v;
        }

        double[] line(int start, int end, int interp) {
            double[] v = vertices(start, end);
            if (interp == 1)
                return v;
            if (interp == 2)
                return arcs(v);
            throw new IllegalArgumentException("unsupported line interpretation " + interp);
        }

        void element(int etype, int interp, int start, int end) {
            if (etype == 0)
                return; // unknown element: ignored, as Oracle does
            if (etype == 1) {
                if (interp == 0)
                    return; // orientation of the previous oriented point
                double[] v = vertices(start, start + interp * dims);
                for (int k = 0; k < interp; k++) {
                    double[] p = new double[outDim];
                    System.arraycopy(v, k * outDim, p, 0, outDim);
                    parts.add(factory.createGeometry(Geometry.POINT, srid, outDim, p, null));
                }
                currentPolygon = null;
                return;
            }
            if (etype == 2) {
                addLine(line(start, end, interp));
                return;
            }
            if (etype == 1003 || etype == 2003 || etype == 3) {
                double[] v = vertices(start, end);
                switch (interp) {
                case 1: break;
                case 2: v = arcs(v); break;
                case 3: v = rectangle(v, etype == 2003); break;
                case 4: v = circle(v); break;
                default: throw new IllegalArgumentException("unsupported polygon interpretation " + interp);
                }
                addRing(etype, close(v, outDim));
                return;
            }
            throw new IllegalArgumentException("unsupported SDO element type " + etype);
        }

        void addLine(double[] v) {
            parts.add(factory.createGeometry(Geometry.LINESTRING, srid, outDim, v, null));
            currentPolygon = null;
        }

        void addRing(int etype, double[] ring) {
            boolean exterior;
            if (etype == 1003 || etype == 1005)
                exterior = true;
            else if (etype == 2003 || etype == 2005)
                exterior = false;
            else if (currentPolygon == null)
                exterior = true;
            else if (tt == Geometry.POLYGON)
                exterior = false;
            else
                exterior = signedArea(ring, outDim) > 0; // Oracle: exterior counterclockwise
            if (exterior || currentPolygon == null) {
                currentPolygon = new ArrayList();
                parts.add(currentPolygon);
            }
            currentPolygon.add(ring);
        }

        Geometry polygon(List rings) {
            Geometry[] r = new Geometry[rings.size()];
            for (int k = 0; k < r.length; k++)
                r[k] = factory.createGeometry(Geometry.LINESTRING, srid, outDim, (double[]) rings.get(k), null);
            return factory.createGeometry(Geometry.POLYGON, srid, outDim, null, r);
        }

        Geometry result() {
            Geometry[] g = new Geometry[parts.size()];
            boolean allPoints = true, allLines = true, allPolygons = true;
            for (int k = 0; k < g.length; k++) {
                Object p = parts.get(k);
                g[k] = p instanceof List ? polygon((List) p) : (Geometry) p;
                int t = g[k].getGeometryType();
                allPoints &= t == Geometry.POINT;
                allLines &= t == Geometry.LINESTRING;
                allPolygons &= t == Geometry.POLYGON;
            }
            if (g.length == 0)
                throw new IllegalArgumentException("SDO_GEOMETRY without elements");
            int type;
            if ((tt == Geometry.POINT || tt == Geometry.MULTIPOINT) && allPoints)
                type = Geometry.MULTIPOINT;
            else if ((tt == Geometry.LINESTRING || tt == Geometry.MULTILINESTRING) && allLines)
                type = Geometry.MULTILINESTRING;
            else if ((tt == Geometry.POLYGON || tt == Geometry.MULTIPOLYGON) && allPolygons)
                type = Geometry.MULTIPOLYGON;
            else
                type = Geometry.COLLECTION;
            if (g.length == 1 && (tt == Geometry.POINT || tt == Geometry.LINESTRING || tt == Geometry.POLYGON) && type != Geometry.COLLECTION)
                return g[0];
            if (g.length == 1 && tt == 0)
                return g[0];
            return factory.createGeometry(type, srid, outDim, null, g);
        }

        /** Optimized rectangle: lower-left and upper-right corners to a closed ring. */
        double[] rectangle(double[] v, boolean interior) {
            if (v.length != 2 * outDim)
                throw new IllegalArgumentException("an optimized rectangle has 2 vertices");
            double x1 = v[0], y1 = v[1], x2 = v[outDim], y2 = v[outDim + 1];
            double z = outDim == 3 ? v[2] : 0.0;
            double[][] c = interior
                    ? new double[][] { { x1, y1 }, { x1, y2 }, { x2, y2 }, { x2, y1 }, { x1, y1 } }
                    : new double[][] { { x1, y1 }, { x2, y1 }, { x2, y2 }, { x1, y2 }, { x1, y1 } };
            double[] r = new double[5 * outDim];
            for (int k = 0; k < 5; k++) {
                r[k * outDim] = c[k][0];
                r[k * outDim + 1] = c[k][1];
                if (outDim == 3)
                    r[k * outDim + 2] = z;
            }
            return r;
        }

        /** A circle given by 3 points of its circumference, as a closed ring. */
        double[] circle(double[] v) {
            if (v.length != 3 * outDim)
                throw new IllegalArgumentException("a circle is given by 3 points");
            double[] c = centre(v[0], v[1], v[outDim], v[outDim + 1], v[2 * outDim], v[2 * outDim + 1]);
            if (c == null)
                throw new IllegalArgumentException("circle through 3 collinear points");
            int n = (int) Math.ceil(2 * Math.PI / ARC_STEP);
            double a0 = Math.atan2(v[1] - c[1], v[0] - c[0]);
            double[] r = new double[(n + 1) * outDim];
            for (int k = 0; k <= n; k++) {
                double a = a0 + 2 * Math.PI * k / n;
                boolean end = k == 0 || k == n; // the given point itself, so that the ring closes exactly
                r[k * outDim] = end ? v[0] : c[0] + c[2] * Math.cos(a);
                r[k * outDim + 1] = end ? v[1] : c[1] + c[2] * Math.sin(a);
                if (outDim == 3)
                    r[k * outDim + 2] = v[2];
            }
            return r;
        }

        /** A string of circular arcs (p1 p2 p3, p3 p4 p5, ...) as straight segments. */
        double[] arcs(double[] v) {
            int n = v.length / outDim;
            if (n < 3 || n % 2 == 0)
                throw new IllegalArgumentException("a circular arc string has an odd number (>= 3) of points");
            List out = new ArrayList();
            addVertex(out, v, 0);
            for (int k = 0; k + 2 < n; k += 2) {
                int i1 = k * outDim, i2 = (k + 1) * outDim, i3 = (k + 2) * outDim;
                double[] c = centre(v[i1], v[i1 + 1], v[i2], v[i2 + 1], v[i3], v[i3 + 1]);
                if (c != null) {
                    double a1 = Math.atan2(v[i1 + 1] - c[1], v[i1] - c[0]);
                    double a2 = Math.atan2(v[i2 + 1] - c[1], v[i2] - c[0]);
                    double a3 = Math.atan2(v[i3 + 1] - c[1], v[i3] - c[0]);
                    // turn counterclockwise if going so from a1 meets a2 before a3
                    boolean ccw = norm(a2 - a1) < norm(a3 - a1);
                    double sweep12 = ccw ? norm(a2 - a1) : -norm(a1 - a2);
                    double sweep23 = ccw ? norm(a3 - a2) : -norm(a2 - a3);
                    arcPoints(out, c, a1, sweep12, v, i1, i2);
                    addVertex(out, v, k + 1);
                    arcPoints(out, c, a2, sweep23, v, i2, i3);
                } else {
                    addVertex(out, v, k + 1);
                }
                addVertex(out, v, k + 2);
            }
            double[] r = new double[out.size()];
            for (int k = 0; k < r.length; k++)
                r[k] = ((Double) out.get(k)).doubleValue();
            return r;
        }

        private void addVertex(List out, double[] v, int k) {
            for (int d = 0; d < outDim; d++)
                out.add(Double.valueOf(v[k * outDim + d]));
        }

        /** Points strictly between the arc's ends; z interpolated along the sweep. */
        private void arcPoints(List out, double[] c, double a0, double sweep, double[] v, int from, int to) {
            int n = (int) Math.ceil(Math.abs(sweep) / ARC_STEP);
            for (int k = 1; k < n; k++) {
                double a = a0 + sweep * k / n;
                out.add(Double.valueOf(c[0] + c[2] * Math.cos(a)));
                out.add(Double.valueOf(c[1] + c[2] * Math.sin(a)));
                if (outDim == 3)
                    out.add(Double.valueOf(v[from + 2] + (v[to + 2] - v[from + 2]) * k / n));
            }
        }
    }

    /** Angle brought into [0, 2pi). */
    private static double norm(double a) {
        double t = a % (2 * Math.PI);
        return t < 0 ? t + 2 * Math.PI : t;
    }

    /** Centre x, y and radius of the circle through 3 points; null when they are collinear. */
    private static double[] centre(double x1, double y1, double x2, double y2, double x3, double y3) {
        double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
        if (Math.abs(d) < 1e-12 * (Math.abs(x1) + Math.abs(x2) + Math.abs(y1) + Math.abs(y2) + 1))
            return null;
        double s1 = x1 * x1 + y1 * y1, s2 = x2 * x2 + y2 * y2, s3 = x3 * x3 + y3 * y3;
        double cx = (s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d;
        double cy = (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d;
        return new double[] { cx, cy, Math.hypot(x1 - cx, y1 - cy) };
    }
}
