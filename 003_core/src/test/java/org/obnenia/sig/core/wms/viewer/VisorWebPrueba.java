package org.obnenia.sig.core.wms.viewer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Aplicacion web del SIIA (src/main/webapp, contexto /siia) en un Jetty 9.4 embebido, sobre una
 * aplicacion web de prueba del catalogo: aplicacion "Visor web de prueba" (WEB), usuario
 * visorweb/clave (usuario por defecto), capas RECINTOS_SIGPAC y POLIGONOS_SIGPAC (tablas
 * vw_recintos y vw_poligonos de datos_siia, provincia 99), PARCELA_CROQUIS_AUX, INSERCION_EN_MAPA y
 * LOCALIZADOR_PARCELAS_SIGPAC (en memoria) y CAPA_SIN_ESTILO (sin estilos ni agrupacion).
 * Las filas se crean antes de arrancar (el servidor de mapas carga las capas al iniciarse) y se
 * borran al parar. Extension de todas las capas: 399000,4099000 - 401000,4101000.
 */
public class VisorWebPrueba {

    static final String CATALOGO = "jdbc:mysql://localhost:3306/catalogo_siia?useUnicode=true&characterEncoding=UTF-8";
    static final String DATOS = "jdbc:mysql://localhost:3306/datos_siia?useUnicode=true&characterEncoding=UTF-8";

    static final long APLICACION = 9401;
    static final String LOGIN = "visorweb";
    static final String PASSWORD = "clave";

    /** Recintos de prueba: R1 (C_PAR 1, C_REC 1) y R2 (C_PAR 1, C_REC 2) contiguos, R3 (C_PAR 2) aparte */
    static final String R1 = "POLYGON((400000 4100000,400100 4100000,400100 4100100,400000 4100100,400000 4100000))";
    static final String R2 = "POLYGON((400100 4100000,400200 4100000,400200 4100100,400100 4100100,400100 4100000))";
    static final String R3 = "POLYGON((400300 4100000,400400 4100000,400400 4100100,400300 4100100,400300 4100000))";

    private static Server servidor;
    private static String base;

    /** Crea las filas de prueba y arranca la aplicacion web; devuelve la URL del contexto */
    public static String arranca() throws Exception {
        borraFilas();
        creaFilas();
        servidor = new Server();
        ServerConnector conector = new ServerConnector(servidor);
        conector.setHost("localhost");
        conector.setPort(0);
        servidor.addConnector(conector);
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath("/siia");
        webapp.setResourceBase("src/main/webapp");
        // las clases y recursos de la aplicacion son los de las pruebas (target/classes)
        webapp.setParentLoaderPriority(true);
        webapp.setThrowUnavailableOnStartupException(true);
        servidor.setHandler(webapp);
        servidor.start();
        base = "http://localhost:" + conector.getLocalPort() + "/siia";
        return base;
    }

    public static void para() throws Exception {
        try {
            if (servidor != null)
                servidor.stop();
        } finally {
            servidor = null;
            borraFilas();
        }
    }

    static void ejecuta(String url, String[] sentencias) throws SQLException {
        Connection con = DriverManager.getConnection(url, "siia", "siia");
        try {
            Statement st = con.createStatement();
            for (int i = 0; i < sentencias.length; i++)
                st.executeUpdate(sentencias[i]);
            st.close();
        } finally {
            con.close();
        }
    }

