/*
 * Exercises the locator's cascade of combos (province, municipality, polygon, parcel, recinto)
 * against the running SIIA and the rows of DatosSigpacPrueba, checking combo items, the "Recintos
 * localizados" and "Olivos localizados" layers and the view envelope. Rows are inserted once for
 * the class and removed after it, and query caches are cleared so the fresh rows are read. Every
 * selection is made on the event thread and waited for, so results are read after the listeners
 * have run. Before a polygon is chosen, a helper thread is armed to answer the next question: Yes
 * in the polygon test, No on the way to parcel 31. Layer features are reduced to their test GIDs,
 * so other rows in the layers do not affect comparisons.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.applications.CatalogoSIIA.DatosSigpacPrueba;
import org.obnenia.sig.applications.CatalogoSIIA.SiiaPrueba;

/**
 * El localizador de parcelas SIGPAC del SIIA arrancado, sobre los datos de DatosSigpacPrueba
 * (provincia 29, municipio 990, poligonos 7 y 8).
 */
public class LocalizadorSigpacTest {
    /**
     * Lower-left corner of polygon 7 in UTM; each expected envelope is an offset from it, matching
     * the rectangles DatosSigpacPrueba inserts.
     */
    static final double X0 = DatosSigpacPrueba.X0;
    static final double Y0 = DatosSigpacPrueba.Y0;

    static LocalizadorSigpac localizador;

    @BeforeClass
    public static void arranca() throws Exception {
        // crea deletes the test range first, so leftovers from an interrupted run are not inserted
        // twice.
        DatosSigpacPrueba.crea();
        SiiaPrueba.arranca();
        SiiaPrueba.limpiaCaches();
        localizador = SiiaPrueba.contexto().getLocalizador();
    }

    @AfterClass
    public static void borraDatos() throws Exception {
        DatosSigpacPrueba.borra();
    }

    /** Cada prueba empieza eligiendo la provincia: como el usuario, y como la primera eleccion del arranque. */
    @Before
    public void eligeProvincia() throws Exception {
        // Passing through itemNulo makes the province a real change of selection, whatever an
        // earlier test left chosen.
        elige(localizador.jComboProvincia, localizador.itemNulo);
        elige(localizador.jComboProvincia, DatosSigpacPrueba.PROVINCIA);
    }

    /** Provincia -> municipios "c_tm - d_tm" ordenados por nombre. */
    @Test
    public void laProvinciaDaSusMunicipiosOrdenados() throws Exception {
        List municipios = elementos(localizador.jComboBoxMunicipio);
        // Index 0 is always the null item, so a found municipality has an index above 0.
        assertEquals(localizador.itemNulo, municipios.get(0));
        int abalos = municipios.indexOf(DatosSigpacPrueba.OTRO_MUNICIPIO);
        int prueba = municipios.indexOf(DatosSigpacPrueba.MUNICIPIO);
        // Sorted by name, "Ábalos de prueba" (991) comes before "Prueba SIIA" (990) despite its
        // higher code; indexOf gives -1 when an item is missing, and either check then fails.
        assertTrue(municipios.toString(), abalos > 0 && prueba > abalos);
        // The selected id is the numeric code 990, not the "990 - Prueba SIIA" label.
        assertEquals(new Integer(990), eligeMunicipio());
    }

    /** Municipio -> sus poligonos (Integer). */
    @Test
    public void elMunicipioDaSusPoligonos() throws Exception {
        eligeMunicipio();
        // The string form cannot tell 7 from "7", so the next line checks that the model holds
        // Integer.
        assertEquals("[" + localizador.itemNulo + ", 7, 8]", elementos(localizador.jComboBoxPoligono).toString());
        assertEquals(Integer.class, localizador.CBMPoligono.getElementAt(1).getClass());
    }

