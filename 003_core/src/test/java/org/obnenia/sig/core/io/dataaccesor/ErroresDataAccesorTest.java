package org.obnenia.sig.core.io.dataaccesor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Envelope;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

/**
 * Reglas y caminos de error de los que dependen las capas de base de datos.
 */
public class ErroresDataAccesorTest {

    private AbstractJumpDataAccesor mysql(String tabla) throws Exception {
        return DatosPrueba.accesorDelCatalogo("org.obnenia.sig.core.io.dataaccesor.MySQL5DataAccesor", 3306,
                "datos_siia", tabla, DatosPrueba.esquema());
    }

    /** Un fragmento WHERE erroneo da una lista vacia, no un NullPointerException. */
    @Test
    public void mysqlGetBySQLConFragmentoErroneoDevuelveVacio() throws Exception {
        AbstractJumpDataAccesor da = mysql("tabla_que_no_existe_i5");
        assertEquals(0, da.getBySQL("GID = 1").length);
        assertEquals(0, da.getByAttribute("NOMBRE", "x").size());
    }

    /** Si la consulta del iterador falla no hay ClassCastException. */
    @Test
    public void mysqlQueryIteratorQueFallaNoLanzaExcepcion() throws Exception {
        AbstractJumpDataAccesor da = mysql("tabla_que_no_existe_i5");
        assertNull(da.queryIterator(new Envelope(0, 1, 0, 1)));
        assertEquals(0, da.uncachedQuery(new Envelope(0, 1, 0, 1)).size());
    }

    /** Los iteradores PostGIS sin cursor devuelven la conexion al cerrarse. */
    @Test
    public void postgisGetBySQLNoDejaConexionesAbiertas() throws Exception {
        String url = PostGisDataAccesorTest.URL;
        String tabla = "parcelas_prueba_i5b";
        Class.forName("org.postgresql.Driver");
        DatosPrueba.ejecuta(url, new String[] { "DROP TABLE IF EXISTS " + tabla,
                "CREATE TABLE " + tabla + " (GID BIGINT NOT NULL PRIMARY KEY, NOMBRE VARCHAR(50), GEOM geometry)" });
        try {
            FeatureSchemaWithPK schema = DatosPrueba.esquema();
            AbstractJumpDataAccesor da = DatosPrueba.accesorDelCatalogo(
                    "org.obnenia.sig.core.io.dataaccesor.PostGisDataAccesor", 5432, "datos_postgis", tabla, schema);
            da.addAll(DatosPrueba.tresParcelas(schema));
            assertEquals(1, da.getBySQL("GID = 1").length);
            int antes = sesiones(url);
            for (int i = 0; i < 10; i++) {
                assertEquals(2, da.getBySQL("GID > 1").length);
            }
            assertEquals(antes, sesiones(url));
        } finally {
            DatosPrueba.ejecuta(url, new String[] { "DROP TABLE IF EXISTS " + tabla });
        }
    }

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

    /**
     * Una consulta pendiente (monitor en segundo plano) no sustituye en la cache al
     * resultado real que el hilo de carga haya guardado antes.
     */
    @Test
    public void laCacheNoSustituyeUnResultadoRealPorUnaConsultaPendiente() {
        DataAccesorCache cache = new DataAccesorCache();
        Envelope vista = new Envelope(0, 10, 0, 10);
        List reales = new ArrayList();
        reales.add("feature");
        cache.set(vista, "C_PV=41", reales);
        cache.set(vista, "C_PV=41", new ConsultaPendiente());
        assertSame(reales, cache.get(vista, "C_PV=41"));
        // distinto filtro o distinto rectangulo: no esta en cache
        assertTrue(!cache.isCached(vista, null));
        assertTrue(!cache.isCached(new Envelope(0, 10, 0, 11), "C_PV=41"));
        // el resultado real si sustituye a la consulta pendiente
        cache.set(vista, null, new ConsultaPendiente());
        cache.set(vista, null, reales);
        assertSame(reales, cache.get(vista, null));
    }
}
