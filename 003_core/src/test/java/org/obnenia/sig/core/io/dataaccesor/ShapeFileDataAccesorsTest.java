/*
 * Writes a shapefile layer, then reads it back with the memory accessor and the on-demand
 * accessor, both backed by an R-tree file on disk. Before each test, 31 squares are saved into a
 * fresh temporary folder: 30 of side 10 on a 6-wide grid with a 20 step, plus "Sevilla" of side 5
 * at 1000,1000. The tests check a full read-back, area queries with and without an index,
 * reopening an existing index, and rollback in the memory accessor.
 */
package org.obnenia.sig.core.io.dataaccesor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureSchema;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Shapefiles: guardar una capa (ShapeFileDataAccesor), leerla entera en memoria
 * (ShapeFileMemoryDataAccesor) y registro a registro (ShapeFileOnDemandDataAccesor),
 * con su R-tree en disco.
 */
public class ShapeFileDataAccesorsTest {
    /**
     * Each test gets a new folder, so the shapefile and its index files never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    String rutaSinExtension;

    static FeatureSchema esquemaShape() {
        FeatureSchema schema = new FeatureSchema();
        schema.addAttribute("GEOMETRY", AttributeType.GEOMETRY);
        schema.addAttribute("NOMBRE", AttributeType.STRING);
        schema.addAttribute("AREA", AttributeType.DOUBLE);
        return schema;
    }

    /**
     * AREA is stored as side squared, so the side-5 square gets 25.0.
     */
    static Feature feature(FeatureSchema schema, String nombre, double x0, double y0, double lado) {
        BasicFeature f = new BasicFeature(schema);
        f.setGeometry(DatosPrueba.cuadrado(x0, y0, lado));
        f.setAttribute("NOMBRE", nombre);
        f.setAttribute("AREA", new Double(lado * lado));
        return f;
    }

    /** Guarda una capa de 30 cuadrados (10x10 separados 20) y uno lejano. */
    @Before
    public void guardaCapa() throws Exception {
        rutaSinExtension = new File(carpeta.getRoot(), "recintos").getPath();
        FeatureSchema schema = esquemaShape();
        List features = new ArrayList();
        for (int i = 0; i < 30; i++) {
            // Square i starts at x = (i % 6) * 20 and y = (i / 6) * 20. For example, R7 starts at
            // 20,20 and R29 at 100,80.
            features.add(feature(schema, "R" + i, (i % 6) * 20, (i / 6) * 20, 10));
        }
        features.add(feature(schema, "Sevilla", 1000, 1000, 5));
        ShapeFileDataAccesor da = new ShapeFileDataAccesor(rutaSinExtension + ".shp");
        da.setSchema(schema);
        da.addAll(features);
    }

    /** La capa guardada se lee igual (atributos y geometrias). */
    @Test
    public void laCapaGuardadaSeLeeDeNuevo() throws Exception {
        ShapeFileOnDemandDataAccesor da = new ShapeFileOnDemandDataAccesor(carpeta.getRoot().getPath(), rutaSinExtension);
        da.setSchema(da.getShapefileSchema());
        assertEquals(31, da.size());
        // The grid reaches 110 in x and 90 in y, and Sevilla reaches 1005, so the overall extent
        // is 0..1005 on both axes.
        assertEquals(new Envelope(0, 1005, 0, 1005), da.getEnvelope());
        List todas = da.getFeatures();
        assertEquals(31, todas.size());
        // The features come back in write order, so index 30 is Sevilla.
        Feature ultima = (Feature) todas.get(30);
        assertEquals("Sevilla", ultima.getAttribute("NOMBRE"));
        assertEquals(25.0, ((Number) ultima.getAttribute("AREA")).doubleValue(), 1e-9);
        assertTrue(ultima.getGeometry().equalsExact(DatosPrueba.cuadrado(1000, 1000, 5)));
    }

