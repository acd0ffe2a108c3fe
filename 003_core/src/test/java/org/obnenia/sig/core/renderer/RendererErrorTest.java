package org.obnenia.sig.core.renderer;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** La imagen de error del servidor de mapas. */
public class RendererErrorTest {

    @Test
    public void imagenDeError() {
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Renderer.dibujaError(400, 300, g);
        g.dispose();

        // A corner pixel, away from the notice, must keep a white background.
        assertEquals(0xFFFFFF, img.getRGB(2, 2) & 0xFFFFFF);
        // el texto azul del aviso, abajo a la izquierda
        int azules = 0;
        // Counts blue over the bottom 40 rows across the full width. A threshold of 50 allows for
        // font differences.
        for (int y = 260; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                if ((img.getRGB(x, y) & 0xFFFFFF) == 0x0000FF) {
                    azules++;
                }
            }
        }
        assertTrue(azules > 50);
    }
}
