// Stand-in for JUMP's com.vividsolutions.jump.io.ShapefileReader (customised JUMP 1.x, not served by any
// registry; no served package reads shapefiles into the JTS 1.13 com.vividsolutions.jts API). A compact
// reader of ESRI shapefiles: the .shp named by the "File" property and the .dbf beside it (if any). The
// schema has "GEOMETRY" first, then the .dbf fields in order (as the project's ShapeFileOnDemandDataAccesor
// and DbaseFileRandomAccess also do: N without decimals is INTEGER below 10 digits, else LONG; N with
// decimals and F are DOUBLE; D is DATE; the rest STRING). Text is read as ISO-8859-1.
package com.vividsolutions.jump.io;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;

public class ShapefileReader {

    static final String CHARSET = "ISO-8859-1";

    private final GeometryFactory factory = new GeometryFactory();

    public ShapefileReader() {
    }

    public FeatureCollection read(DriverProperties dp) throws IllegalParametersException, Exception {
        // JUMP's reader falls back to the DefaultValue property when File is absent and can read
        // from a zip named by CompressedFile; this stub reads only File and a plain .shp, and
        // throws when File is missing.
        String shpName = dp.getProperty("File");
        if (shpName == null) {
            throw new IllegalParametersException("no File property specified");
        }
        File shp = new File(shpName);
        if (!shp.isFile()) {
            throw new IllegalParametersException("shapefile not found: " + shpName);
        }
        List geometries = readShp(shp);

        FeatureSchema schema = new FeatureSchema();
        schema.addAttribute("GEOMETRY", AttributeType.GEOMETRY);
        List rows = new ArrayList();
        File dbf = sibling(shpName, ".dbf");
        DbfField[] fields = new DbfField[0];
        if (dbf != null) {
            fields = readDbf(dbf, rows);
            for (int i = 0; i < fields.length; i++) {
                schema.addAttribute(fields[i].name, fields[i].type);
            }
        }

        FeatureCollection fc = new FeatureDataset(schema);
        for (int r = 0; r < geometries.size(); r++) {
            Feature f = new BasicFeature(schema);
            if (r < rows.size()) {
                Object[] values = (Object[]) rows.get(r);
                for (int i = 0; i < fields.length; i++) {
                    f.setAttribute(i + 1, values[i]);
                }
            }
            f.setGeometry((Geometry) geometries.get(r));
            fc.add(f);
        }
        return fc;
    }

    /** The file next to the .shp with the given extension (either case), or null. */
    static File sibling(String shpName, String ext) {
        String base = shpName;
        int dot = shpName.lastIndexOf('.');
        if (dot > shpName.lastIndexOf(File.separatorChar) && dot > shpName.lastIndexOf('/')) {
            base = shpName.substring(0, dot);
        }
        File f = new File(base + ext);
        if (f.isFile()) {
            return f;
        }
        f = new File(base + ext.toUpperCase());
        return f.isFile() ? f : null;
    }

    // ---------- .shp ----------

