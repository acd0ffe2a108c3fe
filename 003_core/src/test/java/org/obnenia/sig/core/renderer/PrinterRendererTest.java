package org.obnenia.sig.core.renderer;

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
import org.obnenia.sig.core.jump.util.ModelJump2CoreModel;

import com.vividsolutions.jts.geom.Envelope;

/**
 * La impresion del escritorio, como PrintDialog.print: las capas de la ventana de
 * JUMP pasadas al modelo del catalogo y dibujadas por PrinterRenderer en una pagina de 500x400 con
 * margenes de 50 (el mapa ocupa 400x300 desde 50,50: un pixel por metro), con o sin titulo,
 * escala y leyenda.
 */
public class PrinterRendererTest {

    /**
     * Plain RGB with no alpha, to compare with DatosMapa.rgb.
     */
    static final int AZUL = 0x0000FF, VERDE = 0x008000, NEGRO = 0x000000, ROJO = 0xFF0000;

    @Before
    public void creaDatos() throws Exception {
        DatosMapa.creaFilas();
    }

    @After
    public void borraDatos() throws Exception {
        DatosMapa.borraFilas();
    }

    private BufferedImage imprime(String titulo, boolean showTitle, boolean showScale, boolean showLegend) {
        List modelLayers = ModelJump2CoreModel.transform(DatosMapa.capasJump());
        BufferedImage pagina = DatosMapa.imagenBlanca(500, 400);
        // 400x300 m on the 400x300 map area of the page, so one pixel per metre. A map point (x,
        // y) lands on page pixel (50 + x, 50 + 300 - y).
        PrinterRenderer rend = new PrinterRenderer(new Envelope(X0, X0 + 400, Y0, Y0 + 300));
        rend.setCalidadRaster(1);
        rend.dibujaMapaImpresion((Graphics2D) pagina.getGraphics(), 500, 400, titulo, showTitle, showScale, showLegend,
            50, 50, modelLayers);
        return pagina;
    }

    @Test
    public void imprimeConTituloEscalaYLeyenda() {
        BufferedImage pagina = imprime("Parcela 7", true, true, true);

        // el mapa, desplazado por los margenes: olivo en (250, 100), etiqueta del recinto 7 en (150, 250)
        assertEquals(VERDE, rgb(pagina, 250, 100));
        assertTrue(cuenta(pagina, NEGRO, 140, 240, 160, 260) > 5);
        // el titulo arriba en el centro, en un recuadro blanco que tapa la linea azul (y = 70)
        assertEquals(0, cuenta(pagina, AZUL, 235, 60, 265, 80));
        assertTrue(cuenta(pagina, NEGRO, 220, 55, 280, 85) > 20);
        // The blue line sits at page row 50 + 20 = 70 and is 3 pixels wide. Column 100 lies
        // outside the title box, so it still shows there.
        assertTrue(cuenta(pagina, AZUL, 100, 68, 101, 73) >= 3);
        // escala en (70, 320)
        assertTrue(cuenta(pagina, ROJO, 70, 318, 110, 326) > 10);
        // leyenda abajo a la derecha (hasta 420, 320): muestras de la linea y del olivo
        assertTrue(cuenta(pagina, AZUL, 300, 200, 421, 321) > 0);
        assertTrue(cuenta(pagina, VERDE, 300, 200, 421, 321) > 0);
        assertTrue(cuenta(pagina, NEGRO, 300, 200, 421, 321) > 20);
        // el nombre de la capa "Olivar", encima de su muestra, en negro opaco aunque la muestra anterior
        // (los recintos, con relleno al 10 %) se dibuje transparente
        int yOlivo = 0;
        // Finds the first legend row with green, which is the top of the olive sample. If none is
        // found, yOlivo stays 0 and the next count asks for rows -16..-4, which getRGB rejects.
        for (int y = 200; y < 321 && yOlivo == 0; y++) {
            if (cuenta(pagina, VERDE, 300, y, 421, y + 1) > 0) {
                yOlivo = y;
            }
        }
        // The layer name is expected 3 to 16 pixels above the top of its sample.
        assertTrue(cuenta(pagina, NEGRO, 310, yOlivo - 16, 415, yOlivo - 3) > 10);
    }

    @Test
    public void imprimeSinTitulo() {
        // PrintDialog.print con la casilla del titulo sin marcar: titulo null
        BufferedImage pagina = imprime(null, false, false, false);

        assertEquals(VERDE, rgb(pagina, 250, 100));
        // la linea azul se ve entera, sin recuadro de titulo
        assertTrue(cuenta(pagina, AZUL, 250, 68, 251, 73) >= 3);
        // Rows 55..64 lie above the line, so they are blank when no title is drawn.
        assertEquals(0, cuenta(pagina, NEGRO, 220, 55, 280, 65));
        // ni escala ni leyenda
        assertEquals(0, cuenta(pagina, ROJO));
        assertEquals(0, cuenta(pagina, AZUL, 300, 200, 421, 321));
        assertEquals(0, cuenta(pagina, VERDE, 300, 200, 421, 321));
    }
}
