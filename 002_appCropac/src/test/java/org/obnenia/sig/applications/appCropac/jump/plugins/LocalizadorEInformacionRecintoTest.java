/*
 * Drives the running Cropac workbench through its toolbar to test two tools. The first test steps
 * the SIGPAC parcel locator through its cascading combos and checks the map view after each
 * choice. The second clicks the enclosure information tool on the map and reads the resulting
 * dialog. The context is started once per class, test data is removed after all tests, and the
 * application is reset before each test, so every test starts from the same state.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obnenia.sig.applications.appCropac.AplicacionCropacPrueba.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.model.Layer;

/**
 * El localizador de parcelas SIGPAC de la barra de JUMP (provincia, municipio, polígono,
 * parcela y recinto en cascada), y la herramienta de información del recinto SIGPAC.
 */
public class LocalizadorEInformacionRecintoTest {

    private static AppCropacApplicationContext contexto;

    @BeforeClass
    public static void arrancaAplicacion() throws Exception {
        contexto = arranca();
    }

    @AfterClass
    public static void borraDatosPrueba() throws Exception {
        borraDatos();
    }

    @Before
    public void reiniciaAplicacion() throws Exception {
        reinicia();
    }

    @Test
    public void elLocalizadorLlevaALaParcelaYAlRecinto() throws Exception {
        pulsaBarra("Localizador de parcelas SIGPAC");
        dialogo("Localizador de parcelas SIGPAC");
        LocalizadorVisorSigpac loc = contexto.getLocalizador();
        elige(loc.jComboProvincia, "41 - Sevilla");
        elige(loc.jComboBoxMunicipio, "5 - Municipio Cropac");
        elige(loc.jComboBoxPoligono, "3");
        // Whatever placeholder the parcel combo holds at index 0 is substituted into the expected
        // string, so the assertion only checks that parcels 12 and 13 of polygon 3 follow it, in
        // that order.
        assertEquals("[-----, 12, 13]".replace("-----", String.valueOf(loc.jComboBoxParcela.getItemAt(0))),
            elementos(loc.jComboBoxParcela).toString());
        elige(loc.jComboBoxParcela, "12");
        // Choosing a parcel fills the enclosure combo and the located layer, and the next
        // assertions read both, so they must wait for that work to finish.
        espera();
        assertEquals(4, loc.jComboBoxRecinto.getItemCount());
        Layer localizados = contexto.getLayer("Recintos localizados");
        assertEquals(3, localizados.getFeatureCollectionWrapper().size());
        Envelope vista = panel().getViewport().getEnvelopeInModelCoordinates();
        // The view must cover the whole 300 x 100 m strip starting at (X0, Y0) yet be under 1000 m
        // wide, so the locator has zoomed onto the parcel rather than left a wide view.
        assertTrue(vista.toString(), vista.contains(new Envelope(X0, X0 + 300, Y0, Y0 + 100)));
        assertTrue(vista.toString(), vista.getWidth() < 1000);

        elige(loc.jComboBoxRecinto, "2");
        espera();
        vista = panel().getViewport().getEnvelopeInModelCoordinates();
        assertTrue(vista.toString(), vista.contains(new Envelope(X0 + 100, X0 + 200, Y0, Y0 + 100)));
        // With enclosure 2 chosen, the view must hold the square from X0+100 to X0+200, and either
        // leave out enclosure 1's centre at X0+50 or be narrower than the 300 m parcel.
        assertTrue(vista.toString(), !vista.contains(X0 + 50, Y0 + 50) || vista.getWidth() < 300);
        cierraDialogos();
    }

    @Test
    public void laInformacionDelRecintoMuestraUsoEIncidencias() throws Exception {
        pulsaBarra("Información del Recinto SIGPAC");
        espera();
        // The click lands at the centre of the first 100 m square, which is enclosure 1 of parcel
        // 12.
        clic(X0 + 50, Y0 + 50, false);
        JDialog d = dialogo("Información Recinto Explotación");
        List textos = new ArrayList();
        List areas = todos(d.getContentPane(), JTextArea.class);
        for (int i = 0; i < areas.size(); i++) {
            // Commas become dots so that decimal-comma formatting still matches; a 100 m square
            // gives 1.0000 ha and a 400.00 m perimeter.
            textos.add(((JTextArea) areas.get(i)).getText().replace(',', '.'));
        }
        // provincia, municipio, polígono, parcela, recinto, uso, área (ha) y perímetro (m)
        String[] esperados = {"41", "5", "3", "12", "1", "Olivar (prueba Cropac)", "1.0000", "400.00"};
        for (int i = 0; i < esperados.length; i++) {
            // Each expected value must equal the whole text of some area, but the order of the
            // areas is not checked.
            assertTrue(esperados[i] + " en " + textos, textos.contains(esperados[i]));
        }
        String incidencias = "";
        List etiquetas = todos(d.getContentPane(), JLabel.class);
        for (int i = 0; i < etiquetas.size(); i++) {
            String t = ((JLabel) etiquetas.get(i)).getText();
            // Only a label whose text starts with "<html>" is taken as the incidence list; if
            // several do, the last one read is kept.
            if (t != null && t.startsWith("<html>")) {
                incidencias = t;
            }
        }
        // Each incidence appears as its code, " - ", and then its description in italics.
        assertTrue(incidencias, incidencias.indexOf("9101 - <i>Incidencia uno (prueba Cropac)") >= 0);
        assertTrue(incidencias, incidencias.indexOf("9112 - <i>Incidencia doce (prueba Cropac)") >= 0);
        cierraDialogos();
    }
}
