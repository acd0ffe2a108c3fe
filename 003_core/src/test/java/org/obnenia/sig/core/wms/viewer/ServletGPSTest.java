/*
 * Tests the GPS upload servlet over HTTP against the embedded web application that VisorWebPrueba
 * starts once for the class. Each upload test builds a point shapefile in memory, posts it as a
 * multipart form and reads the returned page with VisorWebPrueba.elemento. The points are checked
 * on the next refreshed map page, where they must appear in the user's INSERCION_EN_MAPA layer.
 * Two error paths are also covered: an empty upload gives an inline message, and bytes that are
 * not a shapefile give the error page.
 */
package org.obnenia.sig.core.wms.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ServletGPS (/servlet/gps) por HTTP: recibe un .shp de puntos, lo guarda en la carpeta temporal
 * (un fichSHP*.shp de esa subida), lo lee, pone sus elementos en la capa INSERCION_EN_MAPA del usuario y pasa a
 * visualizaGPS.vm; sin fichero, su mensaje de ERROR.
 */
public class ServletGPSTest {

    /**
     * The cleanup after the class deletes this temp-folder path.
     */
    private static final File GUARDADO = new File(System.getProperty("java.io.tmpdir"), "fichSHP.shp");

    @BeforeClass
    public static void arranca() throws Exception {
        VisorWebPrueba.arranca();
    }

    @AfterClass
    public static void para() throws Exception {
        VisorWebPrueba.para();
        GUARDADO.delete();
        // Also removes the rtree_fichSHP* files from the same folder; listFiles can return null,
        // which the loop guard allows for.
        File[] indices = GUARDADO.getParentFile().listFiles();
        for (int i = 0; indices != null && i < indices.length; i++)
            if (indices[i].getName().startsWith("rtree_fichSHP"))
                indices[i].delete();
    }

    /** Shapefile de puntos (tipo 1) con esas coordenadas x, y */
    private static byte[] shapefile(double[] puntos) {
        // Coordinates come in x, y pairs, so an odd trailing value is ignored. Each record takes
        // 28 bytes: an 8-byte record header, a 4-byte type and two doubles.
        int n = puntos.length / 2;
        ByteBuffer b = ByteBuffer.allocate(100 + n * 28);
        // The file code and the total length in 16-bit words are big-endian; for example, 2 points
        // give 156 bytes, written as 78.
        b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, (100 + n * 28) / 2);
        // Version 1000 and shape type 1 (point) are little-endian.
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1);
        // The bounds start at the opposite extremes so that the first point sets all four.
        double xmin = Double.MAX_VALUE, ymin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            xmin = Math.min(xmin, puntos[2 * i]); xmax = Math.max(xmax, puntos[2 * i]);
            ymin = Math.min(ymin, puntos[2 * i + 1]); ymax = Math.max(ymax, puntos[2 * i + 1]);
            int r = 100 + i * 28;
            // The record number starts at 1, and the content length of 10 words is 20 bytes: the
            // type plus x and y.
            b.order(ByteOrder.BIG_ENDIAN).putInt(r, i + 1).putInt(r + 4, 10);
            b.order(ByteOrder.LITTLE_ENDIAN).putInt(r + 8, 1).putDouble(r + 12, puntos[2 * i]).putDouble(r + 20, puntos[2 * i + 1]);
        }
        // The header box is written after the loop because only then are the bounds known; for the
        // first test it is 400010, 4100020, 400050.5, 4100070.
        b.order(ByteOrder.LITTLE_ENDIAN).putDouble(36, xmin).putDouble(44, ymin).putDouble(52, xmax).putDouble(60, ymax);
        return b.array();
    }

    /** Sube un fichero en el campo "fichero" de un formulario multipart */
    private static String sube(VisorWebPrueba.Navegador navegador, String nombre, byte[] contenido) throws Exception {
        String limite = "----limiteGPS";
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        // The filename is sent exactly as given, so a Windows path or an empty name reaches the
        // servlet unchanged.
        cuerpo.write(("--" + limite + "\r\nContent-Disposition: form-data; name=\"fichero\"; filename=\"" + nombre
            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        cuerpo.write(contenido);
        // The closing boundary carries the trailing "--" that ends the form.
        cuerpo.write(("\r\n--" + limite + "--\r\n").getBytes("UTF-8"));
        // Redirects are not followed, so the body of the servlet's own response is what comes
        // back.
        return new String(navegador.envia("/servlet/gps", "multipart/form-data; boundary=" + limite, cuerpo.toByteArray()), "UTF-8");
    }

    @Test
    public void guardaElFicheroSubidoYLoPoneEnElMapa() throws Exception {
        VisorWebPrueba.Navegador navegador = new VisorWebPrueba.Navegador();
        // Logs in first, because the points go into that user's session layer.
        navegador.entraEnElVisor();
        byte[] shp = shapefile(new double[] { 400010, 4100020, 400050.5, 4100070 });
        String pagina = sube(navegador, "C:\\gps\\ruta.shp", shp);
        assertEquals("RECARGAR=true", VisorWebPrueba.elemento(pagina, "recargar"));
        // el mapa siguiente lleva los puntos en la capa del usuario
        pagina = navegador.accion("RefrescarSesion");
        // The page is the failure message, for diagnosis; whole coordinates are printed without
        // decimals.
        assertTrue(pagina, pagina.contains("<span class=\"geometria\">POINT (400010 4100020)</span>"));
        assertTrue(pagina.contains("<span class=\"geometria\">POINT (400050.5 4100070)</span>"));
        assertTrue(VisorWebPrueba.elemento(pagina, "urlPeticion").contains("INSERCION_EN_MAPA"));
    }

    @Test
    public void sinFicheroDaSuMensajeDeError() throws Exception {
        VisorWebPrueba.Navegador navegador = new VisorWebPrueba.Navegador();
        navegador.entraEnElVisor();
        // An empty filename with no content stands for "no file chosen".
        String pagina = sube(navegador, "", new byte[0]);
        assertEquals("Debe especificar un fichero para subir", VisorWebPrueba.elemento(pagina, "error"));
        // una subida correcta despues ya no muestra el error
        pagina = sube(navegador, "ruta.shp", shapefile(new double[] { 400010, 4100020 }));
        assertNull(pagina, VisorWebPrueba.elemento(pagina, "error"));
        assertEquals("RECARGAR=true", VisorWebPrueba.elemento(pagina, "recargar"));
    }

    @Test
    public void unFicheroQueNoEsUnShapefileLlevaALaPaginaDeError() throws Exception {
        // There is no login here; the only check is that bad content reaches the error page.
        VisorWebPrueba.Navegador navegador = new VisorWebPrueba.Navegador();
        String pagina = sube(navegador, "ruta.shp", "no es un shapefile".getBytes("UTF-8"));
        assertTrue(pagina, pagina.contains("<title>SIIA - Error</title>"));
    }
}