    private static void creaFilas() throws SQLException {
        String extension = "399000, 4099000, 401000, 4101000";
        ejecuta(DATOS, new String[] {
            // tablas propias, con el esquema de las de datos_siia.sql; los recintos con la pendiente
            // media (PDTE_MEDIA) que lee la informacion SIGPAC
            "CREATE TABLE vw_recintos LIKE recintos_sigpac",
            "ALTER TABLE vw_recintos ADD COLUMN PDTE_MEDIA DOUBLE",
            "CREATE TABLE vw_poligonos LIKE poligonos_sigpac",
            "INSERT INTO vw_recintos (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, PDTE_MEDIA, GEOM) VALUES "
                + "(1, 99, 1, 1, 1, 1, 'TA', '1,12', 10000, 400, 50, 0, 3.5, GeomFromText('" + R1 + "')),"
                + "(2, 99, 1, 1, 1, 2, 'OV', NULL, 10000, 400, 100, 0, 12, GeomFromText('" + R2 + "')),"
                + "(3, 99, 1, 1, 2, 1, 'PS', NULL, 10000, 400, 100, 0, 20, GeomFromText('" + R3 + "'))",
            "INSERT INTO vw_poligonos (GID, C_PV, C_TM, C_POL, GEOM) VALUES "
                + "(1, 99, 1, 1, GeomFromText('POLYGON((400000 4100000,400500 4100000,400500 4100500,400000 4100500,400000 4100000))')),"
                + "(2, 99, 1, 2, GeomFromText('POLYGON((400500 4100000,401000 4100000,401000 4100500,400500 4100500,400500 4100000))'))" });
        ejecuta(CATALOGO, new String[] {
            "INSERT INTO agrupaciones_capas (ID, T_NOMBRE, T_DESCRIPCION) VALUES (9401, 'Capas SIGPAC web', 'Prueba del visor web')",
            "INSERT INTO capas (ID, T_NOMBRE, T_NOMBRE_PUBLICO, T_DESCRIPCION, F_CREACION, N_MINX, N_MINY, N_MAXX, N_MAXY, N_PRIORIDAD, N_ORDEN_PICK, ID_AGRUPACION, ID_SPATIAL_REFERENCE) VALUES "
                + "(9401, 'RECINTOS_SIGPAC', 'Recintos', 'Recintos', '2006-01-01', " + extension + ", 0, 94, 9401, 1),"
                + "(9402, 'POLIGONOS_SIGPAC', 'Poligonos', 'Poligonos', '2006-01-01', " + extension + ", 0, 95, 9401, 1),"
                + "(9403, 'PARCELA_CROQUIS_AUX', 'Croquis', 'Croquis', '2006-01-01', " + extension + ", 0, 93, 9401, 1),"
                + "(9404, 'INSERCION_EN_MAPA', 'Insercion', 'Insercion', '2006-01-01', " + extension + ", 0, 92, 9401, 1),"
                + "(9405, 'LOCALIZADOR_PARCELAS_SIGPAC', 'Localizador', 'Localizador', '2006-01-01', " + extension + ", 0, 91, 9401, 1),"
                + "(9406, 'CAPA_SIN_ESTILO', 'Sin estilo', 'Sin estilo', '2006-01-01', " + extension + ", 0, 96, NULL, 1)",
            "INSERT INTO esquemas_capas (ID, ID_CAPA) VALUES (9401, 9401), (9402, 9402), (9403, 9403), (9404, 9404), (9405, 9405), (9406, 9406)",
            // tipos: 1 STRING, 2 INTEGER, 3 DOUBLE, 5 GEOMETRY, 7 LONG
            "INSERT INTO atributos_capas (ID, T_NOMBRE, T_NOMBRE_PUBLICO, L_CLAVE_PRIMARIA, L_CONSULTABLE, N_ORDEN_SECUENCIA, N_ORDENAR_POR, ID_ESQUEMA, ID_TIPO) VALUES "
                + "(94001, 'GID', 'GID', 1, 0, 1, 1, 9401, 7), (94002, 'C_PV', 'Provincia', 0, 1, 2, 2, 9401, 2),"
                + "(94003, 'C_TM', 'Municipio', 0, 1, 3, 3, 9401, 2), (94004, 'C_POL', 'Poligono', 0, 1, 4, 4, 9401, 2),"
                + "(94005, 'C_PAR', 'Parcela', 0, 1, 5, 5, 9401, 2), (94006, 'C_REC', 'Recinto', 0, 1, 6, 6, 9401, 2),"
                + "(94007, 'C_USO', 'Uso', 0, 1, 7, 7, 9401, 1), (94008, 'C_INCIDENCIAS', 'Incidencias', 0, 1, 8, 8, 9401, 1),"
                + "(94009, 'AREA', 'Superficie', 0, 1, 9, 9, 9401, 3), (94010, 'PERIMETRO', 'Perimetro', 0, 0, 10, 10, 9401, 3),"
                + "(94011, 'COEF_REG', 'Coef. regadio', 0, 1, 11, 11, 9401, 3), (94012, 'COEF_PAS', 'Coef. pastos', 0, 1, 12, 12, 9401, 3),"
                + "(94013, 'GEOM', 'GEOM', 0, 0, 14, 14, 9401, 5), (94014, 'PDTE_MEDIA', 'Pendiente', 0, 1, 13, 13, 9401, 3),"
                + "(94021, 'GID', 'GID', 1, 0, 1, 1, 9402, 7), (94022, 'C_PV', 'Provincia', 0, 1, 2, 2, 9402, 2),"
                + "(94023, 'C_TM', 'Municipio', 0, 1, 3, 3, 9402, 2), (94024, 'C_POL', 'Poligono', 0, 1, 4, 4, 9402, 2),"
                + "(94025, 'GEOM', 'GEOM', 0, 0, 5, 5, 9402, 5),"
                + "(94031, 'GID', 'GID', 1, 0, 1, 1, 9403, 7), (94032, 'GEOM', 'GEOM', 0, 0, 2, 2, 9403, 5),"
                + "(94041, 'GID', 'GID', 1, 0, 1, 1, 9404, 7), (94042, 'GEOM', 'GEOM', 0, 0, 2, 2, 9404, 5),"
                + "(94051, 'GID', 'GID', 1, 0, 1, 1, 9405, 7), (94052, 'GEOM', 'GEOM', 0, 0, 2, 2, 9405, 5),"
                + "(94061, 'GID', 'GID', 1, 0, 1, 1, 9406, 7), (94062, 'GEOM', 'GEOM', 0, 0, 2, 2, 9406, 5)",
            "INSERT INTO feature_data_accesors (ID, T_TIPO, T_DESCRIPCION, ID_DATA_SOURCE, T_TABLA) VALUES "
                + "(9401, 'DB', 'recintos del visor web', 1, 'vw_recintos'), (9402, 'DB', 'poligonos del visor web', 1, 'vw_poligonos')",
            "INSERT INTO columnas_geometria (ID, T_NOMBRE, N_COORD_DIMENSION, N_MAX_PPR, L_EN_MEMORIA, ID_CAPA, ID_TIPO_GEOMETRIA, ID_TIPO_ALMACENAMIENTO, ID_DATA_ACCESOR) VALUES "
                + "(9401, 'GEOM', 2, 0, 0, 9401, 4, 1, 9401), (9402, 'GEOM', 2, 0, 0, 9402, 4, 1, 9402),"
                + "(9403, 'GEOM', 2, 0, 1, 9403, 4, 1, NULL), (9404, 'GEOM', 2, 0, 1, 9404, 2, 1, NULL),"
                + "(9405, 'GEOM', 2, 0, 1, 9405, 4, 1, NULL), (9406, 'GEOM', 2, 0, 1, 9406, 4, 1, NULL)",
            "INSERT INTO estilos (ID, T_NOMBRE, T_TITULO, T_FEATURE_TYPE_NAME, ID_CAPA) VALUES "
                + "(9401, 'Recintos web', 'Recintos web', 'Recintos web', 9401), (9402, 'Poligonos web', 'Poligonos web', 'Poligonos web', 9402),"
                + "(9403, 'Croquis web', 'Croquis web', 'Croquis web', 9403), (9404, 'Insercion web', 'Insercion web', 'Insercion web', 9404),"
                + "(9405, 'Localizador web', 'Localizador web', 'Localizador web', 9405),"
                // segundo estilo de los recintos: el activo es el primero
                + "(9406, 'Recintos web usos', 'Recintos web usos', 'Recintos web usos', 9401)",
            "INSERT INTO reglas_estilo (ID, T_NOMBRE, T_TITULO, N_ESCALA_MIN, N_ESCALA_MAX, ID_ESTILO) VALUES "
                + "(9401, 'Recintos', 'Recintos', 0, 100000000, 9401), (9402, 'Poligonos', 'Poligonos', 0, 100000000, 9402),"
                + "(9403, 'Croquis', 'Croquis', 0, 100000000, 9403), (9404, 'Insercion', 'Insercion', 0, 100000000, 9404),"
                + "(9405, 'Localizador', 'Localizador', 0, 100000000, 9405), (9406, 'Usos', 'Usos', 0, 100000000, 9406)",
            "INSERT INTO simbolizadores (ID, T_TIPO, T_NOMBRE, T_GEOMETRIA, ID_REGLA, ID_STROKE, ID_FILL) VALUES "
                + "(9401, 'POLYGON', 'Recintos', 'GEOM', 9401, 3, 3), (9402, 'POLYGON', 'Poligonos', 'GEOM', 9402, 2, 2),"
                + "(9403, 'POLYGON', 'Croquis', 'GEOM', 9403, 5, 10), (9404, 'LINE', 'Insercion', 'GEOM', 9404, 5, NULL),"
                + "(9405, 'POLYGON', 'Localizador', 'GEOM', 9405, 6, 13), (9406, 'POLYGON', 'Usos', 'GEOM', 9406, 1, 4)",
            "INSERT INTO metadatos (ID, T_NOMBRE_CAMPO, T_DESCRIPCION, ID_CAPA) VALUES (9401, 'Fuente', 'SIGPAC de prueba', 9401), (9402, 'Escala', '1:5.000', 9401)",
            "INSERT INTO aplicaciones (ID, T_TIPO, T_NOMBRE, T_DESCRIPCION, N_ORDEN, N_AMBITO) VALUES (9401, 'WEB', 'Visor web de prueba', 'Visor WMS', 99, 1)",
            "INSERT INTO modulos (ID, T_TIPO, T_NOMBRE) VALUES (9401, 'WEB', 'Localizador web de prueba')",
            "INSERT INTO aplicaciones_modulos (ID, N_ORDEN, L_SEPARADOR, ID_MODULO, ID_APLICACION) VALUES (9401, 1, 0, 9401, 9401)",
            "INSERT INTO aplicaciones_capas (ID, L_EDITABLE, L_SELECCIONABLE, ID_APLICACION, ID_CAPA) VALUES "
                + "(9401, 0, 1, 9401, 9401), (9402, 0, 1, 9401, 9402), (9403, 1, 1, 9401, 9403), (9404, 1, 1, 9401, 9404),"
                + "(9405, 1, 1, 9401, 9405), (9406, 0, 0, 9401, 9406)",
            "INSERT INTO usuarios (ID, T_LOGIN, T_PASSWORD, L_ADMINISTRADOR, T_NOMBRE) VALUES (9401, '" + LOGIN + "', '" + PASSWORD + "', 0, 'Visor web')",
            "INSERT INTO usuarios_aplicaciones (ID, L_USUARIO_POR_DEFECTO, ID_USUARIO, ID_APLICACION) VALUES (9401, 1, 9401, 9401)",
            "INSERT INTO usuarios_modulos (ID_USUARIO, ID_MODULO) VALUES (9401, 9401)",
            "INSERT INTO usuarios_capas (ID, L_ACTIVA, L_VISIBLE, ID_CAPA, ID_USUARIO) VALUES "
                + "(9401, 1, 1, 9401, 9401), (9402, 1, 1, 9402, 9401), (9403, 1, 1, 9403, 9401), (9404, 1, 1, 9404, 9401),"
                + "(9405, 1, 1, 9405, 9401), (9406, 1, 1, 9406, 9401)" });
    }

