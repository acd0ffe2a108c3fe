// Stand-in for JUMP's com.vividsolutions.jump.io.ShapefileWriter (customised JUMP 1.x, not served by any
// registry; no served package writes shapefiles from the JTS 1.13 com.vividsolutions.jts API). A compact
// writer of the .shp, .shx and .dbf of an ESRI shapefile named by the "File" property: points, multipoints,
// lines and polygons (multi too), 2D, with every non-geometry attribute as a .dbf field. Text is written as
// ISO-8859-1; field names are cut to 10 characters.
package com.vividsolutions.jump.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureSchema;

public class ShapefileWriter {

    private static final int NULL = 0, POINT = 1, ARC = 3, POLYGON = 5, MULTIPOINT = 8;

    public ShapefileWriter() {
    }

    public void write(FeatureCollection featureCollection, DriverProperties dp)
            throws IllegalParametersException, Exception {
        // JUMP's writer also accepts DefaultValue in place of File and takes a ShapeType property
        // (xy, xym or xyz) so it can write z values; this stub reads only File, ignores ShapeType
        // and always writes 2D shapes, dropping any z.
        String shpName = dp.getProperty("File");
        if (shpName == null) {
            throw new IllegalParametersException("no File property specified");
        }
        String base = shpName;
        if (base.toLowerCase().endsWith(".shp")) {
            base = base.substring(0, base.length() - 4);
        }
        List features = new ArrayList(featureCollection.getFeatures());
        int shapeType = shapeType(features);

        // geometry records
        List records = new ArrayList();
        Envelope box = new Envelope();
        for (Iterator i = features.iterator(); i.hasNext();) {
            Geometry g = ((Feature) i.next()).getGeometry();
            records.add(record(g, shapeType));
            if (g != null && !g.isEmpty()) {
                box.expandToInclude(g.getEnvelopeInternal());
            }
        }
        int shpLength = 100;
        for (Iterator i = records.iterator(); i.hasNext();) {
            shpLength += 8 + ((byte[]) i.next()).length;
        }
        ByteBuffer shp = header(shpLength, shapeType, box);
        ByteBuffer shx = header(100 + 8 * records.size(), shapeType, box);
        int offset = 100;
        for (int r = 0; r < records.size(); r++) {
            byte[] content = (byte[]) records.get(r);
            shp.order(ByteOrder.BIG_ENDIAN).putInt(r + 1).putInt(content.length / 2).put(content);
            shx.order(ByteOrder.BIG_ENDIAN).putInt(offset / 2).putInt(content.length / 2);
            offset += 8 + content.length;
        }
        save(base + ".shp", shp.array());
        save(base + ".shx", shx.array());
        save(base + ".dbf", dbf(featureCollection.getFeatureSchema(), features));
    }