    /** En memoria y bajo demanda, con R-tree, consultados por area. */
    @Test
    public void consultasPorAreaConRTree() throws Exception {
        Envelope vista = new Envelope(15, 45, 15, 25); // toca R7, R8 y R9 (x 20..50, fila y 20)
        // Row i/6 = 1 spans y 20..30. R7 (x 20..30) and R8 (x 40..50) overlap x 15..45. R6 (x
        // 0..10) and R9 (x 60..70) fall outside, and the rows above and below miss y 15..25.
        List esperadas = Arrays.asList(new Object[] { "R7", "R8" });
        File indicesMemoria = carpeta.newFolder("indices-memoria");
        File indicesDemanda = carpeta.newFolder("indices-demanda");

        ShapeFileMemoryDataAccesor memoria = new ShapeFileMemoryDataAccesor(indicesMemoria.getPath(),
                rutaSinExtension + ".shp");
        assertEquals(esperadas, DatosPrueba.nombres(memoria.query(vista)));
        // The index file is named after the shapefile base name and is written on first use.
        assertTrue(new File(indicesMemoria, "rtree_recintos.idx").length() > 0);
        // el indice ya existe: se abre y responde igual
        memoria = new ShapeFileMemoryDataAccesor(indicesMemoria.getPath(), rutaSinExtension + ".shp");
        assertEquals(esperadas, DatosPrueba.nombres(memoria.query(vista)));
        assertEquals(Arrays.asList(new Object[] { "Sevilla" }),
                DatosPrueba.nombres(memoria.query(new Envelope(1001, 1002, 1001, 1002))));

        ShapeFileOnDemandDataAccesor demanda = new ShapeFileOnDemandDataAccesor(indicesDemanda.getPath(),
                rutaSinExtension);
        demanda.setSchema(demanda.getShapefileSchema());
        assertFalse(demanda.isSpatialIndexed());
        // sin indice: recorrido secuencial
        assertEquals(esperadas, DatosPrueba.nombres(demanda.query(vista)));
        demanda.createIndex();
        assertTrue(demanda.isSpatialIndexed());
        assertEquals(esperadas, DatosPrueba.nombres(demanda.query(vista)));
        // A new accessor on the same folder picks up the index file that createIndex wrote.
        demanda = new ShapeFileOnDemandDataAccesor(indicesDemanda.getPath(), rutaSinExtension);
        demanda.setSchema(demanda.getShapefileSchema());
        assertEquals(esperadas, DatosPrueba.nombres(demanda.query(vista)));
        // No square lies between the grid, which ends at 110, and Sevilla at 1000.
        assertEquals(0, demanda.query(new Envelope(500, 600, 500, 600)).size());
    }

    /** En memoria, rollback deshace lo añadido y lo actualizado, también en el R-tree, y dos veces no repite nada. */
    @Test
    public void rollbackDeshaceLosCambiosEnMemoria() throws Exception {
        Envelope vista = new Envelope(15, 45, 15, 25);
        ShapeFileMemoryDataAccesor memoria = new ShapeFileMemoryDataAccesor(carpeta.newFolder("indices").getPath(),
                rutaSinExtension + ".shp");
        // The envelope 21..22 lies only inside R7.
        Feature r7 = (Feature) memoria.query(new Envelope(21, 22, 21, 22)).get(0);
        memoria.addFeature(feature(esquemaShape(), "Nueva", 2000, 2000, 5));
        memoria.update(r7);
        assertEquals(Arrays.asList(new Object[] { "R7", "R8" }), DatosPrueba.nombres(memoria.query(vista)));
        // The first rollback drops the added feature and undoes the update. The second finds
        // nothing left to undo, so there are still 31 features and no hit near 2000.
        memoria.rollback();
        memoria.rollback();
        assertEquals(31, memoria.getFeatures().size());
        assertEquals(0, memoria.query(new Envelope(2001, 2002, 2001, 2002)).size());
        assertEquals(Arrays.asList(new Object[] { "R7", "R8" }), DatosPrueba.nombres(memoria.query(vista)));
    }
}
