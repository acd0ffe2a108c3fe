/*
 * Tests, over HTTP, the viewer's saved sessions: saving and save-as, listing, restoring, deleting,
 * and refreshing the current session. Before each test, the sessions earlier tests saved for the
 * test user are deleted and a new navigator logs in, so every test starts with a fresh web session
 * and none of the previous saved ones. Saved sessions are found again by reading the list page:
 * the id helper takes a session's id from the row that shows its name. The server is started once
 * for the class and stopped after it, which also deletes the test rows.
 */
package org.obnenia.sig.core.wms.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Por HTTP: sesiones del usuario guardadas en el catalogo (sesiones_gis, temas_gis),
 * listadas, recuperadas y eliminadas, y el refresco de la sesion actual.
 */
public class SesionesVisorTest {

    /**
     * Each test gets its own navigator, and so its own cookie.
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
        // Only sessions with an ID above the highest one recorded when the server started are
        // deleted, together with their temas_gis rows.
        VisorWebPrueba.borraSesiones();
        navegador = new VisorWebPrueba.Navegador();
        navegador.entraEnElVisor();
    }

    /** Identificador de la sesion de ese nombre en la lista de sesiones */
    private static String id(String pagina, String nombre) {
        // The name must appear in the list exactly as rendered, already escaped. The id cell
        // nearest before it in the page is taken, which assumes the id cell comes before the name
        // in each row; 15 is the length of the id cell's opening tag.
        int i = pagina.indexOf("<td class=\"nombre\">" + nombre + "</td>");
        String fila = pagina.substring(pagina.lastIndexOf("<td class=\"id\">", i) + 15);
        return fila.substring(0, fila.indexOf("</td>"));
    }

    @Test
    public void guardaYListaLasSesiones() throws Exception {
        // Counts the rows by splitting on the row marker; the number of pieces minus one is the
        // number of sessions.
        int antes = navegador.accion("RecuperarSesiones").split("<tr class=\"sesion\">").length - 1;
        // The plain save adds one row and the save-as adds another, hence antes + 2 below.
        navegador.accion("GuardarSesion");
        // The ñ and the angle brackets check that user text is escaped when it is written out.
        String pagina = navegador.accion("GuardarSesionComo", new String[] { "nombre", "Campaña <2006>", "descripcion", "Olivar" });
        assertNotNull(VisorWebPrueba.elemento(pagina, "CERRAR_GUARDAR_COMO"));
        // los textos del usuario se escriben escapados
        assertEquals("Campa&ntilde;a &lt;2006&gt;", VisorWebPrueba.elemento(pagina, "nombreSesionActual"));
        pagina = navegador.accion("RecuperarSesiones");
        assertEquals(antes + 2, pagina.split("<tr class=\"sesion\">").length - 1);
        assertTrue(pagina, pagina.contains("<td class=\"nombre\">Campa&ntilde;a &lt;2006&gt;</td>"));
        assertTrue(pagina.contains("<td>Olivar</td>"));
    }

    @Test
    public void laSesionGuardadaComoSigueCambiandoSusCapas() throws Exception {
        navegador.accion("GuardarSesionComo", new String[] { "nombre", "Solo recintos" });
        // Selecting a single layer must leave it as the whole layers value, hence the & on each
        // side in the check.
        String pagina = navegador.accion("RefreshMap", new String[] { "cadenaIdentificadores", "RECINTOS_SIGPAC" });
        String url = VisorWebPrueba.elemento(pagina, "urlPeticion");
        assertTrue(url, url.contains("&layers=RECINTOS_SIGPAC&"));
    }

    @Test
    public void guardaComoLaSesionConUnaLineaDibujada() throws Exception {
        // The poligono value is a list of x;y pairs, here two points.
        navegador.accion("GuardarLineaNext", new String[] { "poligono", "400000;4100000;400100;4100100" });
        navegador.accion("GuardarLinea");
        navegador.accion("GuardarSesionComo", new String[] { "nombre", "Con linea" });
        String pagina = navegador.accion("RecuperarSesiones");
        assertTrue(pagina, pagina.contains("<td class=\"nombre\">Con linea</td>"));
        pagina = navegador.accion("RecuperarSesion", new String[] { "id", id(pagina, "Con linea") });
        // The restored session must bring back the layer of the drawn line, active and visible.
        assertTrue(pagina, pagina.contains("INSERCION_EN_MAPA activo=true visible=true"));
    }

    @Test
    public void recuperaUnaSesionGuardada() throws Exception {
        navegador.accion("DoZoomToRectangle", new String[] { "x", "350", "y", "210", "x2", "0", "y2", "0" });
        String pagina = navegador.accion("GuardarSesionComo", new String[] { "nombre", "Noroeste" });
        pagina = navegador.accion("RecuperarSesiones");
        String id = id(pagina, "Noroeste");
        // Zooming out before the restore proves that the extent checked below comes from the saved
        // session.
        navegador.accion("DoZoomToFullExtent");
        pagina = navegador.accion("RecuperarSesion", new String[] { "id", id });
        assertNotNull(VisorWebPrueba.elemento(pagina, "CERRAR"));
        assertEquals("399000.0,4100000.0,400000.0,4100600.0", VisorWebPrueba.elemento(pagina, "bbox"));
        assertTrue(VisorWebPrueba.elemento(pagina, "urlPeticion").startsWith("bbox=399000.0,4100000.0,400000.0,4100600.0&"));
        // sin sesion elegida
        pagina = navegador.accion("RecuperarSesion");
        assertEquals("Seleccione una sesión.", VisorWebPrueba.elemento(pagina, "mensajeError"));
    }

    @Test
    public void eliminaUnaSesion() throws Exception {
        navegador.accion("GuardarSesionComo", new String[] { "nombre", "Temporal" });
        String pagina = navegador.accion("RecuperarSesiones");
        pagina = navegador.accion("EliminarSesion", new String[] { "id", id(pagina, "Temporal") });
        pagina = navegador.accion("RecuperarSesiones");
        assertFalse(pagina, pagina.contains("<td class=\"nombre\">Temporal</td>"));
        // An empty id gives the delete's own message.
        pagina = navegador.accion("EliminarSesion", new String[] { "id", "" });
        assertEquals("Seleccione una sesión", VisorWebPrueba.elemento(pagina, "mensajeError"));
    }

    @Test
    public void refrescaLaSesion() throws Exception {
        // Changes the loaded layers, which the refresh must then reflect in the request URL.
        navegador.accion("ActualizarCapasCargadas", new String[] { "layers", "POLIGONOS_SIGPAC" });
        String pagina = navegador.accion("RefrescarSesion");
        assertNotNull(VisorWebPrueba.elemento(pagina, "INICIALIZA_MENU"));
        assertTrue(VisorWebPrueba.elemento(pagina, "urlPeticion").contains("&layers=POLIGONOS_SIGPAC&"));
    }
}
