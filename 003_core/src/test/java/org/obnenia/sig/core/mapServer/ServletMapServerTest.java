/*
 * Runs the map server end to end over HTTP. Class-wide setup writes an orthophoto into a temporary
 * folder, loads the test data and a catalog that points at that file, starts the shared test
 * server and opens a viewer session. Teardown stops the server and removes the catalog and the
 * data. Each test sends request parameters as name/value pairs through servidor.get and checks the
 * Respuesta: its status and content type, decoded image pixels, PDF page sizes and text, or HTML
 * fragments. Only the point-information requests carry the viewer session cookie. One test also
 * runs MapServerTester in a separate JVM and reads its console output.
 */
package org.obnenia.sig.core.mapServer;

import static org.junit.Assert.*;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.vividsolutions.jts.geom.Envelope;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obnenia.sig.core.io.coverage.GridCoverage;
import org.obnenia.sig.core.io.coverage.GridCoverageExchange;
import org.obnenia.sig.core.mapServer.ServidorMapasPrueba.Respuesta;

/**
 * El servidor de mapas (ServletMapServer en /siia/servlet/wms) por HTTP, en un Jetty con la aplicacion
 * web de src/main/webapp, sobre las capas del catalogo con los datos pequenos de ServidorMapasPrueba.
 */
