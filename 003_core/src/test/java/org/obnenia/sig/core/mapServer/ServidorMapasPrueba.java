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
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Datos pequenos y servidor del servidor de mapas para las pruebas por HTTP:
 * <ul>
 * <li>en datos_siia, las tablas ms_recintos (dos recintos de la parcela 41-50-7-123),
 * ms_olivos (un olivo) y ms_frutales (un almendro);</li>
 * <li>en catalogo_siia, las capas RECINTOS_SIGPAC, OLIVAR, FRUTALES_CON_CASCARA (MySQL5DataAccesor
 * sobre esas tablas, con sus estilos) y ORTO_PRUEBA (ortofoto local: una imagen TIFF con su tfw);</li>
 * <li>la aplicacion web de src/main/webapp en un Jetty 9.4 en un puerto libre, contexto /siia,
 * con las clases del classpath de la prueba.</li>
 * </ul>
 * Mundo de 0 a 1000 m en X e Y: la ortofoto lo cubre (mitad izquierda roja, derecha azul); el recinto 1
 * es el cuadrado 400..600 (amarillo), el recinto 2 el rectangulo 600..700 x 400..600, el olivo esta en
 * (200, 800) (circulo verde) y el almendro en (800, 200) (cuadrado magenta).
 */
class ServidorMapasPrueba {

    static final String CATALOGO = "jdbc:mysql://localhost:3306/catalogo_siia?useUnicode=true&characterEncoding=UTF-8";
    static final String DATOS = "jdbc:mysql://localhost:3306/datos_siia?useUnicode=true&characterEncoding=UTF-8";

    /** Identificadores de las filas del catalogo de la prueba */
    static final int ID = 9301;

    static final String ESTILOS = "ninguno,RecintosPrueba,OlivarPrueba,FrutalesPrueba";
    static final String CAPAS = "ORTO_PRUEBA,RECINTOS_SIGPAC,OLIVAR,FRUTALES_CON_CASCARA";

    private Server server;
    private int puerto;

    int getPuerto() {
        return puerto;
    }

    String getUrl() {
        return "http://localhost:" + puerto + "/siia/servlet/wms";
    }

    // -------------------------------------------------------------------------------------------
    // Datos

    static void ejecuta(String url, String[] sentencias) throws SQLException {
        Connection con = DriverManager.getConnection(url, "siia", "siia");
        try {
            Statement st = con.createStatement();
            for (int i = 0; i < sentencias.length; i++) {
                st.executeUpdate(sentencias[i]);
            }
            st.close();
        } finally {
            con.close();
        }
    }

    static void creaDatos() throws SQLException {
        borraDatos();
        ejecuta(DATOS, new String[] {
            "CREATE TABLE ms_recintos (GID BIGINT NOT NULL, C_PV INT, C_TM INT, C_POL INT, C_PAR INT, C_REC INT,"
                + " C_USO VARCHAR(4), C_INCIDENCIAS VARCHAR(100), AREA DOUBLE, COEF_REG DOUBLE, COEF_PAS DOUBLE,"
                + " PDTE_MEDIA DOUBLE, CAT1 DOUBLE, GEOM GEOMETRY NOT NULL, PRIMARY KEY (GID)) DEFAULT CHARSET=utf8",
            "INSERT INTO ms_recintos VALUES (1, 41, 50, 7, 123, 1, 'OV', '1,12', 40000, 100, 50, 3.456, 50,"
                + " GeomFromText('POLYGON((400 400, 400 600, 600 600, 600 400, 400 400))'))",
            "INSERT INTO ms_recintos VALUES (2, 41, 50, 7, 123, 2, 'TA', NULL, 20000, 0, 100, 1.2, 100,"
                + " GeomFromText('POLYGON((600 400, 600 600, 700 600, 700 400, 600 400))'))",
            "CREATE TABLE ms_olivos (GID BIGINT NOT NULL, PROV INT, MUN INT, POL INT, PARC INT, PROV_SP INT,"
                + " MUN_SP INT, POL_SP INT, PARC_SP INT, R_SP INT, X DOUBLE, Y DOUBLE, TEXTO VARCHAR(10),"
                + " FPLANTACION DATE, GEOM GEOMETRY NOT NULL, PRIMARY KEY (GID)) DEFAULT CHARSET=utf8",
            "INSERT INTO ms_olivos VALUES (1, 41, 50, 3, 77, 41, 50, 7, 123, 1, 200, 800, 's', '2001-03-15',"
                + " GeomFromText('POINT(200 800)'))",
            // ESPECIE como en la tabla frutales_cascara de datos_siia.sql (DOUBLE)
            "CREATE TABLE ms_frutales (GID BIGINT NOT NULL, C_PV INT, C_TM INT, C_POL INT, C_PAR INT, C_REC INT,"
                + " ESPECIE DOUBLE NOT NULL, X DOUBLE, Y DOUBLE, GEOM GEOMETRY NOT NULL, PRIMARY KEY (GID))"
                + " DEFAULT CHARSET=utf8",
            "INSERT INTO ms_frutales VALUES (1, 41, 50, 7, 123, 2, 1, 800, 200, GeomFromText('POINT(800 200)'))"
        });
    }

