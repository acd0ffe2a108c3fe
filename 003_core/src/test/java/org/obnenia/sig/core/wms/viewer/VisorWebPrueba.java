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
import java.sql.ResultSet;
import java.sql.SQLException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.obnenia.sig.core.io.dataaccesor.DatosPrueba;
import org.obnenia.sig.core.mapServer.ServletMapServer;

/**
 * Aplicacion web del SIIA (src/main/webapp, contexto /siia) en un Jetty 9.4 embebido, con la aplicacion
 * web que trae el catalogo (catalogo_siia_web.sql): "Visor SIGPAC", usuario siia/siia (su usuario por
 * defecto) y sus capas RECINTOS_SIGPAC y POLIGONOS_SIGPAC (tablas recintos_sigpac y poligonos_sigpac de
 * datos_siia), PARCELA_CROQUIS_AUX, INSERCION_EN_MAPA y LOCALIZADOR_PARCELAS_SIGPAC (en memoria), OLIVAR y
 * FRUTALES_CON_CASCARA. La prueba pone sus recintos y poligonos (GID 94xxxx, provincia 99) y, solo
 * mientras dura, un segundo estilo de los recintos; lo borra al parar, con las sesiones que hayan guardado
 * las pruebas.
 * Se entra con la extension inicial 399000,4099000 - 401000,4101000.
 */
public class VisorWebPrueba {

    /**
     * useUnicode and characterEncoding make texts such as Campaña go to and from MySQL as UTF-8.
     */
    static final String CATALOGO = "jdbc:mysql://localhost:3306/catalogo_siia?useUnicode=true&characterEncoding=UTF-8";
    static final String DATOS = "jdbc:mysql://localhost:3306/datos_siia?useUnicode=true&characterEncoding=UTF-8";

    /** Aplicacion, usuario y capa de los recintos del catalogo */
    static final long APLICACION = 4;
    static final String LOGIN = "siia";
    static final String PASSWORD = "siia";
    /**
     * This is the id of the recintos layer in the catalogue; the extra style hangs from it through
     * ID_CAPA.
     */
    static final long CAPA_RECINTOS = 301;
    /** Fila de usuarios_aplicaciones de siia en el visor: la de sus sesiones guardadas */
    private static final long USUARIO_APLICACION = 4;
    static final String BBOX_INICIAL = "399000,4099000,401000,4101000";

    /** Recintos de prueba: R1 (C_PAR 1, C_REC 1) y R2 (C_PAR 1, C_REC 2) contiguos, R3 (C_PAR 2) aparte */
    static final String R1 = "POLYGON((400000 4100000,400100 4100000,400100 4100100,400000 4100100,400000 4100000))";
    static final String R2 = "POLYGON((400100 4100000,400200 4100000,400200 4100100,400100 4100100,400100 4100000))";
    static final String R3 = "POLYGON((400300 4100000,400400 4100000,400400 4100100,400300 4100100,400300 4100000))";

    private static Server servidor;
    private static String base;
    /** Ultima sesion guardada antes de arrancar (-1 sin arrancar): las de despues son de las pruebas */
    private static long ultimaSesion = -1;

