package org.obnenia.sig.core.jump.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obnenia.sig.core.renderer.DatosMapa.X0;
import static org.obnenia.sig.core.renderer.DatosMapa.Y0;
import static org.obnenia.sig.core.renderer.DatosMapa.cuenta;
import static org.obnenia.sig.core.renderer.DatosMapa.rgb;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obnenia.sig.core.renderer.DatosMapa;
import org.obnenia.sig.core.renderer.Renderer;

import com.vividsolutions.jts.geom.Envelope;

/**
 * Capas de JUMP pasadas al modelo del catalogo y dibujadas por el renderer del nucleo, como el informe del SIIA (InformeDialog.creaImagenes) y OriginalModelRendererPlugin:
 * capas del catalogo cargadas en JUMP por JUMPFachadaCatalogo (datos en datos_siia) y una capa de
 * lineas del usuario.
 */
public class ModelJump2CoreModelTest {

    @Before
    public void creaDatos() throws Exception {
        // The rows are created before each test and deleted after it, so every test starts from
        // the same data.
        DatosMapa.creaFilas();
    }

    @After
    public void borraDatos() throws Exception {
        DatosMapa.borraFilas();
    }

    @Test
    public void dibujaLasCapasDeJumpConElRendererDelNucleo() {
        List capasJump = DatosMapa.capasJump();

        // The three JUMP layers come back in reverse order.
        List capas = ModelJump2CoreModel.transform(capasJump);

        assertEquals(3, capas.size());
        // el orden se invierte: la primera capa de JUMP (la de arriba) se dibuja la ultima
        assertEquals("Recintos SigPac", ((org.obnenia.sig.core.catalog.geodatabase.Layer) capas.get(0)).getNombre());

        BufferedImage img = DatosMapa.imagenBlanca(400, 300);
        // 400 model units drawn on 400 pixels and 300 on 300, so there is one unit per pixel.
        new Renderer(new Envelope(X0, X0 + 400, Y0, Y0 + 300)).paint((Graphics2D) img.getGraphics(), 400, 300, capas);

        // recintos: relleno amarillo con la transparencia de la capa; etiqueta C_REC negra
        int dentro = rgb(img, 70, 230);
        // Red and green must be full. Blue must lie strictly between 0xDD and 0xFF: yellow blended
        // onto white keeps part of the white's blue.
        assertEquals(0xFFFF00, dentro & 0xFFFF00);
        assertTrue((dentro & 0xFF) > 0xDD && (dentro & 0xFF) < 0xFF);
        // More than 5 black pixels are required in each 20x20 box where a C_REC label is drawn.
        assertTrue(cuenta(img, 0x000000, 90, 190, 110, 210) > 5);
        assertTrue(cuenta(img, 0x000000, 290, 190, 310, 210) > 5);
        // olivo: marca circular verde del estilo de vertices
        assertEquals(0x008000, rgb(img, 200, 50));
        // linea azul de 3 pixeles en y = 20
        assertTrue(cuenta(img, 0x0000FF, 100, 17, 101, 24) >= 3);
        // escala grafica
        assertTrue(cuenta(img, 0xFF0000, 20, 268, 60, 276) > 10);
    }
}
