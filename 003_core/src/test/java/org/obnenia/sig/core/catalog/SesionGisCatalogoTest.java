/*
 * Opens GIS sessions for a user in an application with getNewSessionGIS, which checks the login,
 * the password and the user's link to the application. On success the session holds the modules
 * and layers that user has there, in order. When any check fails it returns null. One test adds a
 * temporary user with direct SQL and removes it in a finally block, so the shared fixture stays as
 * loaded for the other tests. The default-user lookup of an application is also covered.
 */
package org.obnenia.sig.core.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.obnenia.sig.core.catalog.control.Aplicacion;
import org.obnenia.sig.core.catalog.control.Aplicacion_Modulo;
import org.obnenia.sig.core.catalog.control.Plugin;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.catalog.control.Usuario;

/**
 * Entrar en una aplicacion: getNewSessionGIS da los modulos y las capas del usuario en la aplicacion,
 * y rechaza una contrasenya erronea o un usuario sin la aplicacion; el usuario por defecto.
 */
public class SesionGisCatalogoTest {

    /**
     * Resolves an application id from its name. An unknown name gives a null application and a
     * NullPointerException here.
     */
    private long idAplicacion(String nombre) {
        Aplicacion aplicacion = CatalogoPrueba.getCatalogo().getAplicacion(nombre);
        return aplicacion.getId().longValue();
    }

    @Test
    public void entraConSusModulosYSusCapas() {
        SesionGis sesion =
            CatalogoPrueba.getCatalogo().getNewSessionGIS("siia", "siia", idAplicacion("SIIA v1.0"));

        assertNotNull(sesion);
        assertEquals("SIIA v1.0", sesion.getApplicationName());
        assertEquals("siia", sesion.getUsuarioAplicacion().getUsuario().getLogin());

        // modulos por su orden en la aplicacion: los plug-ins del SIIA y despues los del nucleo
        List modulos = sesion.getModulos();
        // Eight modules, ordered by their position in the application. The second one has its
        // separator flag set.
        assertEquals(8, modulos.size());
        Aplicacion_Modulo primero = (Aplicacion_Modulo) modulos.get(0);
        assertEquals("org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.LocalizadorSigpacPlugIn",
            ((Plugin) primero.getModulo()).getClassName());
        Aplicacion_Modulo segundo = (Aplicacion_Modulo) modulos.get(1);
        assertEquals("org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.utils.VisualizadorSigpacInfoPlugIn",
            ((Plugin) segundo.getModulo()).getClassName());
        assertTrue(segundo.getAddSeparator().booleanValue());

        // capas por orden de seleccion (la ortofoto la primera: se carga la ultima y se dibuja debajo)
        ThemeGIS[] temas = sesion.getTemasOrdenados();
        String[] esperadas = { "Ortofoto 1:5.000  B/N 2001/03", "Olivar", "Recintos SigPac", "Polígonos SigPac",
                               "Municipios" };
        // Exactly five themes, each marked active. The third is selectable, and its layer belongs
        // to a named grouping.
        assertEquals(esperadas.length, temas.length);
        for (int i = 0; i < esperadas.length; i++) {
            assertEquals(esperadas[i], temas[i].getLayer().getNombre());
            assertTrue(temas[i].getActivo().booleanValue());
        }
        assertTrue(temas[2].getEsSeleccionable().booleanValue());
        assertEquals("Cartografía SIGPAC", temas[2].getLayer().getAgrupacion().getNombre());
        // The session carries extent values taken from the fixture, minimum X and full-extent
        // maximum Y, compared within 0.001.
        assertEquals(98617.7, sesion.getXmin().doubleValue(), 0.001);
        assertEquals(4300767.5, sesion.getYMaxFullExtent().doubleValue(), 0.001);
    }