    static void borraDatos() throws SQLException {
        ejecuta(DATOS, new String[] {
            "DROP TABLE IF EXISTS ms_recintos", "DROP TABLE IF EXISTS ms_olivos", "DROP TABLE IF EXISTS ms_frutales"
        });
    }

    private static String atributo(int id, int esquema, String nombre, String publico, boolean pk, boolean consultable,
            int orden, int tipo) {
        return "INSERT INTO atributos_capas (ID, T_NOMBRE, T_NOMBRE_PUBLICO, L_CLAVE_PRIMARIA, L_CONSULTABLE,"
            + " N_ORDEN_SECUENCIA, N_ORDENAR_POR, ID_ESQUEMA, ID_TIPO) VALUES (" + id + ", '" + nombre + "', '"
            + publico + "', " + (pk ? 1 : 0) + ", " + (consultable ? 1 : 0) + ", " + orden + ", " + orden + ", "
            + esquema + ", " + tipo + ")";
    }

    private static String capa(int id, String nombre, String publico, int ordenPick) {
        return "INSERT INTO capas (ID, T_NOMBRE, T_NOMBRE_PUBLICO, T_DESCRIPCION, F_CREACION, N_MINX, N_MINY, N_MAXX,"
            + " N_MAXY, N_PRIORIDAD, N_ORDEN_PICK, ID_AGRUPACION, ID_SPATIAL_REFERENCE) VALUES (" + id + ", '" + nombre
            + "', '" + publico + "', 'Capa de prueba del servidor de mapas', '2006-01-01', 0, 0, 1000, 1000, 0, "
            + ordenPick + ", NULL, NULL)";
    }

