/*
 * Runs a MySQL 5 accessor, built through the catalog path, against a real table in datos_siia.
 * Before each test the table is recreated with a spatial index and loaded with the three
 * DatosPrueba parcels, GIDs 1 to 3. One test covers every read path: by area, by attribute, by
 * primary key, by WHERE fragment, raw rows and an iterator. It then adds, updates and removes a
 * feature. The other test covers a DATE column and an insert whose last attribute is null. The
 * table is dropped after each test.
 */
package org.obnenia.sig.core.io.dataaccesor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

/**
 * Capa MySQL 5 (MariaDB, base de datos datos_siia) a traves de MySQL5DataAccesor
 * creado como lo crea el catalogo.
 */
public class MySQL5DataAccesorTest {
    static final String URL = "jdbc:mysql://localhost:3306/datos_siia";
    static final String TABLA = "parcelas_prueba_i5";

    FeatureSchemaWithPK schema;
    AbstractJumpDataAccesor da;

    @Before
    public void creaTabla() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        // MySQL only accepts a SPATIAL INDEX on a NOT NULL geometry column. The utf8 charset lets
        // "Viña" round-trip.
        DatosPrueba.ejecuta(URL, new String[] { "DROP TABLE IF EXISTS " + TABLA,
                "CREATE TABLE " + TABLA + " (GID BIGINT NOT NULL PRIMARY KEY, NOMBRE VARCHAR(50),"
                        + " GEOM GEOMETRY NOT NULL, SPATIAL INDEX(GEOM)) DEFAULT CHARSET=utf8" });
        schema = DatosPrueba.esquema();
        da = DatosPrueba.accesorDelCatalogo("org.obnenia.sig.core.io.dataaccesor.MySQL5DataAccesor", 3306,
                "datos_siia", TABLA, schema);
        da.addAll(DatosPrueba.tresParcelas(schema));
    }

    @After
    public void borraTabla() throws Exception {
        DatosPrueba.ejecuta(URL, new String[] { "DROP TABLE IF EXISTS " + TABLA });
    }

    @Test
    public void consultaYEditaLaCapa() throws Exception {
        // por area (como la vista)
        List enArea = da.query(new Envelope(5, 25, 5, 25));
        assertEquals(Arrays.asList(new Object[] { "Olivar", "Viña" }), DatosPrueba.nombres(enArea));
        // por atributo
        List porNombre = da.getByAttribute("NOMBRE", "O'Brien");
        assertEquals(1, porNombre.size());
        assertEquals(new Long(3), ((Feature) porNombre.get(0)).getAttribute("GID"));
        // filas sueltas por atributo de texto, como los combos del localizador
        List filasPorNombre = da.getByAttribute(new String[] { "NOMBRE" }, new Object[] { "O'Brien" },
                new String[] { "GID" }, new String[] { "GID", "NOMBRE" }, "");
        assertEquals(1, filasPorNombre.size());
        assertEquals(new Long(3), ((Object[]) filasPorNombre.get(0))[0]);
        // por clave primaria
        Feature[] porClave = da.getByPrimaryKey(new FeaturePrimaryKeyValue[] { DatosPrueba.clave(schema, 2) });
        assertEquals(1, porClave.length);
        assertEquals("Viña", porClave[0].getAttribute("NOMBRE"));
        assertEquals(new Envelope(20, 30, 20, 30), porClave[0].getGeometry().getEnvelopeInternal());
        // por fragmento WHERE
        assertEquals(Arrays.asList(new Object[] { "O'Brien", "Viña" }),
                DatosPrueba.nombres(da.getBySQL("GID >= 2")));
        // filas sueltas
        List filas = da.getBySQL("SELECT GID, NOMBRE FROM " + TABLA + " ORDER BY GID", 2);
        assertEquals(3, filas.size());
        assertEquals("Olivar", ((Object[]) filas.get(0))[1]);
        // iterador
        FeatureIterator it = da.queryIterator(new Envelope(-1, 200, -1, 200));
        List todas = new ArrayList();
        while (it.hasNext()) {
            todas.add(it.next());
        }
        // The iterator is closed once it has been drained.
        it.close();
        assertEquals(3, todas.size());
        assertEquals(3, da.size());

        // alta, modificacion y baja
        Feature nueva = DatosPrueba.feature(schema, null, "Nueva", DatosPrueba.cuadrado(50, 50, 5));
        // A null GID lets the accessor assign the next key, 4 after 1..3.
        long gid = da.addFeature(nueva);
        assertEquals(4, gid);
        Feature leida = da.getBySQL("GID = 4")[0];
        leida.setAttribute("NOMBRE", "Cambiada");
        leida.setGeometry(DatosPrueba.cuadrado(60, 60, 5));
        // update rewrites both the attribute and the geometry, as the moved envelope 60..65 shows.
        da.update(leida);
        Feature[] cambiada = da.getBySQL("GID = 4");
        assertEquals("Cambiada", cambiada[0].getAttribute("NOMBRE"));
        assertEquals(new Envelope(60, 65, 60, 65), cambiada[0].getGeometry().getEnvelopeInternal());
        da.removeAll(Arrays.asList(cambiada));
        assertEquals(0, da.getBySQL("GID = 4").length);
        // After the removal, only the three original parcels remain.
        assertEquals(3, da.getFeatures().size());
    }

    /** Alta con una fecha y alta con el ultimo atributo nulo */
    @Test
    public void altaConFechaYConUltimoAtributoNulo() throws Exception {
        // The column is added after setUp has loaded the rows, and the schema gets the same
        // attribute appended, so FECHA is last.
        DatosPrueba.ejecuta(URL, new String[] { "ALTER TABLE " + TABLA + " ADD FECHA DATE" });
        schema.addAttribute("FECHA", AttributeType.DATE);
        Feature conFecha = DatosPrueba.feature(schema, null, "Con fecha", DatosPrueba.cuadrado(50, 50, 5));
        // Calendar.MARCH is month index 2, so the date is 15 March 2001.
        conFecha.setAttribute("FECHA", new GregorianCalendar(2001, Calendar.MARCH, 15).getTime());
        assertEquals(4, da.addFeature(conFecha));
        assertEquals("2001-03-15", String.valueOf(da.getBySQL("GID = 4")[0].getAttribute("FECHA")));
        // This feature never sets FECHA, so its last attribute is null. It still gets GID 5.
        assertEquals(5, da.addFeature(DatosPrueba.feature(schema, null, "Sin fecha", DatosPrueba.cuadrado(60, 60, 5))));
    }
}
