package org.obnenia.sig.applications.CatalogoSIIA;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Datos SIGPAC pequenos en la base de datos datos_siia (las tablas de las capas del catalogo de
 * "SIIA v1.0"), en la provincia 29 (Malaga), con claves 99000xx que no usa nadie mas:
 * <ul>
 * <li>municipios 990 "Prueba SIIA" y 991 "Ábalos de prueba";</li>
 * <li>poligonos 7 y 8 del municipio 990;</li>
 * <li>recintos del poligono 7: parcela 31 con los recintos 1 (50x50 m, uso SX1, incidencias 9901 y 9902)
 * y 2 (50x25 m, uso SX2, sin incidencias), parcela 32 con el recinto 1 (100x100 m); del poligono 8:
 * parcela 31 recinto 1;</li>
 * <li>olivos: dos en la parcela 31 del poligono 7 y uno en la parcela 32;</li>
 * <li>usos SX1, SX2 e incidencias 9901, 9902.</li>
 * </ul>
 */
public class DatosSigpacPrueba {
    /**
     * All test classes share this database. Test rows use GIDs 9900001 to 9900099, so borra can
     * delete exactly them and leave every other row alone.
     */
    public static final String URL = "jdbc:mysql://localhost:3306/datos_siia?useUnicode=true&characterEncoding=UTF-8";

    /** Esquina inferior izquierda del poligono 7 (UTM). */
    public static final double X0 = 350000;
    /**
     * Every geometry is placed relative to X0, Y0. For example, polygon 7 spans X0..X0+1000 by
     * Y0..Y0+1000, and recinto 1 of parcel 31 is its 50x50 m lower-left corner.
     */
    public static final double Y0 = 4060000;

    /**
     * These must equal the combo items exactly, "code - name", accents included.
     */
    public static final String PROVINCIA = "29 - Málaga";
    public static final String MUNICIPIO = "990 - Prueba SIIA";
    public static final String OTRO_MUNICIPIO = "991 - Ábalos de prueba";

    /**
     * Builds a closed WKT ring: lower left, lower right, upper right, upper left, then back to the
     * first point. For example, rectangulo(0, 0, 50, 25) gives POLYGON((0.0 0.0,50.0 0.0,50.0
     * 25.0,0.0 25.0,0.0 0.0)).
     */
    static String rectangulo(double x, double y, double ancho, double alto) {
        return "GeomFromText('POLYGON((" + x + " " + y + "," + (x + ancho) + " " + y + "," + (x + ancho) + " "
                + (y + alto) + "," + x + " " + (y + alto) + "," + x + " " + y + "))')";
    }

    static String punto(double x, double y) {
        return "GeomFromText('POINT(" + x + " " + y + ")')";
    }

    /**
     * Statements run in order on one connection. The first one that fails throws, and the later
     * ones are not run. The connection is closed either way.
     */
    public static void sql(String[] sentencias) throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        Connection con = DriverManager.getConnection(URL, "siia", "siia");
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

    public static void crea() throws Exception {
        // Deleting first keeps a run that died before its @AfterClass from causing duplicate keys
        // on the next run.
        borra();
        // AREA matches each geometry: 50x50 = 2500 and 50x25 = 1250, read by the report as 0.25
        // and 0.125 ha. Each olive point lies inside the recinto it names, and 9900003 lies in
        // parcel 32.
        sql(new String[] {
            "INSERT INTO municipios VALUES (9900001, 29, 990, 'Prueba SIIA', 2005, 30, "
                + rectangulo(X0 - 1000, Y0 - 1000, 4000, 4000) + ")",
            "INSERT INTO municipios VALUES (9900002, 29, 991, 'Ábalos de prueba', 2005, 30, "
                + rectangulo(X0 + 3000, Y0 - 1000, 4000, 4000) + ")",
            "INSERT INTO poligonos_sigpac VALUES (9900001, 29, 990, 7, " + rectangulo(X0, Y0, 1000, 1000) + ")",
            "INSERT INTO poligonos_sigpac VALUES (9900002, 29, 990, 8, " + rectangulo(X0 + 1000, Y0, 1000, 1000) + ")",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (9900001, 29, 990, 7, 31, 1, 'SX1', '9901,9902', 2500, 200, 0.5, NULL, "
                + rectangulo(X0, Y0, 50, 50) + ")",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (9900002, 29, 990, 7, 31, 2, 'SX2', NULL, 1250, 150, NULL, NULL, "
                + rectangulo(X0 + 50, Y0, 50, 25) + ")",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (9900003, 29, 990, 7, 32, 1, 'SX1', NULL, 10000, 400, NULL, NULL, "
                + rectangulo(X0 + 200, Y0 + 200, 100, 100) + ")",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (9900004, 29, 990, 8, 31, 1, 'SX2', NULL, 2500, 200, NULL, NULL, "
                + rectangulo(X0 + 1100, Y0 + 100, 50, 50) + ")",
            "INSERT INTO OLIVOS (GID, PROV_SP, MUN_SP, POL_SP, PARC_SP, R_SP, X, Y, TEXTO, GEOM) VALUES "
                + "(9900001, 29, 990, 7, 31, 1, " + (X0 + 10) + ", " + (Y0 + 10) + ", NULL, " + punto(X0 + 10, Y0 + 10) + "),"
                + "(9900002, 29, 990, 7, 31, 2, " + (X0 + 60) + ", " + (Y0 + 10) + ", 'A', " + punto(X0 + 60, Y0 + 10) + "),"
                + "(9900003, 29, 990, 7, 32, 1, " + (X0 + 250) + ", " + (Y0 + 250) + ", NULL, " + punto(X0 + 250, Y0 + 250) + ")",
            "INSERT INTO usos_sigpac VALUES ('SX1', 'Olivar (prueba SIIA)'), ('SX2', 'Tierra arable (prueba SIIA)')",
            "INSERT INTO incidencias_sigpac VALUES (9901, 'Pendiente (prueba SIIA)'), (9902, 'Linde (prueba SIIA)')" });
    }

    /**
     * Deletes only the test keys. With no test rows present, each statement just affects zero
     * rows.
     */
    public static void borra() throws Exception {
        sql(new String[] {
            "DELETE FROM municipios WHERE GID BETWEEN 9900001 AND 9900099",
            "DELETE FROM poligonos_sigpac WHERE GID BETWEEN 9900001 AND 9900099",
            "DELETE FROM recintos_sigpac WHERE GID BETWEEN 9900001 AND 9900099",
            "DELETE FROM OLIVOS WHERE GID BETWEEN 9900001 AND 9900099",
            "DELETE FROM usos_sigpac WHERE CODIGO IN ('SX1', 'SX2')",
            "DELETE FROM incidencias_sigpac WHERE ID_INCIDENCIA IN (9901, 9902)" });
    }
}
