/*
 * Base class for tests on an on-demand feature collection backed by a small MySQL table. Before
 * each test it drops and recreates the table with a spatial index on GEOM and builds a schema
 * whose primary key is the LONG column GID. It then wires an accessor, built as the catalog builds
 * one, into the collection and adds three 10-by-10 square parcels through it. After each test the
 * table is dropped, and subclasses reach the schema and the collection through the package-visible
 * fields.
 */
package org.obnenia.sig.core.feature;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.obnenia.sig.core.io.dataaccesor.DatosPrueba;

/**
 * Capa MySQL 5 pequena (tres recintos) servida por una FeatureCollectionOnDemand
 * montada como la montan JUMPFachadaCatalogo y MapServerCatalog.
 */
public abstract class CapaOnDemandPrueba {
    static final String URL = "jdbc:mysql://localhost:3306/datos_siia";
    static final String TABLA = "recintos_prueba_i5";
    static final GeometryFactory GF = new GeometryFactory();

    FeatureSchemaWithPK schema;
    FeatureCollectionOnDemand fc;

    /**
     * Builds a closed ring of five points, the last repeating the first so the ring closes. For
     * example, cuadrado(20, 0, 10) spans x 20 to 30 and y 0 to 10.
     */
    static com.vividsolutions.jts.geom.Geometry cuadrado(double x, double y, double lado) {
        Coordinate[] c = { new Coordinate(x, y), new Coordinate(x, y + lado), new Coordinate(x + lado, y + lado),
                new Coordinate(x + lado, y), new Coordinate(x, y) };
        return GF.createPolygon(GF.createLinearRing(c), null);
    }

    protected void sql(String sentencia) throws Exception {
        DatosPrueba.ejecuta(URL, new String[] { sentencia });
    }

    /**
     * Sets only USO and the geometry on the new feature; GID is left unset here.
     */
    protected BasicFeatureWithPK recinto(String uso, double x, double y) {
        BasicFeatureWithPK f = new BasicFeatureWithPK(schema);
        f.setAttribute("USO", uso);
        f.setGeometry(cuadrado(x, y, 10));
        return f;
    }

    /**
     * Collects the USO values and sorts them, so tests compare contents regardless of the order
     * the collection returns. The three initial parcels give [OV, OV, TA].
     */
    protected static List usos(List features) {
        List l = new ArrayList();
        for (Iterator it = features.iterator(); it.hasNext();) {
            l.add(((Feature) it.next()).getAttribute("USO"));
        }
        Collections.sort(l);
        return l;
    }

    @Before
    public void creaCapa() throws Exception {
        // Loading the driver class registers it before the first statement runs.
        Class.forName("com.mysql.jdbc.Driver");
        // Dropping first means a table left over from an aborted run does not make the CREATE
        // fail.
        sql("DROP TABLE IF EXISTS " + TABLA);
        sql("CREATE TABLE " + TABLA + " (GID BIGINT NOT NULL PRIMARY KEY, USO VARCHAR(4),"
                + " GEOM GEOMETRY NOT NULL, SPATIAL INDEX(GEOM))");
        schema = new FeatureSchemaWithPK();
        schema.setName("Recintos SigPac");
        schema.addAttribute("GID", AttributeType.LONG);
        schema.addAttribute("USO", AttributeType.STRING);
        schema.addAttribute("GEOM", AttributeType.GEOMETRY);
        FeaturePrimaryKeyType pk = new FeaturePrimaryKeyType();
        pk.addAttributeType("GID", AttributeType.LONG);
        schema.setPrimaryKeyType(pk);

        // como JUMPFachadaCatalogo / MapServerCatalog
        AbstractJumpDataAccesor da = DatosPrueba.accesorDelCatalogo(
                "org.obnenia.sig.core.io.dataaccesor.MySQL5DataAccesor", 3306, "datos_siia", TABLA, schema);
        // An envelope of 0 to 100 on both axes covers all three squares; the farthest one spans 80
        // to 90.
        da.setEnvelope(new Envelope(0, 100, 0, 100));
        fc = new FeatureCollectionOnDemand(schema);
        fc.setDataAccesor(da);

        List iniciales = new ArrayList();
        iniciales.add(recinto("OV", 0, 0));
        iniciales.add(recinto("TA", 20, 0));
        iniciales.add(recinto("OV", 80, 80));
        // Two parcels share the use OV at opposite corners, and the TA parcel sits next to the
        // first one.
        fc.addAll(iniciales);
    }

    @After
    public void borraCapa() throws Exception {
        // Drops the table after each test, so the next creaCapa starts from an empty table.
        sql("DROP TABLE IF EXISTS " + TABLA);
    }
}