    private static void borraFilas() throws SQLException {
        ejecuta(DATOS, new String[] {
            "DROP TABLE IF EXISTS vw_recintos",
            "DROP TABLE IF EXISTS vw_poligonos" });
        ejecuta(CATALOGO, new String[] {
            "DELETE FROM temas_gis WHERE ID_SESION IN (SELECT ID FROM sesiones_gis WHERE ID_USUARIO_APLICACION = 9401)",
            "DELETE FROM sesiones_gis WHERE ID_USUARIO_APLICACION = 9401",
            "DELETE FROM usuarios_capas WHERE ID_USUARIO = 9401",
            "DELETE FROM usuarios_modulos WHERE ID_USUARIO = 9401",
            "DELETE FROM usuarios_aplicaciones WHERE ID = 9401",
            "DELETE FROM usuarios WHERE ID = 9401",
            "DELETE FROM aplicaciones_capas WHERE ID_APLICACION = 9401",
            "DELETE FROM aplicaciones_modulos WHERE ID_APLICACION = 9401",
            "DELETE FROM modulos WHERE ID = 9401",
            "DELETE FROM aplicaciones WHERE ID = 9401",
            "DELETE FROM metadatos WHERE ID_CAPA BETWEEN 9401 AND 9406",
            "DELETE FROM simbolizadores WHERE ID BETWEEN 9401 AND 9406",
            "DELETE FROM reglas_estilo WHERE ID BETWEEN 9401 AND 9406",
            "DELETE FROM estilos WHERE ID BETWEEN 9401 AND 9406",
            "DELETE FROM columnas_geometria WHERE ID_CAPA BETWEEN 9401 AND 9406",
            "DELETE FROM feature_data_accesors WHERE ID IN (9401, 9402)",
            "DELETE FROM atributos_capas WHERE ID_ESQUEMA BETWEEN 9401 AND 9406",
            "DELETE FROM esquemas_capas WHERE ID BETWEEN 9401 AND 9406",
            "DELETE FROM capas WHERE ID BETWEEN 9401 AND 9406",
            "DELETE FROM agrupaciones_capas WHERE ID = 9401" });
    }

