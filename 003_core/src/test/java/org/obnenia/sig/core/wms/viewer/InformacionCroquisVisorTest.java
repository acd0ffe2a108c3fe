/*
 * Drives the web visor over HTTP from its initial view and checks several features. These are
 * layer and recinto information at a clicked pixel, and building a croquis by adding recintos and
 * areas and removing them. It also saves lines and polygons and checks that the map server draws
 * them. Each test opens its own session through VisorWebPrueba.Navegador. Actions that end in
 * "Next" only stage coordinates and render a form. The matching action without the suffix must
 * then be called to apply them, so every call pair must keep that order.
 */
package org.obnenia.sig.core.wms.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Por HTTP: informacion de las capas y de los recintos SIGPAC en un punto, croquis de la
 * parcela (recintos y areas que se anyaden y se quitan) y lineas y poligonos guardados en el mapa.
 * En la vista inicial (399000,4099400 - 401000,4100600 en 700 x 420 px) el pixel (367, 192) cae
 * dentro del recinto R1 (400000..400100 x 4100000..4100100).
 */
public class InformacionCroquisVisorTest {

    /**
     * A new navigator is created before each test, so croquis and saved geometries from one test
     * do not carry into another.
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

    @Test
    public void informaDeLasCapasEnUnPunto() throws Exception {
        // Pixel (367, 192) maps to about 400048.6, 4100051.4. That is x = 399000 + 367 × 20/7 and
        // y = 4100600 − 192 × 20/7, which lies inside R1.
        String pagina = navegador.accion("FeatureInfo", new String[] { "x", "367", "y", "192",
            "cadenaIdentificadores", "RECINTOS_SIGPAC;POLIGONOS_SIGPAC" });
        // The search starts at the informacionCapas element, so text elsewhere on the page cannot
        // satisfy the assertions.
        String informacion = pagina.substring(pagina.indexOf("id=\"informacionCapas\""));
        assertTrue(informacion, informacion.contains("Recintos"));
        assertTrue(informacion, informacion.contains("Uso</B> = TA"));
        assertTrue(informacion, informacion.contains("Pol\u00edgonos SIGPAC"));
        // solo las capas pedidas
        pagina = navegador.accion("FeatureInfo", new String[] { "x", "367", "y", "192", "cadenaIdentificadores", "POLIGONOS_SIGPAC" });
        assertFalse(pagina, pagina.contains("Uso</B>"));
    }

    @Test
    public void informaDelRecintoSigpacEnUnPunto() throws Exception {
        String pagina = navegador.accion("FeatureInfoSigPac", new String[] { "x", "367", "y", "192" });
        String informacion = pagina.substring(pagina.indexOf("id=\"informacionCapas\""));
        // el recinto pulsado y el resumen de su parcela (R1 y R2) con el enlace a sus incidencias
        assertTrue(informacion, informacion.contains("/siia/pages/visorWMS/infIncidencia.vm?CODIGO=12"));
        // The incidence page is requested without the /siia context prefix that appears in the
        // link itself.
        String incidencia = new String(navegador.get("/pages/visorWMS/infIncidencia.vm?CODIGO=12"), "UTF-8");
        assertEquals("12", VisorWebPrueba.elemento(incidencia, "codigo"));
    }

    @Test
    public void identificaElRecintoSeleccionado() throws Exception {
        String pagina = navegador.accion("IdentificaRecintoSeleccionado", new String[] { "x", "367", "y", "192" });
        String informacion = pagina.substring(pagina.indexOf("id=\"informacionRecintos\""));
        // el uso con su nombre, y el formulario del HTML apuntando al controlador
        assertTrue(informacion, informacion.contains("Uso</B> = TIERRA ARABLE"));
        assertTrue(informacion, informacion.contains("action='/siia/servlet/visorWMS'"));
        assertEquals("1", VisorWebPrueba.elemento(pagina, "recintoSeleccionado"));
        // fuera de los recintos no hay recinto que anyadir
        pagina = navegador.accion("IdentificaRecintoSeleccionado", new String[] { "x", "10", "y", "10" });
        // Pixel (10, 10) maps to about 399028.6, 4100571.4, far from both recintos.
        assertTrue(pagina, pagina.contains("El punto seleccionado no contiene informaci"));
    }

    /**
     * Returns the key cell of the row whose referencia cell holds the given text, or null when no
     * such row exists. It expects the key cell to come before the referencia cell in the page.
     */
    private static String clave(String pagina, String referencia) {
        int i = pagina.indexOf("<td class=\"referencia\">" + referencia + "</td>");
        if (i < 0)
            return null;
        // The search runs backwards from the referencia, so it finds the nearest preceding key
        // cell, which belongs to the same row.
        String fila = pagina.substring(pagina.lastIndexOf("<td class=\"clave\">", i));
        // 18 is the length of the opening key tag, so the substring keeps only the cell text.
        return fila.substring(18, fila.indexOf("</td>"));
    }