    /** Crea las filas de prueba y arranca la aplicacion web; devuelve la URL del contexto */
    public static String arranca() throws Exception {
        // This clears rows left by a run that stopped before para(). ultimaSesion is still -1
        // here, so no sessions are touched.
        borraFilas();
        // The last ID is read after the cleanup and before any test saves, so every session with a
        // higher ID belongs to the tests.
        ultimaSesion = ultimaSesion();
        creaFilas();
        ServletMapServer.isInitialize = false; // el servidor de mapas de otra prueba de esta JVM no vale
        servidor = new Server();
        ServerConnector conector = new ServerConnector(servidor);
        conector.setHost("localhost");
        // Port 0 lets the system pick a free port; the real one is read back after start.
        conector.setPort(0);
        servidor.addConnector(conector);
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath("/siia");
        webapp.setResourceBase("src/main/webapp");
        // las clases y recursos de la aplicacion son los de las pruebas (target/classes)
        webapp.setParentLoaderPriority(true);
        // A failure while starting the web application makes start() throw instead of leaving the
        // context unavailable.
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
            // This runs even if stop fails; a later para() then finds no server to stop.
            servidor = null;
            borraFilas();
        }
    }

    private static long ultimaSesion() throws SQLException {
        Connection con = DriverManager.getConnection(CATALOGO, "siia", "siia");
        try {
            // COALESCE gives 0 on an empty table, so every session saved later counts as one of
            // the tests'.
            ResultSet rs = con.createStatement().executeQuery("SELECT COALESCE(MAX(ID), 0) FROM sesiones_gis");
            rs.next();
            return rs.getLong(1);
        } finally {
            con.close();
        }
    }

    /** Borra las sesiones que han guardado las pruebas */
    static void borraSesiones() throws SQLException {
        // Only sessions of this user with an ID above ultimaSesion are removed. temas_gis goes
        // first because its subquery needs the sessions still present.
        String sesiones = "SELECT ID FROM sesiones_gis WHERE ID_USUARIO_APLICACION = " + USUARIO_APLICACION + " AND ID > " + ultimaSesion;
        DatosPrueba.ejecuta(CATALOGO, new String[] {
            "DELETE FROM temas_gis WHERE ID_SESION IN (" + sesiones + ")",
            "DELETE FROM sesiones_gis WHERE ID_USUARIO_APLICACION = " + USUARIO_APLICACION + " AND ID > " + ultimaSesion });
    }

    private static void creaFilas() throws SQLException {
        // GIDs stay within 940001-940099 with province 99, the range borraFilas deletes.
        DatosPrueba.ejecuta(DATOS, new String[] {
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, PDTE_MEDIA, GEOM) VALUES "
                + "(940001, 99, 1, 1, 1, 1, 'TA', '1,12', 10000, 400, 50, 0, 3.5, GeomFromText('" + R1 + "')),"
                + "(940002, 99, 1, 1, 1, 2, 'OV', NULL, 10000, 400, 100, 0, 12, GeomFromText('" + R2 + "')),"
                + "(940003, 99, 1, 1, 2, 1, 'PS', NULL, 10000, 400, 100, 0, 20, GeomFromText('" + R3 + "'))",
            "INSERT INTO poligonos_sigpac (GID, C_PV, C_TM, C_POL, GEOM) VALUES "
                + "(940001, 99, 1, 1, GeomFromText('POLYGON((400000 4100000,400500 4100000,400500 4100500,400000 4100500,400000 4100000))')),"
                + "(940002, 99, 1, 2, GeomFromText('POLYGON((400500 4100000,401000 4100000,401000 4100500,400500 4100500,400500 4100000))'))" });
        // Style, rule and symbolizer share ID 9406. borraFilas deletes them in reverse order,
        // symbolizer first, because each one points to the one before through ID_REGLA and
        // ID_ESTILO.
        DatosPrueba.ejecuta(CATALOGO, new String[] {
            // segundo estilo de los recintos: el activo es el primero, el del catalogo
            "INSERT INTO estilos (ID, T_NOMBRE, T_TITULO, T_FEATURE_TYPE_NAME, ID_CAPA) VALUES (9406, 'Recintos web usos', 'Usos', 'Recintos web usos', " + CAPA_RECINTOS + ")",
            "INSERT INTO reglas_estilo (ID, T_NOMBRE, T_TITULO, N_ESCALA_MIN, N_ESCALA_MAX, ID_ESTILO) VALUES (9406, 'Usos', 'Usos', 0, 100000000, 9406)",
            "INSERT INTO simbolizadores (ID, T_TIPO, T_NOMBRE, T_GEOMETRIA, ID_REGLA, ID_STROKE, ID_FILL) VALUES (9406, 'POLYGON', 'Usos', 'GEOM', 9406, 1, 4)" });
    }

    private static void borraFilas() throws SQLException {
        DatosPrueba.ejecuta(DATOS, new String[] {
            "DELETE FROM recintos_sigpac WHERE GID BETWEEN 940001 AND 940099",
            "DELETE FROM poligonos_sigpac WHERE GID BETWEEN 940001 AND 940099" });
        // Before arranca has read ultimaSesion, the value is -1, and ID > -1 would delete all of
        // this user's sessions.
        if (ultimaSesion >= 0)
            borraSesiones();
        DatosPrueba.ejecuta(CATALOGO, new String[] {
            "DELETE FROM simbolizadores WHERE ID = 9406",
            "DELETE FROM reglas_estilo WHERE ID = 9406",
            "DELETE FROM estilos WHERE ID = 9406" });
    }

    /**
     * Un navegador: guarda la cookie de la sesion web y envia formularios POST al controlador
     * (/servlet/visorWMS) o peticiones GET a la aplicacion.
     */
    public static class Navegador {
        /**
         * This holds only the JSESSIONID=value part, without the attributes after ';'.
         */
        private String cookie;
        /** Ultima respuesta */
        int estado;
        String tipo;

        /** POST accion=... y pares nombre, valor; devuelve la pagina */
        String accion(String accion, String[] parametros) throws IOException {
            StringBuffer cuerpo = new StringBuffer("accion=").append(URLEncoder.encode(accion, "UTF-8"));
            // A trailing name without a value is left out.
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
            // Redirects are not followed, so a 3xx response, its status and its cookie are seen
            // here.
            con.setInstanceFollowRedirects(false);
            if (cookie != null)
                con.setRequestProperty("Cookie", cookie);
            return con;
        }

        private byte[] lee(HttpURLConnection con) throws IOException {
            estado = con.getResponseCode();
            tipo = con.getContentType();
            String nueva = con.getHeaderField("Set-Cookie");
            // Only a JSESSIONID cookie replaces the stored one; other cookies are ignored.
            if (nueva != null && nueva.startsWith("JSESSIONID"))
                cookie = nueva.substring(0, nueva.indexOf(';') > 0 ? nueva.indexOf(';') : nueva.length());
            // For status 400 or above the body comes from getErrorStream, because getInputStream
            // throws there. When that stream is null the result is empty.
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

        /** Entra en el visor con el usuario y la extension inicial y lo abre: devuelve el mapa */
        String entraEnElVisor() throws IOException {
            // The steps are start, log in, then open the map, all in the same web session through
            // the cookie. The map is 1000 x 750 pixels over BBOX_INICIAL.
            accion("InicioAplicaciones");
            accion("ControlDeAcceso", new String[] { "login", LOGIN, "password", PASSWORD,
                "aplicacion", String.valueOf(APLICACION), "width", "1000", "height", "750", "bbox", BBOX_INICIAL });
            return accion("InicializaGISSession");
        }
    }

    /** Texto del elemento con ese id (hasta la etiqueta que cierra su contenido) o null */
    static String elemento(String pagina, String id) {
        // Only the first match is used. The text runs from the end of the opening tag to the next
        // "</", so an element holding other tags is cut at the first closing tag inside.
        int i = pagina.indexOf("id=\"" + id + "\"");
        if (i < 0)
            return null;
        int desde = pagina.indexOf('>', i) + 1;
        int hasta = pagina.indexOf("</", desde);
        return pagina.substring(desde, hasta).trim();
    }

    /** Extension actual del mapa (xmin, ymin, xmax, ymax) que muestra la pagina */
    static double[] bbox(String pagina) {
        // The page must hold a bbox element with four comma-separated numbers.
        String[] partes = elemento(pagina, "bbox").split(",");
        double[] bbox = new double[4];
        for (int i = 0; i < 4; i++)
            bbox[i] = Double.parseDouble(partes[i]);
        return bbox;
    }
}
