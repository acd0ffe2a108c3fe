/*
 * Drives the visor's navigation actions over HTTP and checks the resulting view by its bbox, with
 * y pointing up while pixel y points down. The actions include layer visibility and loading, zoom
 * by factor, rectangle, coordinates and polygon, and the previous view. They also cover full
 * extent, centring, panning, printing and layer metadata. Each test starts from the initial view,
 * where one pixel is 20/7 m in both directions. That makes every expected bbox traceable by hand
 * from pixel offsets.
 */
package org.obnenia.sig.core.wms.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Por HTTP, sobre el visor recien abierto: extension 399000,4099400 -
 * 401000,4100600 en una imagen de 700 x 420 pixeles (20/7 m por pixel).
 */
public class NavegacionVisorTest {

    /**
     * This is the tolerance in metres for bbox comparisons, and it absorbs rounding from the 20/7
     * m pixel size.
     */
    private static final double TOLERANCIA = 0.02;

    /**
     * A new navigator is created before each test, so every view starts from 399000,4099400 to
     * 401000,4100600.
     */
    private VisorWebPrueba.Navegador navegador;

    @BeforeClass
    public static void arranca() throws Exception {
        VisorWebPrueba.arranca();
    }

    @AfterClass
    public static void para() throws Exception {
        VisorWebPrueba.para();
    }

    @Before
    public void abreElVisor() throws Exception {
        navegador = new VisorWebPrueba.Navegador();
        navegador.entraEnElVisor();
    }

    /**
     * Extracts the layer list that sits between "&layers=" (8 characters) and "&width" in the map
     * request URL.
     */
    private static String capasDelMapa(String pagina) {
        String url = VisorWebPrueba.elemento(pagina, "urlPeticion");
        return url.substring(url.indexOf("&layers=") + 8, url.indexOf("&width"));
    }

    @Test
    public void cambiaLasCapasVisibles() throws Exception {
        String pagina = navegador.accion("RefreshMap", new String[] { "cadenaIdentificadores", "RECINTOS_SIGPAC;PARCELA_CROQUIS_AUX" });
        // The URL lists the layers in the map's own order, not in the requested one.
        assertEquals("PARCELA_CROQUIS_AUX,RECINTOS_SIGPAC", capasDelMapa(pagina));
        // Layers left out of the request stay loaded but are hidden.
        assertTrue(pagina, pagina.contains("POLIGONOS_SIGPAC activo=true visible=false"));
        assertTrue(pagina.contains("RECINTOS_SIGPAC activo=true visible=true"));
    }

    @Test
    public void cambiaLasCapasCargadas() throws Exception {
        // The layers parameter is repeated once per layer to keep loaded. A layer left out becomes
        // inactive but keeps its visible flag.
        String pagina = navegador.accion("ActualizarCapasCargadas", new String[] { "layers", "RECINTOS_SIGPAC", "layers", "POLIGONOS_SIGPAC" });
        assertNotNull(pagina, VisorWebPrueba.elemento(pagina, "CERRAR"));
        assertTrue(pagina.contains("PARCELA_CROQUIS_AUX activo=false visible=true"));
        // la ventana de capas se cierra y el mapa se vuelve a pedir
        pagina = navegador.accion("GetMap");
        // Only the two layers still loaded reach the map request.
        assertEquals("RECINTOS_SIGPAC,POLIGONOS_SIGPAC", capasDelMapa(pagina));
    }

    @Test
    public void acercaYAlejaEnUnPunto() throws Exception {
        // factor 2 en el centro de la imagen: la mitad de ancho y de alto
        String pagina = navegador.accion("DoZoom", new String[] { "escala", "2", "x", "350", "y", "210" });
        // The centre of 400000,4100000 is kept, and the 2000 × 1200 m view halves to 1000 × 600.
        assertArrayEquals(new double[] { 399500, 4099700, 400500, 4100300 }, VisorWebPrueba.bbox(pagina), TOLERANCIA);
        // y el mapa se pide para la nueva extension
        assertTrue(VisorWebPrueba.elemento(pagina, "urlPeticion").startsWith("bbox=" + VisorWebPrueba.elemento(pagina, "bbox") + "&"));
        // factor -2 en la esquina superior izquierda: el doble de alto, centrado alli
        pagina = navegador.accion("DoZoom", new String[] { "escala", "-2", "x", "0", "y", "0" });
        // At 1.4286 m per pixel, pixel (0, 0) is 399500,4100300. The view doubles to 2000 × 1200
        // centred there.
        assertArrayEquals(new double[] { 398500, 4099700, 400500, 4100900 }, VisorWebPrueba.bbox(pagina), TOLERANCIA);
    }

