/*
 * Integration test against a local PostgreSQL server with PostGIS. Each test recreates the table
 * with the three sample parcels through an accessor built as the catalogue builds it, and drops
 * the table afterwards; URL is also used by the connection-count test. The first test reads by
 * window, WHERE fragment, SQL expression within a window and iterator, then inserts and updates
 * one row and checks that the other rows are untouched. The second inserts a row with a null name
 * and a date, then updates the date.
 */
package org.obnenia.sig.core.io.dataaccesor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

/**
 * Capa PostGIS (PostgreSQL 15 + PostGIS 3 con legacy.sql, base de datos
 * datos_postgis) a traves de PostGisDataAccesor creado como lo crea el catalogo.
 */
public class PostGisDataAccesorTest {
    static final String URL = "jdbc:postgresql://localhost:5432/datos_postgis";
    static final String TABLA = "parcelas_prueba_i5";

    FeatureSchemaWithPK schema;
    AbstractJumpDataAccesor da;

    @Before
    public void creaTabla() throws Exception {
        Class.forName("org.postgresql.Driver");
        DatosPrueba.ejecuta(URL, new String[] { "DROP TABLE IF EXISTS " + TABLA,
                "CREATE TABLE " + TABLA + " (GID BIGINT NOT NULL PRIMARY KEY, NOMBRE VARCHAR(50), GEOM geometry)" });
        schema = DatosPrueba.esquema();
        da = DatosPrueba.accesorDelCatalogo("org.obnenia.sig.core.io.dataaccesor.PostGisDataAccesor", 5432,
                "datos_postgis", TABLA, schema);
        da.addAll(DatosPrueba.tresParcelas(schema));
    }

    @After
    public void borraTabla() throws Exception {
        DatosPrueba.ejecuta(URL, new String[] { "DROP TABLE IF EXISTS " + TABLA });
    }

    @Test
    public void consultaYEditaLaCapa() throws Exception {
        // por area (como la vista), con el cursor del servidor
        List enArea = da.query(new Envelope(5, 25, 5, 25));
        assertEquals(Arrays.asList(new Object[] { "Olivar", "Viña" }), DatosPrueba.nombres(enArea));
        // por fragmento WHERE
        assertEquals(Arrays.asList(new Object[] { "O'Brien", "Viña" }),
                DatosPrueba.nombres(da.getBySQL("GID >= 2")));
        // por expresion SQL dentro del area
        Feature[] porExpresion = da.getByExpresion(null, "NOMBRE = 'Viña'", new Envelope(-1, 200, -1, 200));
        assertEquals(1, porExpresion.length);
        assertEquals(new Long(2), porExpresion[0].getAttribute("GID"));
        // iterador por area
        FeatureIterator it = da.queryIterator(new Envelope(-1, 200, -1, 200));
        List todas = new ArrayList();
        while (it.hasNext()) {
            todas.add(it.next());
        }
        it.close();
        assertEquals(3, todas.size());
        assertEquals(3, da.size());
        // size() and getFeatures() must agree with the iterator's count of 3.
        assertEquals(3, da.getFeatures().size());

        // alta y modificacion
        Feature nueva = DatosPrueba.feature(schema, null, "Nueva", DatosPrueba.cuadrado(50, 50, 5));
        // Keys 1..3 are taken, so the accessor returns 4.
        long gid = da.addFeature(nueva);
        assertEquals(4, gid);
        Feature leida = da.getBySQL("GID = 4")[0];
        assertEquals("Nueva", leida.getAttribute("NOMBRE"));
        leida.setAttribute("NOMBRE", "Cambiada");
        leida.setGeometry(DatosPrueba.cuadrado(60, 60, 5));
        da.update(leida);
        Feature[] cambiada = da.getBySQL("GID = 4");
        assertEquals("Cambiada", cambiada[0].getAttribute("NOMBRE"));
        assertEquals(new Envelope(60, 65, 60, 65), cambiada[0].getGeometry().getEnvelopeInternal());
        // las demas filas no cambian
        assertEquals("Olivar", da.getBySQL("GID = 1")[0].getAttribute("NOMBRE"));
        assertTrue(da.getBySQL("GID = 2")[0].getGeometry().getEnvelopeInternal().equals(new Envelope(20, 30, 20, 30)));
    }

    /** Alta sin nombre y con una fecha, y su modificacion */
    @Test
    public void altaSinNombreYConFecha() throws Exception {
        DatosPrueba.ejecuta(URL, new String[] { "ALTER TABLE " + TABLA + " ADD FECHA DATE" });
        schema.addAttribute("FECHA", AttributeType.DATE);
        // A null NOMBRE must be stored and read back as null.
        Feature nueva = DatosPrueba.feature(schema, null, null, DatosPrueba.cuadrado(50, 50, 5));
        nueva.setAttribute("FECHA", new GregorianCalendar(2001, Calendar.MARCH, 15).getTime());
        assertEquals(4, da.addFeature(nueva));
        Feature leida = da.getBySQL("GID = 4")[0];
        assertNull(leida.getAttribute("NOMBRE"));
        leida.setAttribute("FECHA", new GregorianCalendar(2002, Calendar.APRIL, 1).getTime());
        da.update(leida);
        // Only FECHA changed, and the read-back string shows the new date.
        assertEquals("2002-04-01", String.valueOf(da.getBySQL("GID = 4")[0].getAttribute("FECHA")));
    }
}
