/*
 * Builds small test rasters with ImageIO and their world files, then loads them through
 * GridCoverageExchange from a pipe-separated description ending in a path. With 10 m pixels and
 * the upper-left corner taken from the world file, the tests check the derived envelope and
 * resampling to a requested window, with white outside the data. They also cover a directory of
 * images merged into one coverage, an ECW path and a missing world file raising
 * TfwNoAvailableException. A remote description whose envelope stays null is checked as well.
 */
package org.obnenia.sig.core.io.coverage;

import static org.junit.Assert.*;

import com.vividsolutions.jts.geom.Envelope;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rasters locales: una imagen con su archivo tfw se convierte en cobertura.
 */
public class GridCoverageExchangeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Imagen de 200x100 pixeles: mitad izquierda roja, derecha azul. */
    static void escribeImagen(File imagen, String formato) throws IOException {
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 100, 100);
        g.setColor(Color.BLUE);
        g.fillRect(100, 0, 100, 100);
        g.dispose();
        assertTrue(ImageIO.write(img, formato, imagen));
    }

    /** Pixeles de 10 m; esquina superior izquierda en (x0, 2000). */
    static void escribeTfw(File tfw, double x0) throws IOException {
        FileWriter w = new FileWriter(tfw);
        // World file line order: pixel width, two rotation terms, negative pixel height, then the
        // centre of the upper-left pixel. Hence x0 + 5 and 1995, half a 10 m pixel inside the
        // corner (x0, 2000). For x0 = 1000 the 200x100 image spans x 1000..3000 and y 1000..2000.
        w.write("10.0\n0.0\n0.0\n-10.0\n" + (x0 + 5) + "\n1995.0\n");
        w.close();
    }

    private static int rgb(BufferedImage img, int x, int y) {
        // Masks off the alpha byte so colours compare as plain 0xRRGGBB.
        return img.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    public void imagenLocalConTfw() throws Exception {
        File tif = new File(tmp.getRoot(), "orto.tif");
        escribeImagen(tif, "tiff");
        escribeTfw(new File(tmp.getRoot(), "orto.tfw"), 1000);

        GridCoverage cov = GridCoverageExchange.getInstance()
                .createFromName("earth-image|local|TIFF|RGB|" + tif.getPath());
        assertEquals(new Envelope(1000, 3000, 1000, 2000), cov.getEnvelope());
        assertTrue(cov.isUnica());

        // el centro de la imagen: la mitad izquierda roja y la derecha azul
        BufferedImage img = cov.getBufferedImage(100, 50, new Envelope(1500, 2500, 1250, 1750));
        assertEquals(100, img.getWidth());
        assertEquals(50, img.getHeight());
        assertEquals(0xFF0000, rgb(img, 10, 25));
        assertEquals(0x0000FF, rgb(img, 90, 25));

        // lo que cae fuera de la imagen queda en blanco
        img = cov.getBufferedImage(100, 100, new Envelope(0, 2000, 1000, 3000));
        assertEquals(0xFFFFFF, rgb(img, 10, 10));
        assertEquals(0xFF0000, rgb(img, 75, 75));
    }

    @Test(expected = TfwNoAvailableException.class)
    public void sinTfw() throws Exception {
        File tif = new File(tmp.getRoot(), "sintfw.tif");
        escribeImagen(tif, "tiff");
        GridCoverageExchange.getInstance().createFromName("earth-image|local|TIFF|RGB|" + tif.getPath());
    }

    @Test
    public void variasImagenesEnUnDirectorio() throws Exception {
        File dir = tmp.newFolder("mosaico");
        escribeImagen(new File(dir, "a.png"), "png");
        // A png's world file uses the .pgw extension. Image b starts 2000 m further east, so the
        // two images meet at x 3000 and the union spans 1000..5000.
        escribeTfw(new File(dir, "a.pgw"), 1000);
        escribeImagen(new File(dir, "b.png"), "png");
        escribeTfw(new File(dir, "b.pgw"), 3000);

        GridCoverage cov = GridCoverageExchange.getInstance()
                .createFromName("multi-earth-image|local|PNG|RGB|" + dir.getPath());
        assertEquals(2, cov.getNumSources());
        assertEquals(new Envelope(1000, 5000, 1000, 2000), cov.getEnvelope());
        // azul de a, rojo de b
        BufferedImage img = cov.getBufferedImage(200, 100, new Envelope(2000, 4000, 1000, 2000));
        assertEquals(0x0000FF, rgb(img, 50, 50));
        assertEquals(0xFF0000, rgb(img, 150, 50));
    }

    @Test
    public void ecwLocal() throws Exception {
        // el JNCSFile de sustitucion lee la imagen orto.tif (con su tfw) en lugar de orto.ecw
        File tif = new File(tmp.getRoot(), "orto.tif");
        escribeImagen(tif, "tiff");
        escribeTfw(new File(tmp.getRoot(), "orto.tfw"), 1000);
        String ecw = new File(tmp.getRoot(), "orto.ecw").getPath();

        GridCoverage cov = GridCoverageExchange.getInstance()
                .createFromName("earth-image|local|ECW|RGB|" + ecw);
        assertEquals(new Envelope(1000, 3000, 1000, 2000), cov.getEnvelope());
        BufferedImage img = cov.getBufferedImage(100, 50, new Envelope(1500, 2500, 1250, 1750));
        assertNotNull(img);
        assertEquals(0xFF0000, rgb(img, 10, 25));
        assertEquals(0x0000FF, rgb(img, 90, 25));
    }

    @Test
    public void descripcionSinCliente() throws Exception {
        GridCoverage cov = GridCoverageExchange.getInstance()
                .createFromName("earth-image|remote|TCPIMAGESERVER|RGB|localhost|9999|Ortofoto");
        // A remote description alone yields a coverage, but its extent is null.
        assertNull(cov.getEnvelope());
    }
}
