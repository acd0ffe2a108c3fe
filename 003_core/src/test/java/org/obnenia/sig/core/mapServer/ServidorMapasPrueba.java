package org.obnenia.sig.core.mapServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.obnenia.sig.core.io.dataaccesor.DatosPrueba;

/**
 * Datos pequenos y servidor del servidor de mapas para las pruebas por HTTP:
 * <ul>
 * <li>en datos_siia, dos recintos de la parcela 41-50-7-123 (recintos_sigpac), un olivo (OLIVOS) y un
 * almendro (frutales_cascara), con GID 93xxxx, que leen las capas RECINTOS_SIGPAC, OLIVAR y
 * FRUTALES_CON_CASCARA del catalogo (catalogo_siia_web.sql);</li>
 * <li>en catalogo_siia, un estilo de la prueba para cada una de esas capas (RecintosPrueba, OlivarPrueba,
 * FrutalesPrueba) y la capa ORTO_PRUEBA (ortofoto local: una imagen TIFF con su tfw);</li>
 * <li>la aplicacion web de src/main/webapp en un Jetty 9.4 en un puerto libre, contexto /siia,
 * con las clases del classpath de la prueba.</li>
 * </ul>
 * Mundo de 0 a 1000 m en X e Y: la ortofoto lo cubre (mitad izquierda roja, derecha azul); el recinto 1
 * es el cuadrado 400..600 (amarillo), el recinto 2 el rectangulo 600..700 x 400..600, el olivo esta en
 * (200, 800) (circulo verde) y el almendro en (800, 200) (cuadrado magenta).
 */
class ServidorMapasPrueba {

    /**
     * Both databases are on the local MySQL; UTF-8 keeps the accented texts intact.
     */
    static final String CATALOGO = "jdbc:mysql://localhost:3306/catalogo_siia?useUnicode=true&characterEncoding=UTF-8";
    static final String DATOS = "jdbc:mysql://localhost:3306/datos_siia?useUnicode=true&characterEncoding=UTF-8";

    /** Identificadores de las filas del catalogo de la prueba */
    static final int ID = 9301;
    /** Capas RECINTOS_SIGPAC, OLIVAR y FRUTALES_CON_CASCARA del catalogo */
    private static final int RECINTOS = 301, OLIVAR = 306, FRUTALES = 307;

    /**
     * Parallel lists: the style at position i goes with the layer at position i. "ninguno" goes
     * with the orthophoto.
     */
    static final String ESTILOS = "ninguno,RecintosPrueba,OlivarPrueba,FrutalesPrueba";
    static final String CAPAS = "ORTO_PRUEBA,RECINTOS_SIGPAC,OLIVAR,FRUTALES_CON_CASCARA";

    private Server server;
    private int puerto;

    int getPuerto() {
        return puerto;
    }

    String getUrl() {
        // The port is known only after arranca.
        return "http://localhost:" + puerto + "/siia/servlet/wms";
    }

    // -------------------------------------------------------------------------------------------
    // Datos

    static void creaDatos() throws SQLException {
        // Deleting first keeps rows left by an interrupted run from clashing on GID.
        borraDatos();
        // The GIDs sit inside the 930001..930099 delete range. Recinto 1 covers 200 x 200 = 40000
        // m² (4 ha), recinto 2 covers 100 x 200 = 20000 m² (2 ha).
        DatosPrueba.ejecuta(DATOS, new String[] {
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO,"
                + " COEF_REG, COEF_PAS, PDTE_MEDIA, CAT1, GEOM) VALUES"
                + " (930001, 41, 50, 7, 123, 1, 'OV', '1,12', 40000, 800, 100, 50, 3.456, 50,"
                + " GeomFromText('POLYGON((400 400, 400 600, 600 600, 600 400, 400 400))')),"
                + " (930002, 41, 50, 7, 123, 2, 'TA', NULL, 20000, 600, 0, 100, 1.2, 100,"
                + " GeomFromText('POLYGON((600 400, 600 600, 700 600, 700 400, 600 400))'))",
            "INSERT INTO OLIVOS (GID, PROV, MUN, POL, PARC, PROV_SP, MUN_SP, POL_SP, PARC_SP, R_SP, X, Y, TEXTO,"
                + " FPLANTACION, GEOM) VALUES (930001, 41, 50, 3, 77, 41, 50, 7, 123, 1, 200, 800, 's', '2001-03-15',"
                + " GeomFromText('POINT(200 800)'))",
            "INSERT INTO frutales_cascara (GID, ESPECIE, C_PV, C_TM, C_POL, C_PAR, C_REC, X, Y, GEOM) VALUES"
                + " (930001, 1, 41, 50, 7, 123, 2, 800, 200, GeomFromText('POINT(800 200)'))"
        });
    }

