/*
 * Shared fixture for the database accessor tests: a three-column schema keyed on GID, square
 * polygons, features built with a null GID, and three sample parcels. accesorDelCatalogo builds
 * and initializes an accessor by class name against localhost. ejecuta runs raw SQL over JDBC for
 * table setup and teardown. nombres reduces results to a sorted name list, so comparisons do not
 * depend on row order.
 */
package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

/**
 * Datos pequenos para las pruebas de los data accesors: un esquema GID, NOMBRE,
 * GEOM con clave GID y cuadrados sencillos. Tambien, para todas las pruebas, el
 * data accesor creado como lo crea el catalogo y el SQL directo con el usuario siia.
 */
public class DatosPrueba {
    /**
     * A default factory, used to build every test geometry.
     */
    static final GeometryFactory GF = new GeometryFactory();

    static FeatureSchemaWithPK esquema() {
        FeatureSchemaWithPK schema = new FeatureSchemaWithPK();
        schema.setName("parcelas");
        schema.addAttribute("GID", AttributeType.LONG);
        schema.addAttribute("NOMBRE", AttributeType.STRING);
        schema.addAttribute("GEOM", AttributeType.GEOMETRY);
        // Single-column key on GID; accesorDelCatalogo takes attribute 0 of this key as the
        // accessor's primary key column.
        FeaturePrimaryKeyType pk = new FeaturePrimaryKeyType();
        pk.addAttributeType("GID", AttributeType.LONG);
        schema.setPrimaryKeyType(pk);
        return schema;
    }

    static Geometry cuadrado(double x0, double y0, double lado) {
        // The ring is closed by repeating the first point, as a JTS LinearRing requires. The
        // envelope is x0..x0+lado by y0..y0+lado, so cuadrado(20, 20, 10) gives (20, 30, 20, 30).
        Coordinate[] c = { new Coordinate(x0, y0), new Coordinate(x0, y0 + lado), new Coordinate(x0 + lado, y0 + lado),
                new Coordinate(x0 + lado, y0), new Coordinate(x0, y0) };
        return GF.createPolygon(GF.createLinearRing(c), null);
    }

    static Feature feature(FeatureSchemaWithPK schema, Long gid, String nombre, Geometry geom) {
        BasicFeatureWithPK f = new BasicFeatureWithPK(schema);
        f.setAttribute("GID", gid);
        f.setAttribute("NOMBRE", nombre);
        f.setAttribute("GEOM", geom);
        return f;
    }

    /** Tres parcelas: dos cerca del origen y una lejos. */
    static List tresParcelas(FeatureSchemaWithPK schema) {
        List l = new ArrayList();
        // GID is left null so the accessor assigns the keys; the tests expect 1, 2 and 3 in this
        // order. The quote in O'Brien and the letter in Viña test SQL quoting and character
        // encoding. The far square at 100 stays out of the small query windows.
        l.add(feature(schema, null, "Olivar", cuadrado(0, 0, 10)));
        l.add(feature(schema, null, "Viña", cuadrado(20, 20, 10)));
        l.add(feature(schema, null, "O'Brien", cuadrado(100, 100, 10)));
        return l;
    }

    /** Crea el data accesor como el catalogo: por nombre de clase y con los datos de conexion. */
    public static AbstractJumpDataAccesor accesorDelCatalogo(String clase, int puerto, String baseDatos, String tabla,
            FeatureSchemaWithPK schema) throws Exception {
        // The class needs a public no-argument constructor and must extend
        // AbstractJumpDataAccesor, or the cast fails.
        AbstractJumpDataAccesor da = (AbstractJumpDataAccesor) Class.forName(clase).newInstance();
        da.setHost("localhost");
        da.setDataBase(baseDatos);
        da.setUser("siia");
        da.setPassword("siia");
        da.setTableName(tabla);
        da.setPuerto(puerto);
        da.setGeometryColumnName(schema.getSpatialColumnName());
        da.setPrimaryKeyColumnName(schema.getPrimaryKeyType().getAttributeName(0));
        da.setEditable(true);
        da.setSchema(schema);
        // Called last, once the host, table, columns and schema are all set.
        da.initialize();
        return da;
    }

    static FeaturePrimaryKeyValue clave(FeatureSchemaWithPK schema, long gid) {
        FeaturePrimaryKeyValue v = new FeaturePrimaryKeyValue(schema.getPrimaryKeyType());
        v.addFeatureAttr("GID", new Long(gid));
        return v;
    }

    /** Ejecuta las sentencias en la base de datos de esa URL JDBC con el usuario siia */
    public static void ejecuta(String url, String[] sentencias) throws SQLException {
        // Statements run in array order on one connection. The first failure stops the rest, and
        // finally still closes the connection.
        Connection con = DriverManager.getConnection(url, "siia", "siia");
        try {
            Statement st = con.createStatement();
            for (int i = 0; i < sentencias.length; i++) {
                st.execute(sentencias[i]);
            }
            st.close();
        } finally {
            con.close();
        }
    }

    static List nombres(List features) {
        List n = new ArrayList();
        for (Iterator it = features.iterator(); it.hasNext();) {
            n.add(((Feature) it.next()).getAttribute("NOMBRE"));
        }
        // Sorting fixes the order for equality checks; a null NOMBRE would make the sort throw.
        Collections.sort(n);
        return n;
    }

    static List nombres(Feature[] features) {
        List l = new ArrayList();
        for (int i = 0; i < features.length; i++) {
            l.add(features[i]);
        }
        return nombres(l);
    }
}