    /**
     * Contestando "Si": poligono -> sus parcelas, y los recintos de todo el poligono en "Recintos
     * localizados", con la vista en el poligono; luego la parcela sale de esos recintos.
     */
    @Test
    public void elPoligonoDaSusParcelasYDibujaTodoElPoligono() throws Exception {
        eligeMunicipio();
        // Armed before the choice, so the question raised while choosing the polygon is answered
        // Yes.
        SiiaPrueba.contesta(JOptionPane.YES_OPTION);
        elige(localizador.jComboBoxPoligono, new Integer(7));

        assertEquals("[" + localizador.itemNulo + ", 31, 32]", elementos(localizador.jComboBoxParcela).toString());
        Layer localizados = SiiaPrueba.workbench().getLayerManager().getLayer("Recintos localizados");
        assertNotNull(localizados);
        // containsAll, not equals, so other test features in the layer do not fail the check.
        assertTrue(gids(localizados.getFeatureCollectionWrapper().getFeatures())
                .containsAll(lista(new long[] { 9900001, 9900002, 9900003 })));
        // Polygon 7 spans 1000 × 1000 m from the origin, and the view must cover all of it.
        assertTrue(vista().contains(new Envelope(X0, X0 + 1000, Y0, Y0 + 1000)));

        elige(localizador.jComboBoxParcela, "32");
        assertEquals("[" + localizador.itemNulo + ", 1]", elementos(localizador.jComboBoxRecinto).toString());
        // Parcel 32 holds only recinto 1, GID 9900003.
        assertEquals(lista(new long[] { 9900003 }), gids(lista(localizador.getListaRecintos())));
    }

    /**
     * Contestando "No": parcela -> sus recintos, dibujados en "Recintos localizados" y encuadrados;
     * el informe y los olivos quedan a mano.
     */
    @Test
    public void laParcelaDaSusRecintosDibujadosYEncuadrados() throws Exception {
        eligeParcela31();

        assertEquals("[" + localizador.itemNulo + ", 1, 2]", elementos(localizador.jComboBoxRecinto).toString());
        // gids returns sorted GIDs, so the comparison does not depend on the order of the recinto
        // list.
        assertEquals(lista(new long[] { 9900001, 9900002 }), gids(lista(localizador.getListaRecintos())));
        Layer localizados = SiiaPrueba.workbench().getLayerManager().getLayer("Recintos localizados");
        assertTrue(gids(localizados.getFeatureCollectionWrapper().getFeatures())
                .containsAll(lista(new long[] { 9900001, 9900002 })));
        // encima de las capas del catalogo (la primera de la lista se dibuja la ultima)
        LayerManager capas = SiiaPrueba.workbench().getLayerManager();
        assertTrue(capas.indexOf(localizados) < capas.indexOf(capas.getLayer("Recintos SigPac")));
        // Parcel 31 is recinto 1 (X0 to X0+50, Y0 to Y0+50) plus recinto 2 (X0+50 to X0+100, Y0 to
        // Y0+25), giving 100 × 50 m; a width under 300 shows the view zoomed in rather than left
        // on the 1000 m polygon.
        Envelope parcela = new Envelope(X0, X0 + 100, Y0, Y0 + 50);
        assertTrue(vista().toString(), vista().contains(parcela) && vista().getWidth() < 300);
        assertTrue(localizador.informeButton.isEnabled());
        assertTrue(localizador.cargarOlivosPanel.isVisible());
    }

    /** Recinto -> la vista en el recinto. */
    @Test
    public void elRecintoQuedaEncuadrado() throws Exception {
        eligeParcela31();
        elige(localizador.jComboBoxRecinto, new Integer(2));

        // Recinto 2 is 50 × 25 m from X0+50, so the view must be centred on X0+75, Y0+12.5 within
        // 1 m and be narrower than 100 m.
        Envelope recinto = new Envelope(X0 + 50, X0 + 100, Y0, Y0 + 25);
        Envelope vista = vista();
        assertTrue(vista.toString(), vista.contains(recinto) && vista.getWidth() < 100);
        assertEquals(X0 + 75, vista.centre().x, 1);
        assertEquals(Y0 + 12.5, vista.centre().y, 1);
    }