public class ServletMapServerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by every test in the class: it is started once in arranca and stopped once in para.
     */
    private static ServidorMapasPrueba servidor = new ServidorMapasPrueba();
    /** Cookie de la sesion web del visor, desde el que se pide la informacion de un punto */
    private static String sesionVisor;

    /** Vista de todas las pruebas: el mundo entero a 5 m por pixel */
    private static final String BBOX = "0,0,1000,1000";

    @BeforeClass
    public static void arranca() throws Exception {
        // The catalog is given the orthophoto file, so the file must exist first.
        File orto = ServidorMapasPrueba.creaOrtofoto(tmp.getRoot());
        ServidorMapasPrueba.creaDatos();
        ServidorMapasPrueba.creaCatalogo(orto);
        servidor.arranca();
        // The viewer session is opened through the running server, so it comes last.
        sesionVisor = servidor.entraEnElVisor(BBOX);
    }

    @AfterClass
    public static void para() throws Exception {
        // The finally block removes the catalog and the data even when stopping the server throws.
        try {
            servidor.para();
        } finally {
            ServidorMapasPrueba.borraCatalogo();
            ServidorMapasPrueba.borraDatos();
        }
    }

    // -------------------------------------------------------------------------------------------

    private static Respuesta getMap(String formato) throws Exception {
        // The 1000 m wide view is drawn at 200x200 pixels, which gives 5 m per pixel. Pixel (100,
        // 100) is therefore the world point (500, 500), and pixel (20, 100) is x = 100, in the red
        // half.
        return servidor.get(new String[] { "request", "GetMap", "layers", ServidorMapasPrueba.CAPAS, "styles",
                ServidorMapasPrueba.ESTILOS, "bbox", BBOX, "Format", formato, "width", "200", "height", "200",
                "srs", "EPSG:23030" });
    }

    private static Respuesta getPrintMap(String formato, String papel, String orientacion, String titulo)
            throws Exception {
        // Unlike getMap, no srs is sent. The paper size comes from pformat and orientation, and
        // titulo is drawn on the page.
        return servidor.get(new String[] { "request", "GetPrintMap", "layers", ServidorMapasPrueba.CAPAS, "styles",
                ServidorMapasPrueba.ESTILOS, "bbox", BBOX, "Format", formato, "width", "200", "height", "200",
                "orientation", orientacion, "pformat", papel, "titulo", titulo });
    }

    /** Peticion de informacion del pixel x, y de la vista BBOX a 200x200, desde el visor */
    private static String info(String peticion, String capas, int x, int y) throws Exception {
        // The session cookie is passed as an extra argument. Styles go as an empty string, while
        // getFeatureInfoSinStyles leaves the parameter out entirely.
        Respuesta r = servidor.get(new String[] { "request", peticion, "layers", capas, "styles", "", "bbox", BBOX,
                "Format", "text/plain", "width", "200", "height", "200", "x", "" + x, "y", "" + y }, sesionVisor);
        assertEquals(200, r.estado);
        // startsWith, not equals, so the check still passes when the type carries a charset
        // parameter. The body is HTML even though the type is text/plain.
        assertTrue(r.tipo, r.tipo.startsWith("text/plain"));
        return r.texto();
    }

    /** Comprueba el color de un pixel con la tolerancia de la compresion JPEG */
    private static void color(String que, int esperado, BufferedImage img, int x, int y) {
        int rgb = img.getRGB(x, y);
        // Both colours are split into red, green and blue bytes; the alpha byte returned by getRGB
        // is dropped.
        int[] e = { (esperado >> 16) & 0xFF, (esperado >> 8) & 0xFF, esperado & 0xFF };
        int[] v = { (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF };
        for (int i = 0; i < 3; i++) {
            // Each channel may differ by up to 60. For example, expected 0xFF0000 with a reading
            // of 0xE01010 passes, since the channel differences are 31, 16 and 16.
            if (Math.abs(e[i] - v[i]) > 60) {
                fail(que + " en (" + x + "," + y + "): se esperaba " + Integer.toHexString(esperado) + " y es "
                        + Integer.toHexString(rgb & 0xFFFFFF));
            }
        }
    }

    /**
     * Pure colours. They are compared only through color(), so JPEG drift within its tolerance is
     * accepted.
     */
    private static final int AMARILLO = 0xFFFF00, ROJO = 0xFF0000, AZUL = 0x0000FF, VERDE = 0x00FF00,
            MAGENTA = 0xFF00FF, BLANCO = 0xFFFFFF;

    private static PdfReader pdf(Respuesta r) throws Exception {
        assertEquals(200, r.estado);
        assertEquals("application/pdf", r.tipo);
        // The four bytes are decoded as ISO-8859-1, one character per byte, so the check reads the
        // raw "%PDF" header before PdfReader parses the document.
        assertEquals("%PDF", new String(r.cuerpo, 0, 4, "ISO-8859-1"));
        return new PdfReader(r.cuerpo);
    }

    // -------------------------------------------------------------------------------------------

    @Test
    public void getMapJpegPdfYFormatoDesconocido() throws Exception {
        Respuesta r = getMap("image/jpeg");
        assertEquals(200, r.estado);
        assertEquals("image/jpeg", r.tipo);
        BufferedImage img = r.imagen();
        assertEquals(200, img.getWidth());
        assertEquals(200, img.getHeight());
        // With 5 m per pixel, x = 20 is world x = 100 and x = 185 is world x = 925, one in each
        // half of the orthophoto.
        color("ortofoto, mitad roja", ROJO, img, 20, 100);
        color("ortofoto, mitad azul", AZUL, img, 185, 100);
        color("recinto 1", AMARILLO, img, 100, 100);
        color("recinto 2", AMARILLO, img, 130, 100);
        color("olivo", VERDE, img, 40, 40);
        color("almendro", MAGENTA, img, 160, 160);

        PdfReader pdf = pdf(getMap("application/pdf"));
        assertEquals(1, pdf.getNumberOfPages());
        Rectangle pagina = pdf.getPageSize(1);
        // The PDF page takes the requested width and height as its size in points.
        assertEquals(200f, pagina.getWidth(), 0.01f);
        assertEquals(200f, pagina.getHeight(), 0.01f);

        // un formato que no se sirve da la imagen de error (JPEG en blanco con el aviso), no el mapa
        r = getMap("image/gif");
        // An unsupported format still gets status 200 and a JPEG of the requested size. Only its
        // pixels show it is the error image.
        assertEquals(200, r.estado);
        assertEquals("image/jpeg", r.tipo);
        img = r.imagen();
        assertEquals(200, img.getWidth());
        assertEquals(200, img.getHeight());
        color("imagen de error", BLANCO, img, 20, 100);
        // The corner pixel is checked as well, because the map would show orthophoto colour there.
        color("imagen de error", BLANCO, img, 2, 2);
    }

    @Test
    public void getPrintMapA4A3ApaisadoVerticalConTitulo() throws Exception {
        String titulo = "Mapa de prueba del servidor";

        // Format=image/png: JPEG adjunto (mapa.jpg) a 3 pixeles por mm
        Respuesta r = getPrintMap("image/png", "A4", "landscape", titulo);
        assertEquals(200, r.estado);
        assertEquals("image/jpeg", r.tipo);
        assertEquals("attachment; filename=mapa.jpg", r.disposicion);
        BufferedImage conTitulo = r.imagen();
        // A4 landscape is 297 x 210 mm; at 3 pixels per mm that gives 891 x 630.
        assertEquals(891, conTitulo.getWidth());
        assertEquals(630, conTitulo.getHeight());
        // Pixel (445, 315) is the integer centre of 891 x 630, and the view's centre point (500,
        // 500) lies in recinto 1.
        color("recinto 1 en el centro del mapa", AMARILLO, conTitulo, 445, 315);

        // el recuadro blanco del titulo, arriba en el centro, tapa la ortofoto
        color("recuadro del titulo", BLANCO, conTitulo, 400, 73);

        BufferedImage vertical = getPrintMap("image/png", "A4", "portrait", titulo).imagen();
        // Portrait swaps the two sides.
        assertEquals(630, vertical.getWidth());
        assertEquals(891, vertical.getHeight());
        color("recinto 1 en el centro del mapa", AMARILLO, vertical, 315, 445);

        // cualquier otro formato: PDF del tamano del papel, con el titulo como texto
        PdfReader pdf = pdf(getPrintMap("application/pdf", "A3", "landscape", titulo));
        // A3 landscape is 420 x 297 mm, and at 3 units per mm the page is 1260 x 891.
        assertEquals(1260f, pdf.getPageSize(1).getWidth(), 0.01f);
        assertEquals(891f, pdf.getPageSize(1).getHeight(), 0.01f);
        // The title must appear in the page's extracted text, not only as drawn pixels.
        assertTrue(new PdfTextExtractor(pdf).getTextFromPage(1).indexOf(titulo) >= 0);

        pdf = pdf(getPrintMap("application/pdf", "A3", "portrait", titulo));
        assertEquals(891f, pdf.getPageSize(1).getWidth(), 0.01f);
        assertEquals(1260f, pdf.getPageSize(1).getHeight(), 0.01f);
    }

    @Test
    public void getEnvelope() throws Exception {
        // This request takes "layer" in the singular and returns one number per line.
        Respuesta r = servidor.get(new String[] { "request", "GetEnvelope", "layer", "ORTO_PRUEBA" });
        assertEquals(200, r.estado);
        assertTrue(r.tipo.startsWith("text/plain"));
        BufferedReader lineas = new BufferedReader(new InputStreamReader(new java.io.ByteArrayInputStream(r.cuerpo)));
        assertEquals(0, Double.parseDouble(lineas.readLine()), 1e-6); // minX
        assertEquals(1000, Double.parseDouble(lineas.readLine()), 1e-6); // maxX
        assertEquals(0, Double.parseDouble(lineas.readLine()), 1e-6); // minY
        assertEquals(1000, Double.parseDouble(lineas.readLine()), 1e-6); // maxY
        // Exactly four lines; a fifth line would fail here.
        assertNull(lineas.readLine());

        // una capa que el servidor no tiene: respuesta vacia
        r = servidor.get(new String[] { "request", "GetEnvelope", "layer", "NO_EXISTE" });
        // An unknown layer still gets status 200, but with an empty body.
        assertEquals(200, r.estado);
        assertEquals(0, r.cuerpo.length);
    }

    @Test
    public void getFeatureInfo() throws Exception {
        // el pixel (100, 100) es el punto (500, 500), dentro del recinto 1
        String html = info("GetFeatureInfo", "RECINTOS_SIGPAC,OLIVAR", 100, 100);
        assertTrue(html, html.startsWith("<table"));
        assertTrue(html, html.indexOf("Recintos SIGPAC") > 0);
        assertTrue(html, html.indexOf("<B>Recinto</B> = 1<") > 0);
        assertTrue(html, html.indexOf("<B>Uso</B> = OV<") > 0);
        assertTrue(html, html.indexOf("/siia/imagenes/simbolos/RECINTOS_SIGPAC.gif") > 0);
        // Only the layer that contains the point is listed, so the olive layer must not appear.
        assertTrue(html, html.indexOf("Olivos") < 0);

        // capa de puntos: el olivo mas cercano a menos del 1 % del ancho de la vista
        html = info("GetFeatureInfo", "RECINTOS_SIGPAC,OLIVAR", 40, 40);
        // 1 % of the 1000 m view is 10 m, or 2 pixels, so only an olive close to the clicked point
        // is reported.
        assertTrue(html, html.indexOf("Olivos") > 0);
        assertTrue(html, html.indexOf("<B>Tipo</B> = s<") > 0);
        assertTrue(html, html.indexOf("Recintos SIGPAC") < 0);

        // Pixel (10, 190) is world (50, 50), where neither layer has a feature.
        html = info("GetFeatureInfo", "RECINTOS_SIGPAC,OLIVAR", 10, 190);
        assertTrue(html, html.indexOf("El punto seleccionado no contiene informaci\u00f3n") > 0);
    }

    @Test
    public void getFeatureInfoSinStyles() throws Exception {
        // The styles parameter is left out entirely, and the answer must still describe recinto 1.
        Respuesta r = servidor.get(new String[] { "request", "GetFeatureInfo", "layers", "RECINTOS_SIGPAC", "bbox", BBOX,
                "Format", "text/plain", "width", "200", "height", "200", "x", "100", "y", "100" }, sesionVisor);
        assertEquals(200, r.estado);
        assertTrue(r.texto(), r.texto().indexOf("<B>Recinto</B> = 1<") > 0);
    }

    @Test
    public void getFeatureInfoSigPac() throws Exception {
        String html = info("GetFeatureInfoSigPac", "RECINTOS_SIGPAC", 100, 100);
        // AREA en ha, CAT1 (% del area) en ha, pendiente en %
        assertTrue(html, html.indexOf("<B>\u00c1rea</B>: 4.0&nbsp;ha.") > 0);
        assertTrue(html, html.indexOf("<B>Cat1 [0%,8%)</B>: 2.0&nbsp;ha.") > 0);
        assertTrue(html, html.indexOf("<B>Pendiente media</B>: 3.46&nbsp;%") > 0);
        assertTrue(html, html.indexOf("<B>Parcela</B>: 123<") > 0);
        // resumen de la parcela: sus dos recintos, por C_REC, con sus incidencias enlazadas
        int resumen = html.indexOf("Resumen de la parcela 123");
        assertTrue(html, resumen > 0);
        String tabla = html.substring(resumen);
        // Each row is found by its C_REC cell followed by its area cell.
        int rec1 = tabla.indexOf("align='center'>1</td><td bgcolor='e5edc8' class='contenido' align='center'>4.0</td>");
        int rec2 = tabla.indexOf("align='center'>2</td><td bgcolor='e5edc8' class='contenido' align='center'>2.0</td>");
        // Recinto 1 must come before recinto 2 in the table.
        assertTrue(tabla, rec1 > 0 && rec2 > rec1);
        assertTrue(tabla, tabla.indexOf("/siia/pages/visorWMS/infIncidencia.vm?CODIGO=12") > 0);
        assertTrue(tabla, tabla.indexOf(">OV</td>") > 0 && tabla.indexOf(">TA</td>") > 0);
    }

    /**
     * The test fails after 120 s if any request does not return.
     */
    @Test(timeout = 120000)
    public void getArbolInfoOlivarYFrutales() throws Exception {
        String html = info("GetArbolInfo", "OLIVAR", 40, 40);
        assertTrue(html, html.indexOf("Referencia SIGO") > 0);
        assertTrue(html, html.indexOf("<td bgcolor='e5edc8' class='contenido' align='center'>77</td>") > 0);
        assertTrue(html, html.indexOf("<td bgcolor='e5edc8' class='contenido' align='center'>123</td>") > 0);
        assertTrue(html, html.indexOf("Olivo Sustitutivo") > 0);
        assertTrue(html, html.indexOf("15/03/2001") > 0);

        // ESPECIE 1: almendro
        html = info("GetArbolInfo", "FRUTALES_CON_CASCARA", 160, 160);
        assertTrue(html, html.indexOf("Frutales de c\u00e1scara") > 0);
        assertTrue(html, html.indexOf(">ALMENDRO<") > 0);
        assertTrue(html, html.indexOf(">800.0<") > 0);
        // Nothing from the olive answer may leak into the almond answer.
        assertTrue(html, html.indexOf("Olivo Sustitutivo") < 0); // nada del olivo de la peticion anterior

        // una capa que no es de arboles no se recorre (antes el bucle no terminaba)
        html = info("GetArbolInfo", "RECINTOS_SIGPAC", 100, 100);
        // A layer with no trees gets its heading but no "Elemento" entries.
        assertTrue(html, html.indexOf("Recintos SIGPAC") > 0);
        assertTrue(html, html.indexOf("Elemento") < 0);
    }

    @Test
    public void getOlivarInfo() throws Exception {
        String html = info("GetOlivarInfo", "OLIVAR", 40, 40);
        assertTrue(html, html.indexOf("Elemento <B>1:</B>") > 0);
        assertTrue(html, html.indexOf("Referencia SIGPAC") > 0);
        assertTrue(html, html.indexOf("Olivo Sustitutivo") > 0);
        assertTrue(html, html.indexOf("15/03/2001") > 0);
        assertTrue(html, html.indexOf(">200.0<") > 0 && html.indexOf(">800.0<") > 0);

        // ningun olivo en el punto
        html = info("GetOlivarInfo", "OLIVAR", 100, 100);
        // With no olive at the point, the body is completely empty, with no message.
        assertEquals("", html);
    }

    /** Una cobertura remota leida de este servidor por ImageServletConnection */
    @Test
    public void rasterRemotoDelServidor() throws Exception {
        // The server's own URL goes into the pipe-separated coverage name, with a colon before the
        // path.
        String url = "http:localhost:" + servidor.getPuerto() + ":/siia/servlet/wms";
        GridCoverage cov = GridCoverageExchange.getInstance()
                .createFromName("earth-image|remote|servletimageserver|RGB|" + url + "|ORTO_PRUEBA");
        assertEquals(new Envelope(0, 1000, 0, 1000), cov.getEnvelope());
        // A view 1000 m wide and 500 m tall is drawn at 100 x 50 pixels, which is 10 m per pixel
        // on both axes. Pixel x = 10 is world x = 100 (red half), and x = 90 is world x = 900
        // (blue half).
        BufferedImage img = cov.getBufferedImage(100, 50, new Envelope(0, 1000, 250, 750));
        assertEquals(100, img.getWidth());
        assertEquals(50, img.getHeight());
        // (lejos de la escala grafica que el servidor dibuja abajo a la izquierda: visualizarEscala=1)
        color("remota, mitad roja", ROJO, img, 10, 10);
        color("remota, mitad azul", AZUL, img, 90, 10);
    }

    /** MapServerTester como se lanza desde la linea de comandos: java ... MapServerTester CAPA killTime N */
    @Test
    public void mapServerTesterDesdeLaLineaDeComandos() throws Exception {
        // The arguments are the layer, killTime 50 and two iterations. Each iteration must report
        // the layer loaded, plus the final tally.
        String salida = lanzaTester(new String[] { "ORTO_PRUEBA", "50", "2" });
        assertTrue(salida, salida.indexOf("Iteracion 1: capa ORTO_PRUEBA cargada") >= 0);
        assertTrue(salida, salida.indexOf("Iteracion 2: capa ORTO_PRUEBA cargada") >= 0);
        assertTrue(salida, salida.indexOf("Env[0.0 : 1000.0, 0.0 : 1000.0]") >= 0);
        assertTrue(salida, salida.indexOf("Capa ORTO_PRUEBA: 2 de 2 cargas correctas") >= 0);

        // An unknown layer, with killTime 0 and one iteration, must be reported as not loaded
        // while the process still exits with 0.
        salida = lanzaTester(new String[] { "NO_EXISTE", "0", "1" });
        assertTrue(salida, salida.indexOf("Iteracion 1: la capa NO_EXISTE no se ha podido cargar") >= 0);
        assertTrue(salida, salida.indexOf("Capa NO_EXISTE: 0 de 1 cargas correctas") >= 0);
    }

    private static String lanzaTester(String[] args) throws Exception {
        // The child process uses the running JVM's own java binary and classpath, so it sees the
        // same classes and resources as this test.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String[] cmd = new String[4 + args.length];
        cmd[0] = java;
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "org.obnenia.sig.core.mapServer.tester.MapServerTester";
        System.arraycopy(args, 0, cmd, 4, args.length);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Standard error is merged into the output, so one reader captures all the text and the
        // child cannot stall on an unread error pipe.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        StringBuffer salida = new StringBuffer();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String linea;
        // The output is read to end of stream before waiting, so a full output buffer cannot stop
        // the child from finishing.
        while ((linea = in.readLine()) != null) {
            salida.append(linea).append('\n');
        }
        // waitFor with a timeout returns false when the process is still running after 120 s.
        assertTrue("MapServerTester no termina", p.waitFor(120, TimeUnit.SECONDS));
        // The collected output is used as the failure message when the exit code is not 0.
        assertEquals(salida.toString(), 0, p.exitValue());
        return salida.toString();
    }
}