    private List readShp(File shp) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(shp.toPath()));
        List result = new ArrayList();
        if (b.limit() < 100 || b.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994) {
            throw new IOException("not a shapefile: " + shp);
        }
        int fileLength = Math.min(b.getInt(24) * 2, b.limit());
        int pos = 100;
        while (pos + 8 <= fileLength) {
            b.order(ByteOrder.BIG_ENDIAN);
            int contentLength = b.getInt(pos + 4) * 2;
            int start = pos + 8;
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.position(start);
            result.add(readShape(b, start + contentLength));
            pos = start + contentLength;
        }
        return result;
    }

    private Geometry readShape(ByteBuffer b, int end) throws IOException {
        int type = b.getInt();
        switch (type) {
        case 0:
            return factory.createGeometryCollection(new Geometry[0]);
        case 1:
        case 11:
        case 21: {
            Coordinate c = new Coordinate(b.getDouble(), b.getDouble());
            if (type == 11) {
                c.z = b.getDouble();
            }
            return factory.createPoint(c);
        }
        case 8:
        case 18:
        case 28: {
            skipBox(b);
            int n = b.getInt();
            Coordinate[] cs = readPoints(b, n);
            if (type == 18) {
                readZ(b, cs, end);
            }
            Point[] points = new Point[n];
            for (int i = 0; i < n; i++) {
                points[i] = factory.createPoint(cs[i]);
            }
            return factory.createMultiPoint(points);
        }
        case 3:
        case 13:
        case 23:
        case 5:
        case 15:
        case 25: {
            skipBox(b);
            int numParts = b.getInt();
            int numPoints = b.getInt();
            int[] parts = new int[numParts + 1];
            for (int i = 0; i < numParts; i++) {
                parts[i] = b.getInt();
            }
            parts[numParts] = numPoints;
            Coordinate[] cs = readPoints(b, numPoints);
            if (type == 13 || type == 15) {
                readZ(b, cs, end);
            }
            List partCoords = new ArrayList();
            for (int i = 0; i < numParts; i++) {
                Coordinate[] part = new Coordinate[parts[i + 1] - parts[i]];
                System.arraycopy(cs, parts[i], part, 0, part.length);
                partCoords.add(part);
            }
            boolean polygon = type == 5 || type == 15 || type == 25;
            return polygon ? toPolygons(partCoords) : toLines(partCoords);
        }
        default:
            throw new IOException("unsupported shape type " + type);
        }
    }

    private static void skipBox(ByteBuffer b) {
        b.position(b.position() + 32);
    }

    private static Coordinate[] readPoints(ByteBuffer b, int n) {
        Coordinate[] cs = new Coordinate[n];
        for (int i = 0; i < n; i++) {
            cs[i] = new Coordinate(b.getDouble(), b.getDouble());
        }
        return cs;
    }

    // z range, then one z per point (when the record holds them)
    private static void readZ(ByteBuffer b, Coordinate[] cs, int end) {
        if (b.position() + 16 + 8 * cs.length > end) {
            return;
        }
        b.position(b.position() + 16);
        for (int i = 0; i < cs.length; i++) {
            cs[i].z = b.getDouble();
        }
    }

    private Geometry toLines(List parts) {
        List lines = new ArrayList();
        for (int i = 0; i < parts.size(); i++) {
            Coordinate[] c = (Coordinate[]) parts.get(i);
            if (c.length >= 2) {
                lines.add(factory.createLineString(c));
            }
        }
        if (lines.size() == 1) {
            return (LineString) lines.get(0);
        }
        return factory.createMultiLineString((LineString[]) lines.toArray(new LineString[lines.size()]));
    }

    // clockwise rings are shells, counter-clockwise ones holes of the smallest shell that holds them
    private Geometry toPolygons(List parts) {
        List shells = new ArrayList();
        List holes = new ArrayList();
        for (int i = 0; i < parts.size(); i++) {
            Coordinate[] c = close((Coordinate[]) parts.get(i));
            if (c.length < 4) {
                continue;
            }
            LinearRing ring = factory.createLinearRing(c);
            if (CGAlgorithms.isCCW(c)) {
                holes.add(ring);
            } else {
                shells.add(ring);
            }
        }
        List shellHoles = new ArrayList();
        for (int i = 0; i < shells.size(); i++) {
            shellHoles.add(new ArrayList());
        }
        for (int h = 0; h < holes.size(); h++) {
            LinearRing hole = (LinearRing) holes.get(h);
            int best = -1;
            double bestArea = Double.MAX_VALUE;
            for (int s = 0; s < shells.size(); s++) {
                LinearRing shell = (LinearRing) shells.get(s);
                if (shell.getEnvelopeInternal().contains(hole.getEnvelopeInternal())
                        && CGAlgorithms.isPointInRing(hole.getCoordinateN(0), shell.getCoordinates())) {
                    double area = shell.getEnvelopeInternal().getArea();
                    if (area < bestArea) {
                        bestArea = area;
                        best = s;
                    }
                }
            }
            if (best >= 0) {
                ((List) shellHoles.get(best)).add(hole);
            } else {
                // an orphan hole is taken as a shell of its own
                shells.add(hole);
                shellHoles.add(new ArrayList());
            }
        }
        Polygon[] polygons = new Polygon[shells.size()];
        for (int s = 0; s < shells.size(); s++) {
            List hs = (List) shellHoles.get(s);
            polygons[s] = factory.createPolygon((LinearRing) shells.get(s),
                    (LinearRing[]) hs.toArray(new LinearRing[hs.size()]));
        }
        if (polygons.length == 1) {
            return polygons[0];
        }
        return factory.createMultiPolygon(polygons);
    }

    private static Coordinate[] close(Coordinate[] c) {
        if (c.length == 0 || c[0].equals2D(c[c.length - 1])) {
            return c;
        }
        Coordinate[] closed = new Coordinate[c.length + 1];
        System.arraycopy(c, 0, closed, 0, c.length);
        closed[c.length] = new Coordinate(c[0]);
        return closed;
    }

    // ---------- .dbf ----------

    static class DbfField {
        String name;
        char dbfType;
        int length;
        int decimals;
        AttributeType type;
    }

    private DbfField[] readDbf(File dbf, List rows) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(dbf.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int numRecords = b.getInt(4);
        int headerLength = b.getShort(8) & 0xffff;
        int recordLength = b.getShort(10) & 0xffff;
        List fields = new ArrayList();
        for (int pos = 32; pos + 32 <= headerLength && b.get(pos) != 0x0D; pos += 32) {
            DbfField f = new DbfField();
            int n = 0;
            while (n < 11 && b.get(pos + n) != 0) {
                n++;
            }
            f.name = new String(b.array(), pos, n, CHARSET).trim();
            f.dbfType = (char) (b.get(pos + 11) & 0xff);
            f.length = b.get(pos + 16) & 0xff;
            f.decimals = b.get(pos + 17) & 0xff;
            f.type = typeOf(f);
            fields.add(f);
        }
        DbfField[] fs = (DbfField[]) fields.toArray(new DbfField[fields.size()]);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        for (int r = 0; r < numRecords; r++) {
            int pos = headerLength + r * recordLength;
            if (pos + recordLength > b.limit()) {
                break;
            }
            int at = pos + 1; // deletion flag
            Object[] values = new Object[fs.length];
            for (int i = 0; i < fs.length; i++) {
                String text = new String(b.array(), at, fs[i].length, CHARSET);
                values[i] = parse(fs[i], text, dateFormat);
                at += fs[i].length;
            }
            rows.add(values);
        }
        return fs;
    }

    private static AttributeType typeOf(DbfField f) {
        switch (f.dbfType) {
        case 'N':
            if (f.decimals == 0) {
                return f.length < 10 ? AttributeType.INTEGER : AttributeType.LONG;
            }
            return AttributeType.DOUBLE;
        case 'F':
            return AttributeType.DOUBLE;
        case 'D':
            return AttributeType.DATE;
        default:
            return AttributeType.STRING;
        }
    }

    private static Object parse(DbfField f, String text, SimpleDateFormat dateFormat) {
        String t = text.trim();
        if (f.type == AttributeType.STRING) {
            int end = text.length();
            while (end > 0 && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == 0)) {
                end--;
            }
            return text.substring(0, end);
        }
        if (t.length() == 0 || t.startsWith("*")) {
            return null;
        }
        try {
            if (f.type == AttributeType.INTEGER) {
                return new Integer((int) Double.parseDouble(t));
            }
            if (f.type == AttributeType.LONG) {
                return new Long(new java.math.BigDecimal(t).longValue());
            }
            if (f.type == AttributeType.DOUBLE) {
                return new Double(t);
            }
            if (f.type == AttributeType.DATE) {
                return dateFormat.parse(t);
            }
        } catch (NumberFormatException e) {
            return null;
        } catch (ParseException e) {
            return null;
        }
        return t;
    }
}
