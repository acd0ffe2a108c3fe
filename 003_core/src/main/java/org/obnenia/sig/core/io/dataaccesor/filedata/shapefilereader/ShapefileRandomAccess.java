package org.obnenia.sig.core.io.dataaccesor.filedata.shapefilereader;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Lectura de registros sueltos de un fichero .shp (acceso aleatorio), a partir
 * de la posicion y longitud que da el indice .shx. Las geometrias se devuelven
 * como geometrias JTS en 2D.
 */
public class ShapefileRandomAccess {
    private static final int NULL_SHAPE = 0;
    private static final int POINT = 1;
    private static final int ARC = 3;
    private static final int POLYGON = 5;
    private static final int MULTIPOINT = 8;

    private RandomAccessFile file;

    public ShapefileRandomAccess(RandomAccessFile file) {
        this.file = file;
    }

    /**
     * Lee la geometria de un registro.
     *
     * @param factory factoria con la que se crean las geometrias
     * @param offset posicion del registro en el fichero, en palabras de 16 bits
     *            (la del indice .shx)
     * @param length longitud del contenido del registro, en palabras de 16 bits
     * @return la geometria (una coleccion vacia para un registro nulo)
     */
    public Geometry read(GeometryFactory factory, int offset, int length) throws IOException {
        byte[] contenido = new byte[length * 2];
        synchronized (file) {
            // se salta la cabecera del registro (numero y longitud, 8 bytes)
            file.seek(((long) offset) * 2 + 8);
            file.readFully(contenido);
        }
        ByteBuffer buffer = ByteBuffer.wrap(contenido).order(ByteOrder.LITTLE_ENDIAN);
        if (contenido.length < 4) {
            return factory.createGeometryCollection(null);
        }
        int tipo = buffer.getInt();
        // los tipos Z (11, 13, 15, 18) y M (21, 23, 25, 28) se leen en 2D
        int tipoBase = tipo % 10;
        if (tipo == NULL_SHAPE) {
            return factory.createGeometryCollection(null);
        }
        if (tipoBase == POINT) {
            double x = buffer.getDouble();
            double y = buffer.getDouble();
            return factory.createPoint(new Coordinate(x, y));
        }
        if (tipoBase == MULTIPOINT) {
            buffer.position(buffer.position() + 32); // envolvente
            int numPoints = buffer.getInt();
            Point[] puntos = new Point[numPoints];
            for (int i = 0; i < numPoints; i++) {
                double x = buffer.getDouble();
                double y = buffer.getDouble();
                puntos[i] = factory.createPoint(new Coordinate(x, y));
            }
            return factory.createMultiPoint(puntos);
        }
        if (tipoBase == ARC || tipoBase == POLYGON) {
            buffer.position(buffer.position() + 32); // envolvente
            int numParts = buffer.getInt();
            int numPoints = buffer.getInt();
            int[] partes = new int[numParts];
            for (int i = 0; i < numParts; i++) {
                partes[i] = buffer.getInt();
            }
            Coordinate[][] coordenadas = new Coordinate[numParts][];
            for (int i = 0; i < numParts; i++) {
                int fin = (i + 1 < numParts) ? partes[i + 1] : numPoints;
                Coordinate[] c = new Coordinate[fin - partes[i]];
                for (int j = 0; j < c.length; j++) {
                    double x = buffer.getDouble();
                    double y = buffer.getDouble();
                    c[j] = new Coordinate(x, y);
                }
                coordenadas[i] = c;
            }
            if (tipoBase == ARC) {
                return creaLineas(factory, coordenadas);
            }
            return creaPoligonos(factory, coordenadas);
        }
        throw new IOException("Tipo de shape no soportado: " + tipo);
    }

    private Geometry creaLineas(GeometryFactory factory, Coordinate[][] partes) {
        LineString[] lineas = new LineString[partes.length];
        for (int i = 0; i < partes.length; i++) {
            lineas[i] = factory.createLineString(partes[i]);
        }
        if (lineas.length == 1) {
            return lineas[0];
        }
        return factory.createMultiLineString(lineas);
    }

    /**
     * Los anillos en sentido horario son exteriores; los antihorarios son huecos
     * del exterior que los contiene.
     */
    private Geometry creaPoligonos(GeometryFactory factory, Coordinate[][] partes) {
        List exteriores = new ArrayList();
        List huecos = new ArrayList();
        for (int i = 0; i < partes.length; i++) {
            Coordinate[] c = cierra(partes[i]);
            if (c.length < 4) {
                continue;
            }
            LinearRing anillo = factory.createLinearRing(c);
            if (CGAlgorithms.isCCW(c)) {
                huecos.add(anillo);
            } else {
                exteriores.add(anillo);
            }
        }
        if (exteriores.isEmpty()) {
            // anillos mal orientados: todos se toman como exteriores
            exteriores.addAll(huecos);
            huecos.clear();
        }
        List[] huecosDe = new List[exteriores.size()];
        for (int i = 0; i < huecosDe.length; i++) {
            huecosDe[i] = new ArrayList();
        }
        for (int h = 0; h < huecos.size(); h++) {
            LinearRing hueco = (LinearRing) huecos.get(h);
            int elegido = -1;
            for (int i = 0; i < exteriores.size() && elegido == -1; i++) {
                LinearRing exterior = (LinearRing) exteriores.get(i);
                if (exterior.getEnvelopeInternal().contains(hueco.getEnvelopeInternal())
                        && CGAlgorithms.isPointInRing(hueco.getCoordinateN(0), exterior.getCoordinates())) {
                    elegido = i;
                }
            }
            if (elegido == -1) {
                elegido = 0;
            }
            huecosDe[elegido].add(hueco);
        }
        Polygon[] poligonos = new Polygon[exteriores.size()];
        for (int i = 0; i < poligonos.length; i++) {
            LinearRing[] h = (LinearRing[]) huecosDe[i].toArray(new LinearRing[huecosDe[i].size()]);
            poligonos[i] = factory.createPolygon((LinearRing) exteriores.get(i), h);
        }
        if (poligonos.length == 1) {
            return poligonos[0];
        }
        return factory.createMultiPolygon(poligonos);
    }

    private static Coordinate[] cierra(Coordinate[] c) {
        if (c.length == 0 || c[0].equals2D(c[c.length - 1])) {
            return c;
        }
        Coordinate[] cerrado = new Coordinate[c.length + 1];
        System.arraycopy(c, 0, cerrado, 0, c.length);
        cerrado[c.length] = new Coordinate(c[0]);
        return cerrado;
    }
}