    private static void save(String name, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(new File(name));
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /** One shape type for the file, from the geometries; mixed dimensions are refused. */
    private static int shapeType(List features) throws IllegalParametersException {
        int type = NULL;
        for (Iterator i = features.iterator(); i.hasNext();) {
            Geometry g = ((Feature) i.next()).getGeometry();
            if (g == null || g.isEmpty()) {
                continue;
            }
            int t;
            if (g instanceof Point) {
                t = POINT;
            } else if (g instanceof MultiPoint) {
                t = MULTIPOINT;
            } else if (g instanceof LineString || g instanceof MultiLineString) {
                t = ARC;
            } else if (g instanceof Polygon || g instanceof MultiPolygon) {
                t = POLYGON;
            } else {
                throw new IllegalParametersException("cannot write a " + g.getGeometryType() + " to a shapefile");
            }
            if (type == NULL || type == t) {
                type = t;
            } else if ((type == POINT && t == MULTIPOINT) || (type == MULTIPOINT && t == POINT)) {
                type = MULTIPOINT;
            } else {
                throw new IllegalParametersException("mixed geometry types cannot go in one shapefile");
            }
        }
        return type;
    }

    private static ByteBuffer header(int length, int shapeType, Envelope box) {
        ByteBuffer b = ByteBuffer.allocate(length);
        b.order(ByteOrder.BIG_ENDIAN).putInt(9994).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0)
                .putInt(length / 2);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(shapeType);
        if (box.isNull()) {
            b.putDouble(0).putDouble(0).putDouble(0).putDouble(0);
        } else {
            b.putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX()).putDouble(box.getMaxY());
        }
        b.putDouble(0).putDouble(0).putDouble(0).putDouble(0);
        return b;
    }

    /** The content of one record (little-endian). */
    private static byte[] record(Geometry g, int shapeType) {
        if (g == null || g.isEmpty() || shapeType == NULL) {
            ByteBuffer b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(NULL);
            return b.array();
        }
        if (shapeType == POINT) {
            Coordinate c = g.getCoordinate();
            ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(POINT).putDouble(c.x).putDouble(c.y);
            return b.array();
        }
        if (shapeType == MULTIPOINT) {
            Coordinate[] cs = g.getCoordinates();
            ByteBuffer b = ByteBuffer.allocate(40 + 16 * cs.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(MULTIPOINT);
            putBox(b, g.getEnvelopeInternal());
            b.putInt(cs.length);
            putPoints(b, cs);
            return b.array();
        }
        List parts = new ArrayList();
        for (int i = 0; i < g.getNumGeometries(); i++) {
            Geometry part = g.getGeometryN(i);
            if (part.isEmpty()) {
                continue;
            }
            if (part instanceof Polygon) {
                Polygon p = (Polygon) part;
                parts.add(oriented(p.getExteriorRing().getCoordinates(), true));
                for (int h = 0; h < p.getNumInteriorRing(); h++) {
                    parts.add(oriented(p.getInteriorRingN(h).getCoordinates(), false));
                }
            } else {
                parts.add(part.getCoordinates());
            }
        }
        int numPoints = 0;
        for (Iterator i = parts.iterator(); i.hasNext();) {
            numPoints += ((Coordinate[]) i.next()).length;
        }
        ByteBuffer b = ByteBuffer.allocate(44 + 4 * parts.size() + 16 * numPoints).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(shapeType);
        putBox(b, g.getEnvelopeInternal());
        b.putInt(parts.size()).putInt(numPoints);
        int start = 0;
        for (Iterator i = parts.iterator(); i.hasNext();) {
            b.putInt(start);
            start += ((Coordinate[]) i.next()).length;
        }
        for (Iterator i = parts.iterator(); i.hasNext();) {
            putPoints(b, (Coordinate[]) i.next());
        }
        return b.array();
    }

    // shells clockwise, holes counter-clockwise, as the format wants
    private static Coordinate[] oriented(Coordinate[] ring, boolean clockwise) {
        if (ring.length < 4 || CGAlgorithms.isCCW(ring) != clockwise) {
            return ring;
        }
        Coordinate[] r = new Coordinate[ring.length];
        for (int i = 0; i < ring.length; i++) {
            r[i] = ring[ring.length - 1 - i];
        }
        return r;
    }

    private static void putBox(ByteBuffer b, Envelope e) {
        b.putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY());
    }

    private static void putPoints(ByteBuffer b, Coordinate[] cs) {
        for (int i = 0; i < cs.length; i++) {
            b.putDouble(cs[i].x).putDouble(cs[i].y);
        }
    }

    // ---------- .dbf ----------

    private static byte[] dbf(FeatureSchema schema, List features) throws Exception {
        List columns = new ArrayList();
        for (int i = 0; i < schema.getAttributeCount(); i++) {
            if (schema.getAttributeType(i) != AttributeType.GEOMETRY) {
                columns.add(new Integer(i));
            }
        }
        int n = columns.size();
        char[] types = new char[n];
        int[] lengths = new int[n];
        int[] decimals = new int[n];
        for (int c = 0; c < n; c++) {
            int i = ((Integer) columns.get(c)).intValue();
            AttributeType t = schema.getAttributeType(i);
            if (t == AttributeType.INTEGER || t == AttributeType.LONG) {
                // as narrow as the values allow, so that the reader gives back the same type
                // (INTEGER below 10 digits, LONG from 10 on)
                types[c] = 'N';
                int max = 1;
                for (Iterator f = features.iterator(); f.hasNext();) {
                    String s = number(((Feature) f.next()).getAttribute(i), 20, 0);
                    if (s != null) {
                        max = Math.max(max, s.length());
                    }
                }
                lengths[c] = t == AttributeType.LONG ? Math.max(max, 10) : (max < 10 ? 9 : 11);
            } else if (t == AttributeType.DOUBLE) {
                types[c] = 'N';
                lengths[c] = 33;
                decimals[c] = 16;
            } else if (t == AttributeType.DATE) {
                types[c] = 'D';
                lengths[c] = 8;
            } else {
                types[c] = 'C';
                int max = 1;
                for (Iterator f = features.iterator(); f.hasNext();) {
                    Object v = ((Feature) f.next()).getAttribute(i);
                    if (v != null) {
                        max = Math.max(max, v.toString().getBytes(ShapefileReader.CHARSET).length);
                    }
                }
                lengths[c] = Math.min(max, 254);
            }
        }
        int headerLength = 32 + 32 * n + 1;
        int recordLength = 1;
        for (int c = 0; c < n; c++) {
            recordLength += lengths[c];
        }
        ByteBuffer b = ByteBuffer.allocate(headerLength + recordLength * features.size() + 1)
                .order(ByteOrder.LITTLE_ENDIAN);
        Calendar now = Calendar.getInstance();
        b.put((byte) 3).put((byte) (now.get(Calendar.YEAR) - 1900)).put((byte) (now.get(Calendar.MONTH) + 1))
                .put((byte) now.get(Calendar.DAY_OF_MONTH));
        b.putInt(features.size()).putShort((short) headerLength).putShort((short) recordLength);
        b.position(32);
        for (int c = 0; c < n; c++) {
            byte[] field = new byte[32];
            String name = schema.getAttributeName(((Integer) columns.get(c)).intValue());
            byte[] nameBytes = name.getBytes(ShapefileReader.CHARSET);
            System.arraycopy(nameBytes, 0, field, 0, Math.min(10, nameBytes.length));
            field[11] = (byte) types[c];
            field[16] = (byte) lengths[c];
            field[17] = (byte) decimals[c];
            b.put(field);
        }
        b.put((byte) 0x0D);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        for (Iterator f = features.iterator(); f.hasNext();) {
            Feature feature = (Feature) f.next();
            b.put((byte) ' ');
            for (int c = 0; c < n; c++) {
                Object v = feature.getAttribute(((Integer) columns.get(c)).intValue());
                b.put(fieldBytes(v, types[c], lengths[c], decimals[c], dateFormat));
            }
        }
        b.put((byte) 0x1A);
        return b.array();
    }

    private static byte[] fieldBytes(Object v, char type, int length, int decimals, SimpleDateFormat dateFormat)
            throws Exception {
        byte[] out = new byte[length];
        Arrays.fill(out, (byte) ' ');
        if (v == null) {
            return out;
        }
        String text;
        if (type == 'D') {
            text = v instanceof Date ? dateFormat.format((Date) v) : v.toString();
        } else if (type == 'N') {
            text = number(v, length, decimals);
            if (text == null) {
                return out;
            }
            // numbers are right-aligned
            byte[] t = text.getBytes(ShapefileReader.CHARSET);
            System.arraycopy(t, 0, out, length - t.length, t.length);
            return out;
        } else {
            text = v.toString();
        }
        byte[] t = text.getBytes(ShapefileReader.CHARSET);
        System.arraycopy(t, 0, out, 0, Math.min(length, t.length));
        return out;
    }

    /** The number as text fitting the width, with at most the given decimals; null if it cannot fit. */
    private static String number(Object v, int length, int decimals) {
        BigDecimal d;
        try {
            d = v instanceof Number ? new BigDecimal(v.toString()) : new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
        for (int scale = decimals; scale >= 0; scale--) {
            String s = d.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
            if (s.length() <= length) {
                return s;
            }
        }
        return null;
    }
}
