/*
 * Drives the SIGPAC locator of the visor over HTTP. It lists polygons for a municipality and
 * parcels for a polygon, shows a parcel on the map and asks for a parcel report. Each test opens a
 * fresh session at the initial view. Every request repeats provincia and municipio along with
 * "acceso=visor", and the deeper steps also add poligono and parcela.
 */
package org.obnenia.sig.core.wms.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Por HTTP: localizador SIGPAC de la provincia 99, municipio 1 (poligonos 1 y 2; en el
 * poligono 1 las parcelas 1, con los recintos R1 y R2, y 2).
 */
public class LocalizadorVisorTest {

    /**
     * A new navigator is created before each test, so a parcel shown on the map in one test does
     * not affect another.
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
    public void listaLosPoligonosDelMunicipio() throws Exception {
        // sin municipio no se busca
        String pagina = navegador.accion("ObtenerPoligonos", new String[] { "acceso", "visor", "provincia", "99" });
        assertFalse(pagina, pagina.contains("class=\"poligono\""));
        pagina = navegador.accion("ObtenerPoligonos", new String[] { "acceso", "visor", "provincia", "99", "municipio", "1" });
        // The polygons appear in ascending order, one list item per line.
        assertTrue(pagina, pagina.contains("<li class=\"poligono\">1</li>\n  <li class=\"poligono\">2</li>"));
    }

    @Test
    public void listaLasParcelasDelPoligono() throws Exception {
        String pagina = navegador.accion("ObtenerParcelas", new String[] { "acceso", "visor", "provincia", "99", "municipio", "1", "poligono", "1" });
        assertTrue(pagina, pagina.contains("<li class=\"parcela\">1</li>\n  <li class=\"parcela\">2</li>"));
        // The reference echoes provincia, municipio and poligono separated by spaces.
        assertEquals("99 1 1", VisorWebPrueba.elemento(pagina, "referencia"));
    }

    @Test
    public void muestraLaParcelaEnElMapa() throws Exception {
        String pagina = navegador.accion("VerParcelas", new String[] { "acceso", "visor", "provincia", "99", "municipio", "1",
            "poligono", "1", "parcela", "1" });
        assertNotNull(VisorWebPrueba.elemento(pagina, "REFRESCAR_MAPA"));
        // Parcel 1 lists its two recintos in order, each with its use code and 10000.0.
        assertTrue(pagina, pagina.contains("<li class=\"recinto\">1 TA 10000.0</li>\n  <li class=\"recinto\">2 OV 10000.0</li>"));
        // la vista pasa a los recintos de la parcela, dibujados en la capa del localizador
        assertEquals("400000.0,4100000.0,400200.0,4100100.0", VisorWebPrueba.elemento(pagina, "bbox"));
        // The map page is requested after VerParcelas so it reflects the geometry that VerParcelas
        // placed in the locator layer.
        pagina = navegador.accion("GetMap");
        // The user geometry for a layer is published under an element named usuario_ followed by
        // the layer id.
        String parcela = VisorWebPrueba.elemento(pagina, "usuario_LOCALIZADOR_PARCELAS_SIGPAC");
        assertTrue(parcela, parcela.contains("<span class=\"geometria\">POLYGON (("));
        assertTrue(VisorWebPrueba.elemento(pagina, "urlPeticion").contains("LOCALIZADOR_PARCELAS_SIGPAC"));
    }

    @Test
    public void pideElInformeDeLaParcela() throws Exception {
        String pagina = navegador.accion("InformacionParcela", new String[] { "acceso", "visor", "provincia", "99", "municipio", "1",
            "poligono", "1", "parcela", "2" });
        // The report page names the requested parcel 2, not the parcel 1 used elsewhere.
        assertEquals("2", VisorWebPrueba.elemento(pagina, "parcelaInforme"));
    }
}