    @Test
    public void acercaAUnRectangulo() throws Exception {
        String pagina = navegador.accion("DoZoomToRectangle", new String[] { "x", "350", "y", "210", "x2", "0", "y2", "0" });
        // Pixels (0, 0) and (350, 210) map to 399000,4100600 and 400000,4100000. At 1000 × 600 m
        // the rectangle already has the 700:420 proportion, so no padding is added.
        assertArrayEquals(new double[] { 399000, 4100000, 400000, 4100600 }, VisorWebPrueba.bbox(pagina), TOLERANCIA);
    }

    @Test
    public void vaAUnasCoordenadas() throws Exception {
        // The current request URL is saved so the test can check that it stays unchanged.
        String url = VisorWebPrueba.elemento(navegador.accion("GetMap"), "urlPeticion");
        String pagina = navegador.accion("DoZoomCoordenadas", new String[] { "coordx", "400050", "coordy", "4100050", "radio", "100" });
        assertNotNull(VisorWebPrueba.elemento(pagina, "CERRAR"));
        assertArrayEquals(new double[] { 400049, 4100000, 400051, 4100100 }, VisorWebPrueba.bbox(pagina), TOLERANCIA);
        // la ventana se cierra sin pedir el mapa
        assertEquals(url, VisorWebPrueba.elemento(pagina, "urlPeticion"));
        // una coordenada que no es un numero no valida el formulario: no se mueve
        pagina = navegador.accion("DoZoomCoordenadas", new String[] { "coordx", "4000a", "coordy", "4100050", "radio", "100" });
        // Without CERRAR the form was rejected, and the bbox keeps the previous value.
        assertNull(VisorWebPrueba.elemento(pagina, "CERRAR"));
        assertArrayEquals(new double[] { 400049, 4100000, 400051, 4100100 }, VisorWebPrueba.bbox(pagina), TOLERANCIA);
    }

    @Test
    public void acercaAUnPoligonoYVuelveALaVistaAnterior() throws Exception {
        String pagina = navegador.accion("ZoomPoliNext", new String[] { "poligono", "400000;4100000;400100;4100000;400100;4100100" });
        // ZoomPoliNext only stages the polygon, and the form it returns carries DoZoomToPoli as
        // its next action.
        assertNotNull(VisorWebPrueba.elemento(pagina, "ZOOMPOLI"));
        assertEquals("400000;4100000;400100;4100000;400100;4100100", VisorWebPrueba.elemento(pagina, "poligono"));
        assertTrue(pagina.contains("<input type=\"hidden\" name=\"accion\" value=\"DoZoomToPoli\">"));
        pagina = navegador.accion("DoZoomToPoli");
        // el recuadro del poligono centrado, con la proporcion de la imagen
        assertArrayEquals(new double[] { 400050 - 50 * 700 / 420.0, 4100000, 400050 + 50 * 700 / 420.0, 4100100 },
            VisorWebPrueba.bbox(pagina), TOLERANCIA);
        // The view before the zoom is remembered, and DoZoomToAnterior restores it.
        assertEquals("399000.0,4099400.0,401000.0,4100600.0", VisorWebPrueba.elemento(pagina, "bboxAnterior"));
        pagina = navegador.accion("DoZoomToAnterior");
        assertArrayEquals(new double[] { 399000, 4099400, 401000, 4100600 }, VisorWebPrueba.bbox(pagina), TOLERANCIA);
    }