    /**
     * Un navegador: guarda la cookie de la sesion web y envia formularios POST al controlador
     * (/servlet/visorWMS) o peticiones GET a la aplicacion.
     */
    public static class Navegador {
        private String cookie;
        /** Ultima respuesta */
        int estado;
        String tipo;

        /** POST accion=... y pares nombre, valor; devuelve la pagina */
        String accion(String accion, String[] parametros) throws IOException {
            StringBuffer cuerpo = new StringBuffer("accion=").append(URLEncoder.encode(accion, "UTF-8"));
            for (int i = 0; i + 1 < parametros.length; i += 2)
                cuerpo.append('&').append(URLEncoder.encode(parametros[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(parametros[i + 1], "UTF-8"));
            return new String(envia("/servlet/visorWMS", "application/x-www-form-urlencoded; charset=UTF-8",
                cuerpo.toString().getBytes("UTF-8")), "UTF-8");
        }

        String accion(String accion) throws IOException {
            return accion(accion, new String[0]);
        }

        /** GET de una ruta de la aplicacion (con su consulta) */
        byte[] get(String ruta) throws IOException {
            HttpURLConnection con = abre(ruta);
            return lee(con);
        }

        /** POST de un cuerpo ya hecho */
        byte[] envia(String ruta, String tipoContenido, byte[] cuerpo) throws IOException {
            HttpURLConnection con = abre(ruta);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", tipoContenido);
            OutputStream out = con.getOutputStream();
            out.write(cuerpo);
            out.close();
            return lee(con);
        }

        private HttpURLConnection abre(String ruta) throws IOException {
            HttpURLConnection con = (HttpURLConnection) new URL(base + ruta).openConnection();
            con.setInstanceFollowRedirects(false);
            if (cookie != null)
                con.setRequestProperty("Cookie", cookie);
            return con;
        }

        private byte[] lee(HttpURLConnection con) throws IOException {
            estado = con.getResponseCode();
            tipo = con.getContentType();
            String nueva = con.getHeaderField("Set-Cookie");
            if (nueva != null && nueva.startsWith("JSESSIONID"))
                cookie = nueva.substring(0, nueva.indexOf(';') > 0 ? nueva.indexOf(';') : nueva.length());
            InputStream in = estado >= 400 ? con.getErrorStream() : con.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    bytes.write(buffer, 0, n);
                in.close();
            }
            return bytes.toByteArray();
        }

        /** Entra en la aplicacion de prueba con el usuario y abre el visor (V2 y V4): devuelve el mapa */
        String entraEnElVisor() throws IOException {
            accion("InicioAplicaciones");
            accion("ControlDeAcceso", new String[] { "login", LOGIN, "password", PASSWORD,
                "aplicacion", String.valueOf(APLICACION), "width", "1000", "height", "750" });
            return accion("InicializaGISSession");
        }
    }

    /** Texto del elemento con ese id (hasta la etiqueta que cierra su contenido) o null */
    static String elemento(String pagina, String id) {
        int i = pagina.indexOf("id=\"" + id + "\"");
        if (i < 0)
            return null;
        int desde = pagina.indexOf('>', i) + 1;
        int hasta = pagina.indexOf("</", desde);
        return pagina.substring(desde, hasta).trim();
    }

    /** Extension actual del mapa (xmin, ymin, xmax, ymax) que muestra la pagina */
    static double[] bbox(String pagina) {
        String[] partes = elemento(pagina, "bbox").split(",");
        double[] bbox = new double[4];
        for (int i = 0; i < 4; i++)
            bbox[i] = Double.parseDouble(partes[i]);
        return bbox;
    }
}
