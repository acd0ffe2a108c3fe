/*
 * Tests two failure paths of the database-backed layer accessors, both built from catalog metadata
 * through DatosPrueba. The first checks that repeated getBySQL calls on a PostGIS table do not
 * grow the server's count of open sessions. The second checks that an accessor pointing at a
 * database that does not exist answers -1, without throwing an exception.
 */
package org.obnenia.sig.core.io.dataaccesor;

import static org.junit.Assert.assertEquals;

import com.vividsolutions.jump.feature.Feature;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

/**
 * Reglas y caminos de error de los que dependen las capas de base de datos.
 */
public class ErroresDataAccesorTest {

    /** Los iteradores PostGIS sin cursor devuelven la conexion al cerrarse. */
    @Test
    public void postgisGetBySQLNoDejaConexionesAbiertas() throws Exception {
        String url = PostGisDataAccesorTest.URL;
        String tabla = "parcelas_prueba_errores";
        Class.forName("org.postgresql.Driver");
        // The table is dropped and recreated so that each run starts empty, and it is dropped
        // again in finally even if an assertion fails.
        DatosPrueba.ejecuta(url, new String[] { "DROP TABLE IF EXISTS " + tabla,
                "CREATE TABLE " + tabla + " (GID BIGINT NOT NULL PRIMARY KEY, NOMBRE VARCHAR(50), GEOM geometry)" });
        try {
            FeatureSchemaWithPK schema = DatosPrueba.esquema();
            AbstractJumpDataAccesor da = DatosPrueba.accesorDelCatalogo(
                    "org.obnenia.sig.core.io.dataaccesor.PostGisDataAccesor", 5432, "datos_postgis", tabla, schema);
            da.addAll(DatosPrueba.tresParcelas(schema));
            // One query runs before the baseline is taken, so any connection opened on first use
            // is already counted.
            assertEquals(1, da.getBySQL("GID = 1").length);
            int antes = sesiones(url);
            for (int i = 0; i < 10; i++) {
                // Rows with GID 2 and 3 match, out of the three parcels inserted.
                assertEquals(2, da.getBySQL("GID > 1").length);
            }
            // An equal count after ten queries means each one gave its connection back.
            assertEquals(antes, sesiones(url));
        } finally {
            DatosPrueba.ejecuta(url, new String[] { "DROP TABLE IF EXISTS " + tabla });
        }
    }

    /** Sin conexion PostGIS (base de datos que no existe) la capa responde vacia, sin NullPointerException. */
    @Test
    public void postgisSinConexionNoFalla() throws Exception {
        FeatureSchemaWithPK schema = DatosPrueba.esquema();
        AbstractJumpDataAccesor da = DatosPrueba.accesorDelCatalogo(
                "org.obnenia.sig.core.io.dataaccesor.PostGisDataAccesor", 5432, "no_existe", "parcelas", schema);
        // -1 from size and from addFeature is how the accessor reports that it has no connection.
        assertEquals(-1, da.size());
        assertEquals(-1, da.addFeature((Feature) DatosPrueba.tresParcelas(schema).get(0)));
    }

    /**
     * Counts the server sessions of user siia on datos_postgis. The helper's own connection is
     * open during both counts, so it does not change the difference.
     */
    private int sesiones(String url) throws Exception {
        Connection con = DriverManager.getConnection(url, "siia", "siia");
        try {
            ResultSet rs = con.createStatement().executeQuery(
                    "SELECT count(*) FROM pg_stat_activity WHERE datname = 'datos_postgis' AND usename = 'siia'");
            rs.next();
            return rs.getInt(1);
        } finally {
            con.close();
        }
    }
}