    /**
     * Returns the text of the first area cell after the given referencia. Unlike clave, it has no
     * null result, so callers pass only references already on the page.
     */
    private static String area(String pagina, String referencia) {
        int i = pagina.indexOf("<td class=\"referencia\">" + referencia + "</td>");
        // 17 is the length of the opening area tag.
        String resto = pagina.substring(pagina.indexOf("<td class=\"area\">", i) + 17);
        return resto.substring(0, resto.indexOf("</td>"));
    }

    @Test
    public void haceElCroquisConRecintosYAreas() throws Exception {
        // AnyadirRecintoACroquis acts on the recinto chosen by this identification, so this call
        // must come first.
        navegador.accion("IdentificaRecintoSeleccionado", new String[] { "x", "367", "y", "192" });
        String pagina = navegador.accion("AnyadirRecintoACroquis");
        assertNotNull(pagina, VisorWebPrueba.elemento(pagina, "RECARGAR_MAPA"));
        // R1 measures 100 × 100 m, which is 10000 m². It is shown as 100.0, so superficie counts
        // hundreds of square metres.
        assertEquals("100.0", VisorWebPrueba.elemento(pagina, "superficie"));
        assertEquals("100.0", area(pagina, "1-1-1"));
        assertNull(clave(pagina, "1-1-2"));

        // un area pegada al croquis, sobre R2 (el controlador la cierra con el primer punto)
        pagina = navegador.accion("AnyadirAreaACroquisNext", new String[] { "lineasCroquis",
            "400100;4100000;400150;4100000;400150;4100100;400100;4100100;" });
        assertNotNull(VisorWebPrueba.elemento(pagina, "ANYADIR_A_CROQUIS"));
        assertTrue(pagina.contains("<input type=\"hidden\" name=\"accion\" value=\"AnyadirAreaACroquis\">"));
        pagina = navegador.accion("AnyadirAreaACroquis");
        // The added area is 50 × 100 m, which is 5000 m² and shows as 50.0. That brings the total
        // to 150.0.
        assertEquals("150.0", VisorWebPrueba.elemento(pagina, "superficie"));
        assertEquals("50.0", area(pagina, "1-1-2"));

        // un area que no toca el croquis no se anyade
        navegador.accion("AnyadirAreaACroquisNext", new String[] { "lineasCroquis",
            "400300;4100000;400350;4100000;400350;4100100;400300;4100100;" });
        // This area begins at 400300, which is 150 m from the croquis edge at 400150, so it is
        // refused and the total stays at 150.0.
        pagina = navegador.accion("AnyadirAreaACroquis");
        assertNotNull(pagina, VisorWebPrueba.elemento(pagina, "NO_CONTIGUO_ANYADIR_AREA"));
        assertEquals("150.0", VisorWebPrueba.elemento(pagina, "superficie"));

        // un area de un solo punto da error de geometria
        navegador.accion("AnyadirAreaACroquisNext", new String[] { "lineasCroquis", "400100;4100000;" });
        pagina = navegador.accion("AnyadirAreaACroquis");
        assertNotNull(pagina, VisorWebPrueba.elemento(pagina, "ERROR_GEOMETRIA"));
        assertEquals("150.0", VisorWebPrueba.elemento(pagina, "superficie"));

        // quitar una franja del borde
        pagina = navegador.accion("EliminarAreaDeCroquisNext", new String[] { "lineasCroquis",
            "400120;4100000;400150;4100000;400150;4100100;400120;4100100;" });
        assertNotNull(VisorWebPrueba.elemento(pagina, "ELIMINAR_DE_CROQUIS"));
        // The strip from 400120 to 400150 removes 30 × 100 m, which is 30.0, from the 50.0 on R2.
        // That leaves 20.0 on R2 and 120.0 in total.
        pagina = navegador.accion("EliminarAreaDeCroquis");
        assertEquals("120.0", VisorWebPrueba.elemento(pagina, "superficie"));
        assertEquals("20.0", area(pagina, "1-1-2"));

        // quitar el recinto R2 deja R1
        pagina = navegador.accion("EliminarRecintoDeCroquis", new String[] { "idRecinto", clave(pagina, "1-1-2") });
        assertNotNull(pagina, VisorWebPrueba.elemento(pagina, "RECARGAR_MAPA"));
        assertEquals("100.0", VisorWebPrueba.elemento(pagina, "superficie"));
        assertNull(clave(pagina, "1-1-2"));
        assertEquals("100.0", area(pagina, "1-1-1"));
    }

