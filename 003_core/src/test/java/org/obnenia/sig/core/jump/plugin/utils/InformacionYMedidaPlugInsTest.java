/*
 * Tests the information, area, distance and scale-bar tools on the two "Parcelas" squares. Each
 * test installs a plug-in, presses its button and clicks at map coordinates. Results are read from
 * the info dialog's labels, the status message, the "Área" system layer or a painted image of the
 * view. Measurements are compared with the drawn geometry itself or within pixel tolerances,
 * because clicked points are rounded to screen pixels.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;
import org.obnenia.sig.core.jump.EscritorioPrueba;
import org.obnenia.sig.core.jump.tools.MedirAreaTool;
import org.obnenia.sig.core.jump.util.layerFinders.AreaLayerFinder;

/**
 * Informacion de elementos, medida de areas y distancias y barra de escala, desde la barra de
 * herramientas sobre la capa "Parcelas" (dos cuadrados de 100 m).
 */
public class InformacionYMedidaPlugInsTest extends EscritorioPrueba {

    @Test
    public void muestraLaInformacionDelElementoPulsado() throws Exception {
        instala(new FeatureInfoPlugIn());
        pulsaYEspera(boton("Información"));

        // (150, 50) lies inside square 2, whose USO is TA.
        clic(150, 50);

        JDialog dialogo = dialogo("Información sobre el punto seleccionado");
        // Starts from the first label, then keeps the last label whose text is HTML, the one
        // holding the report that the assertions search.
        String texto = ((JLabel) busca(dialogo.getContentPane(), JLabel.class).get(0)).getText();
        for (Iterator i = busca(dialogo.getContentPane(), JLabel.class).iterator(); i.hasNext();) {
            JLabel etiqueta = (JLabel) i.next();
            if (etiqueta.getText() != null && etiqueta.getText().startsWith("<html>")) {
                texto = etiqueta.getText();
            }
        }
        assertTrue(texto, texto.indexOf("Capa " + CAPA) >= 0);
        assertTrue(texto, texto.indexOf("Se ha/n encontrado 1 elemento/s") >= 0);
        assertTrue(texto, texto.indexOf("<B> USO</B> = TA") >= 0);
        assertFalse("GID no se muestra", texto.indexOf("GID") >= 0);
        dialogo.setVisible(false);
    }

    @Test
    public void mideAreaYPerimetroDelPoligonoDibujado() throws Exception {
        MedirAreaPlugIn plugIn = new MedirAreaPlugIn();
        instala(plugIn);
        pulsaYEspera(boton(new MedirAreaTool().getName()));

        // The triangle (0,0), (200,0), (200,100) has area 200 × 100 / 2 = 10000, shown as 1.0000
        // Has., and perimeter 300 + √50000 ≈ 523.6068.
        clic(0, 0);
        clic(200, 0);
        dobleClic(200, 100);

        // el triangulo dibujado (puntos redondeados al pixel) queda en la capa de sistema "Área"
        Layer area = manager().getLayer(AreaLayerFinder.LAYER_NAME);
        assertNotNull(area);
        assertTrue(area.isVisible());
        Geometry dibujado = ((Feature) area.getFeatureCollectionWrapper().getFeatures().get(0)).getGeometry();
        double pixel = 1 / panel().getViewport().getScale();
        assertEquals(10000, dibujado.getArea(), 400 * pixel);
        // The expected message is built from the drawn geometry itself, so pixel rounding cannot
        // make the two differ.
        DecimalFormat formato = new DecimalFormat("##0.0000");
        assertEquals("Área: " + formato.format(dibujado.getArea() / 10000.) + " Has. - Perímetro: "
                + formato.format(dibujado.getLength()) + " m.", mensajeDeEstado());
    }

    @Test
    public void mideLaDistanciaEntreDosPuntos() throws Exception {
        instala(new MedirDistanciaPlugIn());
        pulsaYEspera(boton("Medir distancia"));

        clic(0, 0);
        clic(300, 40);

        // √(300² + 40²) = √91600 ≈ 302.65.
        double distancia = Math.sqrt(300 * 300 + 40 * 40);
        String esperado = "Distancia: " + new DecimalFormat("##0.00").format(distancia) + " m.";
        // los puntos se redondean al pixel: se compara la cifra con la tolerancia de un pixel
        String mensaje = mensajeDeEstado();
        assertTrue(mensaje, mensaje.startsWith("Distancia: ") && mensaje.endsWith(" m."));
        // "Distancia: " is 11 chars and " m." is 3, so the substring is the bare number, parsed
        // with the same pattern.
        double medida = new DecimalFormat("##0.00").parse(mensaje.substring(11, mensaje.length() - 3)).doubleValue();
        // Two pixels of tolerance, one for each rounded endpoint.
        assertEquals(esperado, distancia, medida, 2 / panel().getViewport().getScale());
    }

    @Test
    public void dibujaLaBarraDeEscalaEnLaVista() throws Exception {
        instala(new MostrarEscalaPlugIn());

        BufferedImage vista = pintaVista();

        // cinco tramos rojo/blanco desde (30, 30): el primero rojo
        assertEquals(Color.RED.getRGB(), vista.getRGB(32, 32));
        // Scans row 32 rightward from x = 33, up to half the image width, for a white pixel,
        // showing that a white segment follows the red one.
        boolean blanco = false;
        for (int x = 33; x < vista.getWidth() / 2 && !blanco; x++) {
            blanco = vista.getRGB(x, 32) == Color.WHITE.getRGB();
        }
        assertTrue("hay tramo blanco", blanco);
    }
}
