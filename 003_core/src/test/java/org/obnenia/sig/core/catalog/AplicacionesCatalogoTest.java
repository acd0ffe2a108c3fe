/*
 * Reads applications from the shared test catalog, so the expected counts, names and order all
 * come from the loaded SQL fixture. The last test opens a second catalog through the five-argument
 * constructor. It then restores the shared one, so that later tests go on with a catalog opened
 * from the configuration file.
 */
package org.obnenia.sig.core.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.obnenia.sig.core.catalog.control.Aplicacion;
import org.obnenia.sig.core.catalog.control.AplicacionPesada;
import org.obnenia.sig.core.catalog.control.AplicacionWEB;

/**
 * Abrir el catalogo, listar las aplicaciones y buscar una por su nombre.
 */
public class AplicacionesCatalogoTest {

    @Test
    public void listaLasAplicacionesPorOrden() {
        // Names are checked position by position, so the catalog must return applications in a
        // stable order. Of the four, the fourth is the only web application.
        List aplicaciones = CatalogoPrueba.getCatalogo().getAplicaciones();

        assertEquals(4, aplicaciones.size());
        assertEquals("SIIA v1.0", ((Aplicacion) aplicaciones.get(0)).getNombre());
        assertEquals("Aplicación Cropac", ((Aplicacion) aplicaciones.get(1)).getNombre());
        assertEquals("demo", ((Aplicacion) aplicaciones.get(2)).getNombre());
        assertEquals("Visor SIGPAC", ((Aplicacion) aplicaciones.get(3)).getNombre());
        // The first entry is cast to the heavy-application type, so a different subtype there
        // fails with ClassCastException rather than with an assertion.
        AplicacionPesada siia = (AplicacionPesada) aplicaciones.get(0);
        assertEquals("org.obnenia.sig.applications.CatalogoSIIA.CatalogoSiiaApplicationContext",
            siia.getContextClassName());
        // la unica aplicacion web es el visor (catalogo_siia_web.sql)
        List web = CatalogoPrueba.getCatalogo().getAplicacionesWeb();
        assertEquals(1, web.size());
        assertTrue(web.get(0) instanceof AplicacionWEB);
        assertEquals("Visor SIGPAC", ((Aplicacion) web.get(0)).getNombre());
    }

    @Test
    public void buscaUnaAplicacionPorSuNombre() {
        // A lookup by an unknown name returns null instead of throwing, as the last assertion of
        // this test checks.
        Aplicacion cropac = CatalogoPrueba.getCatalogo().getAplicacion("Aplicación Cropac");

        assertNotNull(cropac);
        assertEquals("org.obnenia.sig.applications.appCropac.AppCropacApplicationContext",
            ((AplicacionPesada) cropac).getContextClassName());
        // las colecciones se leen con la sesion ya cerrada
        assertEquals(8, cropac.getAplicacionModulos().size());
        assertEquals(12, cropac.getLayers().size());
        assertNull(CatalogoPrueba.getCatalogo().getAplicacion("No existe"));
    }

    @Test
    public void abreElCatalogoConLaConfiguracionDelCodigo() {
        // el camino de AbstractCatalog(host, db, usr, passwd, "MySQL"): addClass de cada clase
        AbstractCatalog catalogo =
            new AbstractCatalog("localhost", "catalogo_siia", "siia", "siia", "MySQL");
        // Calling reabre in finally replaces the shared catalog even when an assertion fails, so
        // the other tests in the JVM do not keep the catalog built here.
        try {
            Aplicacion siia = catalogo.getAplicacion("SIIA v1.0");
            assertNotNull(siia);
            // This catalog is configured from code rather than from the file, yet it must see the
            // same data: five layers for the first application and the same application order.
            assertEquals(5, siia.getLayers().size());
            assertEquals("Aplicación Cropac",
                ((Aplicacion) catalogo.getAplicaciones().get(1)).getNombre());
        } finally {
            CatalogoPrueba.reabre();
        }
    }
}
