package org.obnenia.sig.core.io.dataaccesor;

import static org.junit.Assert.assertEquals;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;

import java.util.List;

import org.junit.Test;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

/**
 * Sentencias SQL de los data accesors de Oracle que se construyen sin servidor
 * (aqui no hay Oracle: initialize() solo deja el error en el log).
 */
public class OracleSQLTest {

    private OracleLocator9iDataAccesor locator(FeatureSchemaWithPK schema) throws Exception {
        // Port 1521 and SIGPAC are never contacted. With no server, initialize() only logs its
        // error.
        return (OracleLocator9iDataAccesor) DatosPrueba.accesorDelCatalogo(
                "org.obnenia.sig.core.io.dataaccesor.OracleLocator9iDataAccesor", 1521, "SIGPAC", "RECINTOS", schema);
    }

    @Test
    public void insercionDeUnRecintoConSuGeometriaSDO() throws Exception {
        FeatureSchemaWithPK schema = DatosPrueba.esquema();
        OracleLocator9iDataAccesor da = locator(schema);
        Feature f = DatosPrueba.feature(schema, new Long(7), "Olivar", DatosPrueba.cuadrado(0, 0, 10));
        // The given GID appears literally. The geometry becomes a 2D polygon (2003) with one
        // exterior ring of straight segments (1,1003,1). Its ordinates are bound through the ?
        // parameter.
        assertEquals("INSERT INTO RECINTOS (GID,NOMBRE,GEOM )values(7,'Olivar',"
                + "MDSYS.SDO_GEOMETRY(2003,NULL,NULL,MDSYS.SDO_ELEM_INFO_ARRAY(1,1003,1),?))", da.getSQLForInsert(f));
    }

    /** Sin servidor las consultas devuelven vacio y no rompen la vista. */
    @Test
    public void sinServidorLaVistaRecibeUnaListaVacia() throws Exception {
        OracleLocator9iDataAccesor da = locator(DatosPrueba.esquema());
        // A failed query must reach the view as an empty list, not an exception.
        List l = da.query(new Envelope(0, 10, 0, 10));
        assertEquals(0, l.size());
    }
}
