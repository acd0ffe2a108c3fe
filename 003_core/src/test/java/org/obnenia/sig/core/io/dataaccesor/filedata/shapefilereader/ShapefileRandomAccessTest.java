/*
 * Writes a two-record shapefile with ShapefileWriter, then reads each geometry directly at the
 * offset and length taken from the index file. It reads the second record first. It then reads the
 * dBase records by number and parses single columns from them. The data covers a polygon with a
 * hole, a multipolygon, an accented name and a numeric field left unset.
 */
package org.obnenia.sig.core.io.dataaccesor.filedata.shapefilereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.io.DriverProperties;
import com.vividsolutions.jump.io.ShapefileWriter;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obnenia.sig.core.io.dataaccesor.filedata.util.IndexFile;
import org.obnenia.sig.core.io.dataaccesor.filedata.util.IndexRecord;

/**
 * Lectura de registros sueltos: poligonos con huecos y multipoligonos, textos
 * con acentos y campos numericos vacios.
 */
public class ShapefileRandomAccessTest {
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void leeHuecosMultipoligonosYAtributos() throws Exception {
        WKTReader wkt = new WKTReader();
        // The outer ring is 10 x 10 = 100 and the hole is 2 x 2 = 4, so the area checked later is
        // 96.
        Geometry conHueco = wkt.read("POLYGON((0 0, 0 10, 10 10, 10 0, 0 0), (2 2, 4 2, 4 4, 2 4, 2 2))");
        Geometry multi = wkt.read("MULTIPOLYGON(((20 0, 20 5, 25 5, 25 0, 20 0)), ((30 0, 30 5, 35 5, 35 0, 30 0)))");
        FeatureSchema schema = new FeatureSchema();
        schema.addAttribute("GEOMETRY", AttributeType.GEOMETRY);
        schema.addAttribute("MUNICIPIO", AttributeType.STRING);
        schema.addAttribute("SUPERFICIE", AttributeType.DOUBLE);
        FeatureDataset capa = new FeatureDataset(schema);
        BasicFeature f1 = new BasicFeature(schema);
        f1.setGeometry(conHueco);
        f1.setAttribute("MUNICIPIO", "Écija");
        f1.setAttribute("SUPERFICIE", new Double(96.5));
        capa.add(f1);
        BasicFeature f2 = new BasicFeature(schema);
        f2.setGeometry(multi);
        f2.setAttribute("MUNICIPIO", "Osuna");
        // SUPERFICIE is never set for Osuna, so its column is expected to parse back as null.
        capa.add(f2);
        String ruta = new File(carpeta.getRoot(), "municipios").getPath();
        DriverProperties dp = new DriverProperties();
        // The writer is given only the .shp path under the key "File". The .shx and .dbf files
        // opened below sit beside it.
        dp.set("File", ruta + ".shp");
        new ShapefileWriter().write(capa, dp);

        // IndexFile takes the path without extension and gives one record per feature.
        IndexFile indice = new IndexFile(ruta);
        assertEquals(2, indice.getRecordNum());
        ShapefileRandomAccess shp = new ShapefileRandomAccess(new RandomAccessFile(ruta + ".shp", "r"));
        // se leen en orden inverso: acceso aleatorio
        IndexRecord r2 = indice.getIndexRecord(1);
        Geometry g2 = shp.read(new GeometryFactory(), r2.getOffset(), r2.getLength());
        // Topological equality is accepted as well, so a different vertex order or ring start
        // still passes.
        assertTrue(g2.toText(), g2.equalsExact(multi) || g2.equalsTopo(multi));
        assertEquals(2, g2.getNumGeometries());
        IndexRecord r1 = indice.getIndexRecord(0);
        Geometry g1 = shp.read(new GeometryFactory(), r1.getOffset(), r1.getLength());
        assertEquals(96.0, g1.getArea(), 1e-9);
        assertTrue(g1.equalsTopo(conHueco));

        DbaseFileRandomAccess dbf = new DbaseFileRandomAccess(ruta + ".dbf");
        // Only the two attributes become dBase fields; the geometry does not, so field 0 is
        // MUNICIPIO and field 1 is SUPERFICIE.
        assertEquals(2, dbf.getNumFields());
        assertEquals("MUNICIPIO", dbf.getFieldName(0));
        assertEquals(AttributeType.DOUBLE, AttributeType.toAttributeType(dbf.getFieldType(1)));
        // GetDbfRec returns the raw text of one record, and ParseRecordColumn turns a single
        // column of it into a String, Double or null.
        StringBuffer reg2 = dbf.GetDbfRec(1);
        assertEquals("Osuna", dbf.ParseRecordColumn(reg2, 0));
        assertNull(dbf.ParseRecordColumn(reg2, 1));
        StringBuffer reg1 = dbf.GetDbfRec(0);
        assertEquals("Écija", dbf.ParseRecordColumn(reg1, 0));
        assertEquals(new Double(96.5), dbf.ParseRecordColumn(reg1, 1));
    }
}