    static void borraDatos() throws SQLException {
        DatosPrueba.ejecuta(DATOS, new String[] {
            "DELETE FROM recintos_sigpac WHERE GID BETWEEN 930001 AND 930099",
            "DELETE FROM OLIVOS WHERE GID BETWEEN 930001 AND 930099",
            "DELETE FROM frutales_cascara WHERE GID BETWEEN 930001 AND 930099"
        });
    }

    /**
     * Filas del catalogo de la prueba: los estilos de las tres capas vectoriales y la ortofoto
     * (formato 1 TIFF, tipo 2 RGB de catalogo_siia.sql).
     */
    static void creaCatalogo(File ortofoto) throws SQLException {
        // Same clear-first rule as creaDatos.
        borraCatalogo();
        // Style ids r = 9301, o = 9302 and f = 9303; the orthophoto layer is 9304.
        int r = ID, o = ID + 1, f = ID + 2, orto = ID + 3;
        // The rows refer to each other by id. Fills ID, ID + 1 and ID + 2 are yellow, green and
        // magenta. Grafico ID is the green circle and ID + 1 the magenta square. The scale range
        // 0..100000000 lets each rule apply at any scale these tests use. In the file path,
        // backslashes and quotes are doubled for the SQL string literal.
        String[] s = {
            // estilos: recintos amarillos con borde negro, olivo circulo verde, frutal cuadrado magenta
            "INSERT INTO strokes (ID, T_NOMBRE, T_COLOR, N_OPACIDAD, N_ANCHO, N_LINEJOIN, N_LINECAP, N_DASHOFFSET,"
                + " N_TIPO) VALUES (" + ID + ", 'prueba', '#000000', 1, 1, 0, 0, 0, 0)",
            "INSERT INTO fills (ID, T_NOMBRE, T_COLOR, N_OPACIDAD, N_TIPO) VALUES (" + ID
                + ", 'prueba', '#ffff00', 1, 0), (" + (ID + 1) + ", 'prueba', '#00ff00', 1, 0), (" + (ID + 2)
                + ", 'prueba', '#ff00ff', 1, 0)",
            "INSERT INTO graficos (ID, T_TIPO_GRAFICO, T_NOMBRE, N_OPACIDAD, N_TAMANYO, N_ROTACION, T_TIPO, ID_FILL,"
                + " ID_STROKE) VALUES (" + ID + ", 'MARK', 'prueba', 1, 12, 0, 'circle', " + (ID + 1) + ", " + ID
                + "), (" + (ID + 1) + ", 'MARK', 'prueba', 1, 12, 0, 'square', " + (ID + 2) + ", " + ID + ")",
            "INSERT INTO estilos (ID, T_NOMBRE, T_TITULO, T_FEATURE_TYPE_NAME, ID_CAPA) VALUES (" + r
                + ", 'RecintosPrueba', 'Recintos', 'RecintosPrueba', " + RECINTOS + "), (" + o
                + ", 'OlivarPrueba', 'Olivar', 'OlivarPrueba', " + OLIVAR + "), (" + f
                + ", 'FrutalesPrueba', 'Frutales', 'FrutalesPrueba', " + FRUTALES + ")",
            "INSERT INTO reglas_estilo (ID, T_NOMBRE, T_TITULO, N_ESCALA_MIN, N_ESCALA_MAX, ID_ESTILO) VALUES (" + r
                + ", 'r', 'r', 0, 100000000, " + r + "), (" + o + ", 'o', 'o', 0, 100000000, " + o + "), (" + f
                + ", 'f', 'f', 0, 100000000, " + f + ")",
            "INSERT INTO simbolizadores (ID, T_TIPO, T_NOMBRE, T_GEOMETRIA, ID_REGLA, ID_GRAFICO, ID_STROKE, ID_FILL)"
                + " VALUES (" + r + ", 'POLYGON', 'recintos', 'GEOM', " + r + ", NULL, " + ID + ", " + ID + "), (" + o
                + ", 'POINT', 'olivos', 'GEOM', " + o + ", " + ID + ", NULL, NULL), (" + f
                + ", 'POINT', 'frutales', 'GEOM', " + f + ", " + (ID + 1) + ", NULL, NULL)",
            // ortofoto
            "INSERT INTO capas (ID, T_NOMBRE, T_NOMBRE_PUBLICO, T_DESCRIPCION, F_CREACION, N_MINX, N_MINY, N_MAXX,"
                + " N_MAXY, N_PRIORIDAD, N_ORDEN_PICK) VALUES (" + orto + ", 'ORTO_PRUEBA', 'Ortofoto de prueba',"
                + " 'Capa de prueba del servidor de mapas', '2006-01-01', 0, 0, 1000, 1000, 0, 94)",
            "INSERT INTO raster_data_accesors (ID, T_TIPO, T_UBICACION) VALUES (" + ID + ", 'FILE', '"
                + ortofoto.getAbsolutePath().replace("\\", "\\\\").replace("'", "''") + "')",
            "INSERT INTO columnas_raster (ID, L_MULTIPLE, ID_CAPA, ID_DATA_ACCESOR, ID_FORMATO, ID_TIPO) VALUES (" + ID
                + ", 0, " + orto + ", " + ID + ", 1, 2)"
        };
        DatosPrueba.ejecuta(CATALOGO, s);
    }