    /** "Cargar olivos de la parcela seleccionada" -> los olivos de la parcela en "Olivos localizados". */
    @Test
    public void cargaLosOlivosDeLaParcela() throws Exception {
        eligeParcela31();
        SiiaPrueba.enEDT(new Runnable() {
            public void run() {
                // Cleared first so that doClick always turns the box on and fires its action,
                // whatever state an earlier test left.
                localizador.jCheckBoxOlivos.setSelected(false);
                localizador.jCheckBoxOlivos.doClick();
            }
        });
        try {
            Layer olivos = SiiaPrueba.workbench().getLayerManager().getLayer("Olivos localizados");
            assertNotNull(olivos);
            // equals, not containsAll: olivos 9900001 and 9900002 are in parcel 31, and 9900003 of
            // parcel 32 must not be loaded.
            assertEquals(lista(new long[] { 9900001, 9900002 }), gids(olivos.getFeatureCollectionWrapper().getFeatures()));
        } finally {
            SiiaPrueba.enEDT(new Runnable() {
                public void run() {
                    // Cleared in finally so later tests find the box off even if an assertion
                    // failed.
                    localizador.jCheckBoxOlivos.setSelected(false);
                }
            });
        }
    }

    // ------------------------------------------------------------------

    private static Integer eligeMunicipio() throws Exception {
        elige(localizador.jComboBoxMunicipio, DatosSigpacPrueba.MUNICIPIO);
        // The cast fails with ClassCastException if the selected id is not an Integer.
        return (Integer) localizador.getIdMunicipioSeleccionado();
    }

    private static void eligeParcela31() throws Exception {
        // The order matters: the answer is armed before the polygon choice, and the parcel combo
        // is filled only after the polygon is chosen.
        eligeMunicipio();
        SiiaPrueba.contesta(JOptionPane.NO_OPTION);
        elige(localizador.jComboBoxPoligono, new Integer(7));
        elige(localizador.jComboBoxParcela, "31");
    }

    /**
     * Package-visible so InformeSigpacTest reuses it; invokeAndWait returns only after the
     * selection's listeners have run.
     */
    static void elige(final JComboBox combo, final Object item) throws Exception {
        SiiaPrueba.enEDT(new Runnable() {
            public void run() {
                combo.setSelectedItem(item);
            }
        });
    }

    /**
     * Read straight from the combo, so the null item at index 0 is included.
     */
    static List elementos(JComboBox combo) {
        List l = new ArrayList();
        for (int i = 0; i < combo.getItemCount(); i++) {
            l.add(combo.getItemAt(i));
        }
        return l;
    }

    static Envelope vista() {
        // Model (UTM) coordinates, directly comparable with the inserted rectangles.
        return SiiaPrueba.workbench().getLayerViewPanel().getViewport().getEnvelopeInModelCoordinates();
    }

    static List lista(Feature[] features) {
        List l = new ArrayList();
        for (int i = 0; i < features.length; i++) {
            l.add(features[i]);
        }
        return l;
    }

    static List lista(long[] gids) {
        List l = new ArrayList();
        for (int i = 0; i < gids.length; i++) {
            // Long wrappers, so these lists equal the output of gids, which turns every GID into a
            // Long whatever Number type the attribute has.
            l.add(new Long(gids[i]));
        }
        return l;
    }

    /** Los GID (ordenados, sin repetir) de las features de esta prueba. */
    static List gids(List features) {
        // A TreeSet both sorts the GIDs and drops repeats of the same feature.
        Set s = new TreeSet();
        for (Iterator it = features.iterator(); it.hasNext();) {
            Object gid = ((Feature) it.next()).getAttribute("GID");
            // Null GIDs and GIDs outside 9900001 to 9900099 are skipped, so only this test's rows
            // count.
            if (gid != null && ((Number) gid).longValue() >= 9900001 && ((Number) gid).longValue() <= 9900099) {
                s.add(new Long(((Number) gid).longValue()));
            }
        }
        List l = new ArrayList(s);
        Collections.sort(l);
        return l;
    }
}
