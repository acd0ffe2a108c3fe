/*
 * Tests the toolbar navigation plug-ins on the shared map panel. Each test installs a plug-in,
 * selects its tool through the toolbar button and drives the mouse with the base class helpers. It
 * then reads the viewport envelope in model coordinates and checks it against what the tool should
 * do.
 */
package org.obnenia.sig.core.jump.plugin.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Envelope;

import org.junit.Test;
import org.obnenia.sig.core.jump.EscritorioPrueba;

/**
 * Navegacion desde la barra de herramientas: zoom, desplazar, vista anterior/siguiente, extension
 * completa y centrar en el clic. La vista empieza en (-50, 350) x (-50, 250).
 */
public class NavegacionPlugInsTest extends EscritorioPrueba {

    private static Envelope vista() {
        return panel().getViewport().getEnvelopeInModelCoordinates();
    }

    @Test
    public void zoomAVentanaConLaHerramienta() throws Exception {
        instala(new ZoomPlugIn());
        pulsaYEspera(boton("ZOOM: botón derecho aleja, botón izquierdo acerca, clic y arrastre para ventana."));

        // The view starts 400 wide, so a width under 150 that still holds the 1..99 square shows
        // it zoomed to roughly the dragged box.
        arrastra(0, 0, 100, 100);

        Envelope vista = vista();
        assertTrue(vista.getWidth() < 150);
        assertTrue(vista.contains(new Envelope(1, 99, 1, 99)));
    }

    @Test
    public void desplazaLaVistaArrastrando() throws Exception {
        instala(new PanPlugIn());
        pulsaYEspera(boton("Desplazar"));
        Envelope antes = vista();

        // Dragging +50 in x and -50 in y should move the view's minimum X by -50 and minimum Y by
        // +50 within 2. The width stays the same, because panning does not rescale.
        arrastra(100, 100, 150, 50);

        Envelope despues = vista();
        assertEquals(antes.getMinX() - 50, despues.getMinX(), 2);
        assertEquals(antes.getMinY() + 50, despues.getMinY(), 2);
        assertEquals(antes.getWidth(), despues.getWidth(), 1e-6);
    }

    @Test
    public void vuelveALaVistaAnteriorYALaSiguiente() throws Exception {
        ZoomAnteriorPlugIn anterior = new ZoomAnteriorPlugIn();
        instala(anterior);
        ZoomSiguientePlugIn siguiente = new ZoomSiguientePlugIn();
        instala(siguiente);
        // Two zooms build the history: previous must return to the first view, and next must
        // return to the second.
        panel().getViewport().zoom(new Envelope(-50, 350, -50, 250));
        Envelope primera = vista();
        panel().getViewport().zoom(new Envelope(0, 100, 0, 100));
        Envelope segunda = vista();

        pulsaYEspera(boton(anterior.getName()));
        igual(primera, vista());

        pulsaYEspera(boton(siguiente.getName()));
        igual(segunda, vista());
    }

    private static void igual(Envelope esperada, Envelope vista) {
        assertEquals(esperada.getMinX(), vista.getMinX(), 1e-6);
        assertEquals(esperada.getMinY(), vista.getMinY(), 1e-6);
        assertEquals(esperada.getMaxX(), vista.getMaxX(), 1e-6);
        assertEquals(esperada.getMaxY(), vista.getMaxY(), 1e-6);
    }

    @Test
    public void zoomALaExtensionCompleta() throws Exception {
        instala(new ZoomExtensionCompletaPlugIn());

        pulsaYEspera(boton(ZoomExtensionCompletaPlugIn.NAME));

        Envelope vista = vista();
        // The view must hold the full extent and be centred on its midpoint. For example, the x
        // centre is (98617.70 + 631717.7) / 2 = 365167.7 and the y centre is 4143850.
        assertTrue(vista.contains(new Envelope(98617.70, 631717.7, 3986932.5, 4300767.5)));
        assertEquals((98617.70 + 631717.7) / 2, vista.centre().x, 1);
        assertEquals((3986932.5 + 4300767.5) / 2, vista.centre().y, 1);
    }

    @Test
    public void centraElMapaEnElClic() throws Exception {
        instala(new CenterInMapPlugIn());
        pulsaYEspera(boton("Centrar Mapa"));
        double ancho = vista().getWidth();

        // The click must become the new centre within 2 units, and the width must stay unchanged,
        // so the view pans without zooming.
        clic(250, 200);

        assertEquals(250, vista().centre().x, 2);
        assertEquals(200, vista().centre().y, 2);
        assertEquals(ancho, vista().getWidth(), 1e-6);
    }
}