    static void borraCatalogo() throws SQLException {
        // The range covers 9301..9400.
        int a = ID, b = ID + 99;
        String rango = " BETWEEN " + a + " AND " + b;
        // Rows that point at others are deleted before the rows they point at: columnas_raster
        // before capas and raster_data_accesors, simbolizadores before reglas, graficos, fills and
        // strokes.
        DatosPrueba.ejecuta(CATALOGO, new String[] {
            "DELETE FROM columnas_raster WHERE ID" + rango,
            "DELETE FROM raster_data_accesors WHERE ID" + rango,
            "DELETE FROM capas WHERE ID" + rango,
            "DELETE FROM simbolizadores WHERE ID" + rango,
            "DELETE FROM reglas_estilo WHERE ID" + rango,
            "DELETE FROM estilos WHERE ID" + rango,
            "DELETE FROM graficos WHERE ID" + rango,
            "DELETE FROM fills WHERE ID" + rango,
            "DELETE FROM strokes WHERE ID" + rango
        });
    }

    /** Ortofoto de 100x100 pixeles de 10 m sobre 0..1000: mitad izquierda roja, derecha azul. */
    static File creaOrtofoto(File carpeta) throws IOException {
        // 100 pixels at 10 m each cover 0..1000.
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 50, 100);
        g.setColor(Color.BLUE);
        g.fillRect(50, 0, 50, 100);
        g.dispose();
        File tif = new File(carpeta, "orto.tif");
        // ImageIO.write returns false, without throwing, when no writer for "tiff" is available.
        if (!ImageIO.write(img, "tiff", tif)) {
            throw new IOException("No se puede escribir " + tif);
        }
        FileWriter w = new FileWriter(new File(carpeta, "orto.tfw"));
        // World file: 10 m pixels, no rotation, y size -10 because rows go down, and the centre of
        // the top-left pixel at (5, 995), so the image covers 0..1000 in both axes.
        w.write("10.0\n0.0\n0.0\n-10.0\n5.0\n995.0\n");
        w.close();
        return tif;
    }

    // -------------------------------------------------------------------------------------------
    // Servidor

    void arranca() throws Exception {
        // Relative path: the working directory must be 003_core.
        File webapp = new File("src/main/webapp");
        if (!new File(webapp, "WEB-INF/web.xml").isFile()) {
            throw new IllegalStateException("Las pruebas se lanzan desde 003_core: falta " + webapp.getAbsolutePath());
        }
        // Clearing the static flag makes the servlet initialise again in this JVM.
        ServletMapServer.isInitialize = false; // el servidor de mapas de otra prueba de esta JVM no vale
        // Port 0 lets the system choose a free port; it is read back once the server has started.
        server = new Server(new InetSocketAddress("localhost", 0));
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath("/siia");
        ctx.setResourceBase(webapp.getAbsolutePath());
        ctx.setDescriptor(new File(webapp, "WEB-INF/web.xml").getAbsolutePath());
        // las clases de la aplicacion son las del classpath de la prueba
        ctx.setParentLoaderPriority(true);
        server.setHandler(ctx);
        server.start();
        // server.start() does not throw when the web application fails, so its availability is
        // checked; the server is stopped first to free the port.
        if (!ctx.isAvailable()) {
            Throwable causa = ctx.getUnavailableException();
            server.stop();
            throw new IllegalStateException("La aplicacion web /siia no ha arrancado", causa);
        }
        puerto = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    void para() throws Exception {
        if (server != null) {
            server.stop();
            // join waits until the server threads have ended.
            server.join();
        }
    }

    // -------------------------------------------------------------------------------------------
    // Cliente

    /** Respuesta de una peticion GET */
    static class Respuesta {
        int estado;
        String tipo;
        String disposicion;
        String cookie;
        byte[] cuerpo;

        /** Texto del cuerpo: los comandos escriben con ServletOutputStream.print, un byte por caracter */
        String texto() throws IOException {
            // ISO-8859-1 maps each byte to exactly one character.
            return new String(cuerpo, "ISO-8859-1");
        }

        BufferedImage imagen() throws IOException {
            return ImageIO.read(new java.io.ByteArrayInputStream(cuerpo));
        }
    }

    /** GET de la URL del servidor con los parametros dados como pares nombre, valor */
    Respuesta get(String[] parametros) throws IOException {
        return get(parametros, null);
    }

    /** GET con la cookie de una sesion web (null: sin sesion) */
    Respuesta get(String[] parametros, String cookie) throws IOException {
        StringBuffer url = new StringBuffer(getUrl());
        // Precondition: the array holds name, value pairs, so its length must be even.
        for (int i = 0; i < parametros.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(URLEncoder.encode(parametros[i], "UTF-8")).append('=')
               .append(URLEncoder.encode(parametros[i + 1], "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
        if (cookie != null)
            con.setRequestProperty("Cookie", cookie);
        return lee(con);
    }

    /**
     * Entra en el visor de la misma aplicacion web (usuario siia, aplicacion 4 "Visor SIGPAC") con la vista
     * bbox, como el navegador que pide despues la informacion de un punto: devuelve la cookie de la sesion
     * web, que lleva el GIS_SESSION del visor.
     */
    String entraEnElVisor(String bbox) throws IOException {
        // Two POSTs in this order; the session cookie set by the first is sent with the second.
        String[] acciones = { "accion=ControlDeAcceso&login=siia&password=siia&aplicacion=4&width=1000&height=750&bbox="
            + bbox, "accion=InicializaGISSession" };
        String cookie = null;
        for (int i = 0; i < acciones.length; i++) {
            HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + puerto + "/siia/servlet/visorWMS")
                .openConnection();
            con.setDoOutput(true);
            if (cookie != null)
                con.setRequestProperty("Cookie", cookie);
            con.getOutputStream().write(acciones[i].getBytes("UTF-8"));
            Respuesta r = lee(con);
            if (r.cookie != null)
                cookie = r.cookie.substring(0, r.cookie.indexOf(';'));
        }
        return cookie;
    }

    private static Respuesta lee(HttpURLConnection con) throws IOException {
        // The timeouts are set before getResponseCode, which is the call that opens the
        // connection.
        con.setConnectTimeout(10000);
        con.setReadTimeout(60000);
        Respuesta r = new Respuesta();
        r.estado = con.getResponseCode();
        r.tipo = con.getContentType();
        r.disposicion = con.getHeaderField("content-disposition");
        r.cookie = con.getHeaderField("Set-Cookie");
        // From status 400 upwards the body comes from the error stream, which can be null; the
        // body is then empty.
        InputStream in = r.estado < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        r.cuerpo = out.toByteArray();
        return r;
    }
}
