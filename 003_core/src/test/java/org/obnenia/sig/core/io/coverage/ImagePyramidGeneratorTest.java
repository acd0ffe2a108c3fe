/*
 * Runs ImagePyramidGenerator.main on a directory holding one uniform green 600x400 TIFF and its
 * world file, then opens the outputs with ImageIO to check the levels. With -noCompress each level
 * is written to its own tiled TIFF, named with a level suffix. Without that flag a single .ptif
 * holds every level as a separate image of one file.
 */
package org.obnenia.sig.core.io.coverage;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * El generador de piramides desde la linea de comandos: una ortofoto y su
 * tfw entran; salen los niveles en mosaico.
 */
public class ImagePyramidGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dirIn;
    private File dirOut;

    @Before
    public void ortofoto() throws Exception {
        dirIn = tmp.newFolder("in");
        dirOut = tmp.newFolder("out");
        // 600x400: dos niveles con teselas de 256 (600 -> 300 -> 150)
        BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, 600, 400);
        g.dispose();
        assertTrue(ImageIO.write(img, "tiff", new File(dirIn, "orto.tif")));
        FileWriter w = new FileWriter(new File(dirIn, "orto.tfw"));
        // Half-metre pixels; the world file sits beside the image under the same base name.
        w.write("0.5\n0.0\n0.0\n-0.5\n200000.25\n4300000.75\n");
        w.close();
    }

    private static ImageReader lector(File f) throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(f);
        // Uses the first reader that accepts the stream; the tests rely on it for tile, size and
        // image-count queries.
        ImageReader r = ImageIO.getImageReaders(in).next();
        r.setInput(in);
        return r;
    }

    @Test
    public void nivelesSinComprimir() throws Exception {
        ImagePyramidGenerator.main(new String[] { "-dirIn", dirIn.getPath(), "-dirOut", dirOut.getPath(),
                "-noCompress" });

        ImageReader r0 = lector(new File(dirOut, "orto_0.tif"));
        assertEquals(600, r0.getWidth(0));
        assertTrue(r0.isImageTiled(0));
        assertEquals(256, r0.getTileWidth(0));
        ImageReader r1 = lector(new File(dirOut, "orto_1.tif"));
        assertEquals(300, r1.getWidth(0));
        assertEquals(200, r1.getHeight(0));
        // With 256 tiles, halving stops after the 300-pixel level, so no third level file exists.
        assertFalse(new File(dirOut, "orto_2.tif").exists());
    }

    @Test
    public void piramideJPEG() throws Exception {
        ImagePyramidGenerator.main(new String[] { "-dirIn", dirIn.getPath(), "-dirOut", dirOut.getPath() });

        ImageReader r = lector(new File(dirOut, "orto.ptif"));
        // Passing true forces an exact count, which a reader may otherwise refuse to compute.
        assertEquals(2, r.getNumImages(true));
        assertEquals(600, r.getWidth(0));
        assertEquals(300, r.getWidth(1));
        assertTrue(r.isImageTiled(0));
        BufferedImage nivel1 = r.read(1);
        int p = nivel1.getRGB(150, 100);
        // Centre of the 300x200 level: green above 200 and red below 50. The bounds are loose
        // enough to pass after lossy compression.
        assertTrue(((p >> 8) & 0xFF) > 200 && ((p >> 16) & 0xFF) < 50);
    }
}