    @Test
    public void rechazaUnaContrasenyaErronea() {
        long siia = idAplicacion("SIIA v1.0");

        // A wrong password and an unknown login both give null rather than an exception.
        assertNull(CatalogoPrueba.getCatalogo().getNewSessionGIS("siia", "otra", siia));
        assertNull(CatalogoPrueba.getCatalogo().getNewSessionGIS("nadie", "siia", siia));
    }

    @Test
    public void soloEntraEnSusAplicacionesConSusModulos() throws Exception {
        long siia = idAplicacion("SIIA v1.0");
        long demo = idAplicacion("demo");
        // Adds temporary rows with ids 901 and 902: a non-admin user linked only to the demo
        // application, one module granted by name, and two user-layer rows. The INSERT ... SELECT
        // form looks the module and layers up by name, so the test does not depend on their ids.
        // The first layer row is active but not visible.
        CatalogoPrueba.ejecuta(new String[] {
            "INSERT INTO usuarios (ID, T_LOGIN, T_PASSWORD, L_ADMINISTRADOR) VALUES (901, 'prueba_demo', 'clave', 0)",
            "INSERT INTO usuarios_aplicaciones (ID, L_USUARIO_POR_DEFECTO, ID_USUARIO, ID_APLICACION) VALUES (901, 0, 901, " + demo + ")",
            "INSERT INTO usuarios_modulos (ID_USUARIO, ID_MODULO) SELECT 901, ID FROM modulos WHERE T_NOMBRE = 'Zoom'",
            "INSERT INTO usuarios_capas (ID, L_ACTIVA, L_VISIBLE, ID_CAPA, ID_USUARIO) SELECT 901, 1, 0, ID, 901 FROM capas WHERE T_NOMBRE = 'Municipios'",
            "INSERT INTO usuarios_capas (ID, L_ACTIVA, L_VISIBLE, ID_CAPA, ID_USUARIO) SELECT 902, 1, 1, ID, 901 FROM capas WHERE T_NOMBRE = 'Olivar'" });
        try {
            // The user has no row linking it to the first application, so the session is refused
            // even though the password is correct.
            assertNull(CatalogoPrueba.getCatalogo().getNewSessionGIS("prueba_demo", "clave", siia));

            SesionGis sesion = CatalogoPrueba.getCatalogo().getNewSessionGIS("prueba_demo", "clave", demo);
            assertNotNull(sesion);
            // Only the single module granted to this user appears, not every module of the demo
            // application.
            assertEquals(1, sesion.getModulos().size());
            assertEquals("org.obnenia.sig.core.jump.plugin.zoom.ZoomPlugIn",
                ((Plugin) ((Aplicacion_Modulo) sesion.getModulos().get(0)).getModulo()).getClassName());
            // "Olivar" no es de la aplicacion demo
            assertEquals(1, sesion.getTemasOrdenados().length);
            // The remaining theme carries the visible flag 0 from its row, which reads back as
            // Boolean.FALSE.
            ThemeGIS tema = sesion.getTemasOrdenados()[0];
            assertEquals("Municipios", tema.getLayer().getNombre());
            assertEquals(Boolean.FALSE, tema.getVisible());
        } finally {
            // Rows that reference the user are deleted before the user row itself. Doing this in
            // finally leaves the shared database as loaded even when an assertion fails.
            CatalogoPrueba.ejecuta(new String[] {
                "DELETE FROM usuarios_capas WHERE ID_USUARIO = 901",
                "DELETE FROM usuarios_modulos WHERE ID_USUARIO = 901",
                "DELETE FROM usuarios_aplicaciones WHERE ID_USUARIO = 901",
                "DELETE FROM usuarios WHERE ID = 901" });
        }
    }

    @Test
    public void daElUsuarioPorDefectoDeLaAplicacion() {
        // The application's id is boxed into a Long; the result is the user marked as default for
        // that application.
        Usuario usuario = CatalogoPrueba.getCatalogo().getDefaultUser(new Long(idAplicacion("Aplicación Cropac")));

        assertNotNull(usuario);
        assertEquals("siia", usuario.getLogin());
        assertEquals("siia", usuario.getPassword());
    }
}
