package org.obnenia.sig.core.io.dataaccesor;

import static org.junit.Assert.assertEquals;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

/**
 * Sentencias SQL de los data accesors de Oracle que se construyen sin servidor
 * (aqui no hay Oracle: initialize() solo deja el error en el log).
 */
public class OracleSQLTest {

    private OracleLocator9iDataAccesor locator(FeatureSchemaWithPK schema) throws Exception {
        return (OracleLocator9iDataAccesor) DatosPrueba.accesorDelCatalogo(
                "org.obnenia.sig.core.io.dataaccesor.OracleLocator9iDataAccesor", 1521, "SIGPAC", "RECINTOS", schema);
    }

    @Test
    public void insercionDeUnRecintoConSuGeometriaSDO() throws Exception {
        FeatureSchemaWithPK schema = DatosPrueba.esquema();
        OracleLocator9iDataAccesor da = locator(schema);
        Feature f = DatosPrueba.feature(schema, new Long(7), "Olivar", DatosPrueba.cuadrado(0, 0, 10));
        assertEquals("INSERT INTO RECINTOS (GID,NOMBRE,GEOM )values(7,'Olivar',"
                + "MDSYS.SDO_GEOMETRY(2003,NULL,NULL,MDSYS.SDO_ELEM_INFO_ARRAY(1,1003,1),?))", da.getSQLForInsert(f));
    }

    /** El SDO_GTYPE lleva la dimension de las coordenadas (2), no la topologica. */
    @Test
    public void puntosYLineasConGtypeDe2D() throws Exception {
        OracleLocator9iDataAccesor da = locator(DatosPrueba.esquema());
        String punto = da.toSDOGeom(DatosPrueba.GF.createPoint(new Coordinate(3, 4)), -1);
        assertEquals("MDSYS.SDO_GEOMETRY(2001,NULL,MDSYS.SDO_POINT_TYPE(3.0,4.0,NULL),NULL,NULL)", punto);
        String linea = da.toSDOGeom(DatosPrueba.GF.createLineString(new Coordinate[] { new Coordinate(0, 0),
                new Coordinate(5, 5) }), 23030);
        assertEquals("MDSYS.SDO_GEOMETRY(2002,23030,NULL,MDSYS.SDO_ELEM_INFO_ARRAY(1,2,1),MDSYS.SDO_ORDINATE_ARRAY(?))",
                linea);
    }

    /** Sin servidor las consultas devuelven vacio y no rompen la vista. */
    @Test
    public void sinServidorLaVistaRecibeUnaListaVacia() throws Exception {
        OracleLocator9iDataAccesor da = locator(DatosPrueba.esquema());
        List l = da.query(new Envelope(0, 10, 0, 10));
        assertEquals(0, l.size());
    }

    /** Los NUMBER de las columnas LONG no se recortan a int (2c.18). */
    @Test
    public void losIdentificadoresLongNoSeRecortan() throws Exception {
        BigDecimal gid = new BigDecimal("4100500123");
        assertEquals(new Long(4100500123L), locator(DatosPrueba.esquema()).leerObjeto(gid, AttributeType.LONG));
        OracleAlphaDataAccesor alpha = (OracleAlphaDataAccesor) Class.forName(
                "org.obnenia.sig.core.io.dataaccesor.OracleAlphaDataAccesor").newInstance();
        assertEquals(new Long(4100500123L), alpha.leerObjeto(gid, AttributeType.LONG));
    }
}