    @Test
    public void guardaUnaLineaYUnPoligonoEnElMapa() throws Exception {
        // Coordinates are passed as x;y pairs separated by semicolons.
        String pagina = navegador.accion("GuardarLineaNext", new String[] { "poligono", "400000;4100000;400100;4100100" });
        assertNotNull(VisorWebPrueba.elemento(pagina, "GUARDARLINEA"));
        assertEquals("400000;4100000;400100;4100100", VisorWebPrueba.elemento(pagina, "linea"));
        pagina = navegador.accion("GuardarLinea");
        assertNotNull(VisorWebPrueba.elemento(pagina, "REFRESCAR_MAPA"));
        assertTrue(pagina, pagina.contains("<span class=\"geometria\">LINESTRING (400000 4100000, 400100 4100100)</span>"));

        navegador.accion("GuardarPoliNext", new String[] { "poligono", "400000;4100000;400100;4100000;400100;4100100" });
        // The three given vertices come back as a closed ring with the first point repeated.
        pagina = navegador.accion("GuardarPoli");
        assertTrue(pagina, pagina.contains(
            "<span class=\"geometria\">POLYGON ((400000 4100000, 400100 4100000, 400100 4100100, 400000 4100000))</span>"));
        // con menos de tres puntos no se guarda nada
        navegador.accion("GuardarPoliNext", new String[] { "poligono", "400000;4100000;400100;4100000" });
        pagina = navegador.accion("GuardarPoli");
        // The number of pieces after splitting, minus one, counts the geometry spans, so only the
        // line and the triangle are present.
        assertEquals(2, pagina.split("<span class=\"geometria\">").length - 1);
        assertFalse(pagina, pagina.contains("EMPTY"));

        // el servidor de mapas dibuja la linea (roja) de la sesion del usuario
        String url = VisorWebPrueba.elemento(navegador.accion("GetMap"), "urlPeticion");
        // Spaces in the style names are percent-encoded before the request, as a browser would
        // send them.
        BufferedImage mapa = ImageIO.read(new ByteArrayInputStream(navegador.get("/servlet/wms?" + url.replace(" ", "%20"))));
        boolean rojo = false;
        // The line from 400000,4100000 to 400100,4100100 runs from about pixel (350, 210) to (385,
        // 175). This window sits on its middle.
        for (int x = 365; x <= 380 && !rojo; x++)
            for (int y = 180; y <= 200 && !rojo; y++) {
                int rgb = mapa.getRGB(x, y);
                // A pixel counts as red when its red channel is above 180 and its green and blue
                // channels are below 100. Finding one ends both loops.
                rojo = ((rgb >> 16) & 0xff) > 180 && ((rgb >> 8) & 0xff) < 100 && (rgb & 0xff) < 100;
            }
        assertTrue(rojo);
    }
}