    /**
     * Filas del catalogo de las cuatro capas. Tipos de atributo de catalogo_siia.sql:
     * 1 STRING, 2 INTEGER, 3 DOUBLE, 4 DATE, 5 GEOMETRY, 7 LONG; geometria 1 POINT, 4 POLYGON.
     */
    static void creaCatalogo(File ortofoto) throws SQLException {
        borraCatalogo();
        int r = ID, o = ID + 1, f = ID + 2, orto = ID + 3;
        String[] s = {
            "INSERT INTO data_sources (ID, T_HOST, N_PUERTO, T_DATA_BASE, T_USUARIO, T_PASSWORD, ID_TIPO_BASE_DATOS)"
                + " VALUES (" + ID + ", 'localhost', 3306, 'datos_siia', 'siia', 'siia', 1)",
            capa(r, "RECINTOS_SIGPAC", "Recintos de prueba", 93),
            capa(o, "OLIVAR", "Olivar de prueba", 92),
            capa(f, "FRUTALES_CON_CASCARA", "Frutales de prueba", 91),
            capa(orto, "ORTO_PRUEBA", "Ortofoto de prueba", 94),
            "INSERT INTO feature_data_accesors (ID, T_TIPO, T_DESCRIPCION, ID_DATA_SOURCE, T_TABLA) VALUES"
                + " (" + r + ", 'DB', 'prueba', " + ID + ", 'ms_recintos'), (" + o + ", 'DB', 'prueba', " + ID
                + ", 'ms_olivos'), (" + f + ", 'DB', 'prueba', " + ID + ", 'ms_frutales')",
            "INSERT INTO columnas_geometria (ID, T_NOMBRE, N_COORD_DIMENSION, N_MAX_PPR, L_EN_MEMORIA, ID_CAPA,"
                + " ID_TIPO_GEOMETRIA, ID_TIPO_ALMACENAMIENTO, ID_DATA_ACCESOR) VALUES (" + r + ", 'GEOM', 2, 0, 0, "
                + r + ", 4, 1, " + r + "), (" + o + ", 'GEOM', 2, 0, 0, " + o + ", 1, 1, " + o + "), (" + f
                + ", 'GEOM', 2, 0, 0, " + f + ", 1, 1, " + f + ")",
            "INSERT INTO esquemas_capas (ID, ID_CAPA) VALUES (" + r + ", " + r + "), (" + o + ", " + o + "), (" + f
                + ", " + f + ")",
            // recintos
            atributo(9301, r, "GID", "GID", true, false, 1, 7),
            atributo(9302, r, "C_PV", "Provincia", false, true, 2, 2),
            atributo(9303, r, "C_TM", "Municipio", false, true, 3, 2),
            atributo(9304, r, "C_POL", "Poligono", false, true, 4, 2),
            atributo(9305, r, "C_PAR", "Parcela", false, true, 5, 2),
            atributo(9306, r, "C_REC", "Recinto", false, true, 6, 2),
            atributo(9307, r, "C_USO", "Uso", false, true, 7, 1),
            atributo(9308, r, "C_INCIDENCIAS", "Incidencias", false, true, 8, 1),
            atributo(9309, r, "AREA", "Area", false, true, 9, 3),
            atributo(9310, r, "COEF_REG", "Coef. regadio", false, true, 10, 3),
            atributo(9311, r, "COEF_PAS", "Coef. pastoreo", false, true, 11, 3),
            atributo(9312, r, "PDTE_MEDIA", "Pendiente media", false, true, 12, 3),
            atributo(9313, r, "CAT1", "Categoria 1", false, true, 13, 3),
            atributo(9314, r, "GEOM", "GEOM", false, false, 14, 5),
            // olivos
            atributo(9320, o, "GID", "GID", true, false, 1, 7),
            atributo(9321, o, "PROV", "PROV", false, true, 2, 2),
            atributo(9322, o, "MUN", "MUN", false, true, 3, 2),
            atributo(9323, o, "POL", "POL", false, true, 4, 2),
            atributo(9324, o, "PARC", "PARC", false, true, 5, 2),
            atributo(9325, o, "PROV_SP", "PROV_SP", false, true, 6, 2),
            atributo(9326, o, "MUN_SP", "MUN_SP", false, true, 7, 2),
            atributo(9327, o, "POL_SP", "POL_SP", false, true, 8, 2),
            atributo(9328, o, "PARC_SP", "PARC_SP", false, true, 9, 2),
            atributo(9329, o, "R_SP", "R_SP", false, true, 10, 2),
            atributo(9330, o, "X", "X", false, true, 11, 3),
            atributo(9331, o, "Y", "Y", false, true, 12, 3),
            atributo(9332, o, "TEXTO", "Tipo", false, true, 13, 1),
            atributo(9333, o, "FPLANTACION", "Plantacion", false, true, 14, 4),
            atributo(9334, o, "GEOM", "GEOM", false, false, 15, 5),
            // frutales
            atributo(9340, f, "GID", "GID", true, false, 1, 7),
            atributo(9341, f, "C_PV", "C_PV", false, true, 2, 2),
            atributo(9342, f, "C_TM", "C_TM", false, true, 3, 2),
            atributo(9343, f, "C_POL", "C_POL", false, true, 4, 2),
            atributo(9344, f, "C_PAR", "C_PAR", false, true, 5, 2),
            atributo(9345, f, "C_REC", "C_REC", false, true, 6, 2),
            atributo(9346, f, "ESPECIE", "Especie", false, true, 7, 3),
            atributo(9347, f, "X", "X", false, true, 8, 3),
            atributo(9348, f, "Y", "Y", false, true, 9, 3),
            atributo(9349, f, "GEOM", "GEOM", false, false, 10, 5),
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
                + ", 'RecintosPrueba', 'Recintos', 'RecintosPrueba', " + r + "), (" + o
                + ", 'OlivarPrueba', 'Olivar', 'OlivarPrueba', " + o + "), (" + f
                + ", 'FrutalesPrueba', 'Frutales', 'FrutalesPrueba', " + f + ")",
            "INSERT INTO reglas_estilo (ID, T_NOMBRE, T_TITULO, N_ESCALA_MIN, N_ESCALA_MAX, ID_ESTILO) VALUES (" + r
                + ", 'r', 'r', 0, 100000000, " + r + "), (" + o + ", 'o', 'o', 0, 100000000, " + o + "), (" + f
                + ", 'f', 'f', 0, 100000000, " + f + ")",
            "INSERT INTO simbolizadores (ID, T_TIPO, T_NOMBRE, T_GEOMETRIA, ID_REGLA, ID_GRAFICO, ID_STROKE, ID_FILL)"
                + " VALUES (" + r + ", 'POLYGON', 'recintos', 'GEOM', " + r + ", NULL, " + ID + ", " + ID + "), (" + o
                + ", 'POINT', 'olivos', 'GEOM', " + o + ", " + ID + ", NULL, NULL), (" + f
                + ", 'POINT', 'frutales', 'GEOM', " + f + ", " + (ID + 1) + ", NULL, NULL)",
            // ortofoto: formato 1 TIFF, tipo 2 RGB
            "INSERT INTO raster_data_accesors (ID, T_TIPO, T_UBICACION) VALUES (" + ID + ", 'FILE', '"
                + ortofoto.getAbsolutePath().replace("\\", "\\\\").replace("'", "''") + "')",
            "INSERT INTO columnas_raster (ID, L_MULTIPLE, ID_CAPA, ID_DATA_ACCESOR, ID_FORMATO, ID_TIPO) VALUES (" + ID
                + ", 0, " + orto + ", " + ID + ", 1, 2)"
        };
        ejecuta(CATALOGO, s);
    }

