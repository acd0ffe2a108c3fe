/*
 * Tests the saved GIS sessions in the catalog: save as, save over, list, reload and delete, each
 * scoped to one application. Before each test, a CatalogoPrueba catalog is taken, the id of the
 * "SIIA v1.0" application is looked up, both session tables are emptied, and a new unsaved session
 * is built for that application. The tables are emptied again after each test, so every test
 * starts with no saved sessions.
 */
package org.obnenia.sig.core.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.catalog.control.ThemeGIS;

/**
 * Sesiones GIS guardadas: listar, guardar, guardar como, recuperar y borrar.
 */
public class SesionesGuardadasCatalogoTest {

    private AbstractCatalog catalogo;
    private long idSiia;
    private SesionGis actual;

    @Before
    public void entra() throws Exception {
        catalogo = CatalogoPrueba.getCatalogo();
        // The application id decides which sessions recuperaSesiones lists and which ones
        // getOldSessionGIS and eliminarSesionUsuario may touch.
        idSiia = catalogo.getAplicacion("SIIA v1.0").getId().longValue();
        // The same two tables are emptied again after each test.
        CatalogoPrueba.ejecuta(new String[] { "DELETE FROM temas_gis", "DELETE FROM sesiones_gis" });
        actual = catalogo.getNewSessionGIS("siia", "siia", idSiia);
    }

    @After
    public void limpia() throws Exception {
        CatalogoPrueba.ejecuta(new String[] { "DELETE FROM temas_gis", "DELETE FROM sesiones_gis" });
    }

    /**
     * Matches by Long.equals on the ids, scanning the list in order.
     */
    private boolean contiene(List sesiones, Long id) {
        Iterator it = sesiones.iterator();
        while (it.hasNext()) {
            if (((SesionGis) it.next()).getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void guardaComoYRecuperaUnaSesion() {
        // crearSesionUsuario copies the current session under a new name and description and gives
        // it its own id.
        SesionGis guardada = catalogo.crearSesionUsuario("Olivar de Jaén", "zona de prueba", actual);

        assertNotNull(guardada.getId());
        List sesiones = catalogo.recuperaSesiones("siia", idSiia);
        assertEquals(1, sesiones.size());
        assertTrue(contiene(sesiones, guardada.getId()));

        SesionGis recuperada = catalogo.getOldSessionGIS(guardada.getId(), actual);
        assertEquals("Olivar de Jaén", recuperada.getNameSession());
        assertEquals("zona de prueba", recuperada.getDescSession());
        // A reloaded session keeps the 5 themes of the new session. Once ordered, the orthophoto
        // comes first and "Municipios" last.
        assertEquals(5, recuperada.getTemas().size());
        ThemeGIS[] temas = recuperada.getTemasOrdenados();
        assertEquals("Ortofoto 1:5.000  B/N 2001/03", temas[0].getLayer().getNombre());
        assertEquals("Municipios", temas[4].getLayer().getNombre());
        assertEquals(actual.getXmin(), recuperada.getXmin());
        assertEquals(actual.getModulos(), recuperada.getModulos());
    }

    @Test
    public void guardaLaSesionActualYSusCambios() {
        // Saving the current session for the first time assigns an id to that same object.
        catalogo.guardarSesionUsuario(actual);
        assertNotNull(actual.getId());

        SesionGis recuperada = catalogo.getOldSessionGIS(actual.getId(), actual);
        assertEquals(5, recuperada.getTemas().size());

        recuperada.setXmin(new Double(400000.0));
        recuperada.setNameSession("Zoom a Jaén");
        // Saving a session that already has an id updates its row, so the count below stays at 1
        // and not 2.
        catalogo.guardarSesionUsuario(recuperada);

        SesionGis otraVez = catalogo.getOldSessionGIS(actual.getId(), actual);
        assertEquals(400000.0, otraVez.getXmin().doubleValue(), 0.0);
        assertEquals("Zoom a Jaén", otraVez.getNameSession());
        assertEquals(1, catalogo.recuperaSesiones("siia", idSiia).size());
    }

    @Test
    public void borraUnaSesion() {
        SesionGis primera = catalogo.crearSesionUsuario("primera", "", actual);
        SesionGis segunda = catalogo.crearSesionUsuario("segunda", "", actual);
        assertEquals(2, catalogo.recuperaSesiones("siia", idSiia).size());

        // Only the session with the given id goes, and the other one stays listed.
        catalogo.eliminarSesionUsuario(primera.getId(), actual);

        List sesiones = catalogo.recuperaSesiones("siia", idSiia);
        assertEquals(1, sesiones.size());
        assertFalse(contiene(sesiones, primera.getId()));
        assertTrue(contiene(sesiones, segunda.getId()));
    }

    /** Una sesión de otro usuario (aquí, la del mismo usuario en la Aplicación Cropac) ni se borra ni se recupera. */
    @Test
    public void noTocaLasSesionesDeOtroUsuario() {
        long idCropac = catalogo.getAplicacion("Aplicación Cropac").getId().longValue();
        // Same user, but the session is created under the Cropac application id.
        SesionGis ajena = catalogo.crearSesionUsuario("ajena", "",
                catalogo.getNewSessionGIS("siia", "siia", idCropac));

        // Deleting through a SIIA session leaves the Cropac session in place, and reloading it
        // through SIIA gives null.
        catalogo.eliminarSesionUsuario(ajena.getId(), actual);
        assertEquals(1, catalogo.recuperaSesiones("siia", idCropac).size());
        assertNull(catalogo.getOldSessionGIS(ajena.getId(), actual));
    }
}