    @Test
    public void vaALaExtensionCompleta() throws Exception {
        // The test zooms first so that the full extent differs from the starting view.
        navegador.accion("DoZoom", new String[] { "escala", "4", "x", "100", "y", "100" });
        // The width is 533100 m, and 533100 × 420/700 = 319860 m, which matches 4303780 − 3983920.
        String pagina = navegador.accion("DoZoomToFullExtent");
        // el ancho completo de las capas del usuario, con el alto de la proporcion de la imagen
        assertArrayEquals(new double[] { 98617.7, 3983920, 631717.7, 4303780 }, VisorWebPrueba.bbox(pagina), TOLERANCIA);
    }

    @Test
    public void centraYDesplaza() throws Exception {
        String pagina = navegador.accion("CenterAt", new String[] { "x", "0", "y", "0" });
        // Pixel (0, 0), which is 399000,4100600, becomes the centre of a view of the same 2000 ×
        // 1200 m.
        assertArrayEquals(new double[] { 398000, 4100000, 400000, 4101200 }, VisorWebPrueba.bbox(pagina), TOLERANCIA);
        // arrastrar 70 px a la derecha y 42 abajo muestra lo que queda a la izquierda y arriba
        pagina = navegador.accion("PanRect", new String[] { "x", "0", "y", "0", "x2", "70", "y2", "42" });
        // 70 px is 200 m and 42 px is 120 m, so the view moves 200 m west and 120 m north.
        assertArrayEquals(new double[] { 397800, 4100120, 399800, 4101320 }, VisorWebPrueba.bbox(pagina), TOLERANCIA);
    }

    @Test
    public void imprimeElMapa() throws Exception {
        // The title is sent with spaces and comes back form-encoded in the link as plus signs.
        String pagina = navegador.accion("ImprimeImagen", new String[] { "format", "application/pdf", "pformat", "A4",
            "orientacion", "landscape", "titulo", "Parcela de prueba" });
        assertEquals("application/pdf", VisorWebPrueba.elemento(pagina, "formato"));
        // 24 is the length of the anchor prefix, so what follows is the href value up to the
        // closing quote.
        String enlace = pagina.substring(pagina.indexOf("<a id=\"impresion\" href=\"") + 24);
        enlace = enlace.substring(0, enlace.indexOf('"'));
        assertTrue(enlace, enlace.contains("&Format=application%2Fpdf&request=GetPrintMap&"));
        assertTrue(enlace, enlace.endsWith("&orientation=landscape&pformat=A4&titulo=Parcela+de+prueba"));
        // una capa, un estilo (el activo): los recintos tienen dos
        String capas = enlace.substring(enlace.indexOf("&layers=") + 8, enlace.indexOf("&width"));
        String estilos = enlace.substring(enlace.indexOf("&styles=") + 8, enlace.indexOf("&Format"));
        // The style list must stay aligned with the layer list, one entry per layer.
        assertEquals(capas.split(",").length, estilos.split(",").length);
        assertTrue(estilos, estilos.contains("Recintos web,") && !estilos.contains("usos"));

        // The link includes the /siia context prefix, which is stripped because get takes paths
        // without it, as in its other calls.
        byte[] pdf = navegador.get(enlace.substring("/siia".length()).replace(" ", "%20"));
        assertEquals("application/pdf", navegador.tipo);
        // Every PDF file begins with the bytes %PDF.
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
    }

    @Test
    public void muestraLosMetadatosDeUnaCapa() throws Exception {
        // The layer is chosen by the numeric id that VisorWebPrueba.CAPA_RECINTOS holds.
        String pagina = navegador.accion("MuestraMetadatos", new String[] { "idLayer", String.valueOf(VisorWebPrueba.CAPA_RECINTOS) });
        assertTrue(pagina, pagina.contains("<tr class=\"metadato\"><td>Fuente</td><td>SIGPAC, Ministerio de Agricultura, Pesca y Alimentaci\u00f3n</td></tr>"));
        assertTrue(pagina.contains("<tr class=\"metadato\"><td>Escala</td><td>1:5.000</td></tr>"));
    }
}