    static void borraCatalogo() throws SQLException {
        int a = ID, b = ID + 99;
        String rango = " BETWEEN " + a + " AND " + b;
        ejecuta(CATALOGO, new String[] {
            "DELETE FROM columnas_raster WHERE ID" + rango,
            "DELETE FROM raster_data_accesors WHERE ID" + rango,
            "DELETE FROM simbolizadores WHERE ID" + rango,
            "DELETE FROM reglas_estilo WHERE ID" + rango,
            "DELETE FROM estilos WHERE ID" + rango,
            "DELETE FROM graficos WHERE ID" + rango,
            "DELETE FROM fills WHERE ID" + rango,
            "DELETE FROM strokes WHERE ID" + rango,
            "DELETE FROM atributos_capas WHERE ID" + rango,
            "DELETE FROM esquemas_capas WHERE ID" + rango,
            "DELETE FROM columnas_geometria WHERE ID" + rango,
            "DELETE FROM feature_data_accesors WHERE ID" + rango,
            "DELETE FROM capas WHERE ID" + rango,
            "DELETE FROM data_sources WHERE ID" + rango
        });
    }

    /** Ortofoto de 100x100 pixeles de 10 m sobre 0..1000: mitad izquierda roja, derecha azul. */
    static File creaOrtofoto(File carpeta) throws IOException {
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 50, 100);
        g.setColor(Color.BLUE);
        g.fillRect(50, 0, 50, 100);
        g.dispose();
        File tif = new File(carpeta, "orto.tif");
        if (!ImageIO.write(img, "tiff", tif)) {
            throw new IOException("No se puede escribir " + tif);
        }
        FileWriter w = new FileWriter(new File(carpeta, "orto.tfw"));
        w.write("10.0\n0.0\n0.0\n-10.0\n5.0\n995.0\n");
        w.close();
        return tif;
    }

    // -------------------------------------------------------------------------------------------
    // Servidor

    void arranca() throws Exception {
        File webapp = new File("src/main/webapp");
        if (!new File(webapp, "WEB-INF/web.xml").isFile()) {
            throw new IllegalStateException("Las pruebas se lanzan desde 003_core: falta " + webapp.getAbsolutePath());
        }
        server = new Server(new InetSocketAddress("localhost", 0));
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath("/siia");
        ctx.setResourceBase(webapp.getAbsolutePath());
        ctx.setDescriptor(new File(webapp, "WEB-INF/web.xml").getAbsolutePath());
        // las clases de la aplicacion son las del classpath de la prueba
        ctx.setParentLoaderPriority(true);
        server.setHandler(ctx);
        server.start();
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
        byte[] cuerpo;

        /** Texto del cuerpo: los comandos escriben con ServletOutputStream.print, un byte por caracter */
        String texto() throws IOException {
            return new String(cuerpo, "ISO-8859-1");
        }

        BufferedImage imagen() throws IOException {
            return ImageIO.read(new java.io.ByteArrayInputStream(cuerpo));
        }
    }

    /** GET de la URL del servidor con los parametros dados como pares nombre, valor */
    Respuesta get(String[] parametros) throws IOException {
        StringBuffer url = new StringBuffer(getUrl());
        for (int i = 0; i < parametros.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(URLEncoder.encode(parametros[i], "UTF-8")).append('=')
               .append(URLEncoder.encode(parametros[i + 1], "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(60000);
        Respuesta r = new Respuesta();
        r.estado = con.getResponseCode();
        r.tipo = con.getContentType();
        r.disposicion = con.getHeaderField("content-disposition");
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
