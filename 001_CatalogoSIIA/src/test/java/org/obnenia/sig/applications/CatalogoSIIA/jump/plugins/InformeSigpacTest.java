/*
 * Drives the running SIIA through the locator combos down to parcel 31 of polygon 7, presses the
 * report button and reads back the filled JasperPrint shown in the viewer window. Test rows are
 * inserted before the class and deleted after it, and query caches are cleared after start-up so
 * the database layers read the new rows. The report's text elements, frames included, are
 * flattened into one ordered list, so each recinto row is found by its number followed by its
 * area, and its other columns are read at fixed offsets from there. The single image is decoded
 * and its non-white pixels counted to check that the map was drawn.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.renderers.DataRenderable;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.applications.CatalogoSIIA.DatosSigpacPrueba;
import org.obnenia.sig.applications.CatalogoSIIA.SiiaPrueba;
import org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.reports.VisorJasper;

/**
 * "Informe SIGPAC" de la parcela elegida en el localizador: InformeDialog llena Recintos.jasper con
 * RecintoDataSource y la imagen de la parcela, y lo muestra en VisorJasper.
 */
public class InformeSigpacTest {
    /**
     * Shared by the whole class; taken from the application context only after the workbench has
     * started.
     */
    static LocalizadorSigpac localizador;

    @BeforeClass
    public static void arranca() throws Exception {
        // crea deletes the test range first, so rows left by a run that stopped before borraDatos
        // are not inserted twice.
        DatosSigpacPrueba.crea();
        SiiaPrueba.arranca();
        // Comes after arranca because the layers whose caches are cleared exist only once the
        // catalogue has been loaded.
        SiiaPrueba.limpiaCaches();
        localizador = SiiaPrueba.contexto().getLocalizador();
    }

    @AfterClass
    public static void borraDatos() throws Exception {
        DatosSigpacPrueba.borra();
    }

    @Test
    public void elInformeTraeLaParcelaSusRecintosYSuMapa() throws Exception {
        // Going through the null item makes the province a real change of selection, even when an
        // earlier test left the same province chosen.
        LocalizadorSigpacTest.elige(localizador.jComboProvincia, localizador.itemNulo);
        LocalizadorSigpacTest.elige(localizador.jComboProvincia, DatosSigpacPrueba.PROVINCIA);
        LocalizadorSigpacTest.elige(localizador.jComboBoxMunicipio, DatosSigpacPrueba.MUNICIPIO);
        // Armed before the polygon is chosen, so the next question dialog is answered No; the
        // helper thread gives up after 30 seconds if no question appears.
        SiiaPrueba.contesta(JOptionPane.NO_OPTION);
        LocalizadorSigpacTest.elige(localizador.jComboBoxPoligono, new Integer(7));
        LocalizadorSigpacTest.elige(localizador.jComboBoxParcela, "31");
        // doClick on a disabled button does nothing, so this checks that choosing a parcel has
        // enabled the report.
        assertTrue(localizador.informeButton.isEnabled());

        // invokeAndWait returns only after the click handler has run on the event thread, so the
        // viewer is expected to be showing by the time visor() looks for it.
        SiiaPrueba.enEDT(new Runnable() {
            public void run() {
                localizador.informeButton.doClick();
            }
        });
        VisorJasper visor = visor();
        assertNotNull("no se muestra el informe", visor);
        // Disposed in finally so a failed assertion does not leave the viewer window open for
        // other tests sharing this JVM.
        try {
            JasperPrint informe = informe(visor);
            List textos = new ArrayList();
            List imagenes = new ArrayList();
            // recoge appends page by page in element order, so the offsets used below depend on
            // the order in which the report places a row's fields.
            for (Iterator it = informe.getPages().iterator(); it.hasNext();) {
                recoge(((JRPrintPage) it.next()).getElements(), textos, imagenes);
            }
            // The whole list is the message of each assertion, so a failure shows what the report
            // actually holds.
            String texto = textos.toString();
            assertTrue(texto, textos.contains("29 - Málaga"));
            assertTrue(texto, textos.contains("990 - Prueba SIIA"));
            assertTrue(texto, textos.contains("7"));
            assertTrue(texto, textos.contains("31"));
            // recinto 1: 2500 m2, SX1, 200 m, coef. regadio 0.5, sin coef. pastos, incidencias 9901,9902
            DecimalFormat ha = new DecimalFormat("#,##0.0000");
            DecimalFormat m = new DecimalFormat("#,##0.00");
            // Recinto 1 has AREA 2500 m², which is 2500 / 10000 = 0.25 ha in the "#,##0.0000"
            // format of the default locale; after its number and area come the use at +2,
            // perimeter 200 at +3, irrigation coefficient 0.5 at +4, the NULL pasture coefficient
            // printed as "0.0" at +5 and the incidences at +6.
            int r1 = fila(textos, "1", ha.format(0.25));
            assertEquals(texto, "SX1", textos.get(r1 + 2));
            assertEquals(texto, m.format(200), textos.get(r1 + 3));
            assertEquals(texto, "0.5", textos.get(r1 + 4));
            assertEquals(texto, "0.0", textos.get(r1 + 5));
            assertEquals(texto, "9901,9902", textos.get(r1 + 6));
            // recinto 2: 1250 m2, SX2, sin incidencias
            int r2 = fila(textos, "2", ha.format(0.125));
            assertEquals(texto, "SX2", textos.get(r2 + 2));
            assertEquals(texto, "---", textos.get(r2 + 6));

            // el mapa de la parcela (425x425): los recintos localizados, pintados sobre blanco encima de la
            // barra de escala
            assertEquals(1, imagenes.size());
            // The cast to DataRenderable fails with ClassCastException if the image uses another
            // kind of renderer; its bytes are decoded with ImageIO.
            BufferedImage mapa = ImageIO.read(new ByteArrayInputStream(((DataRenderable) imagenes.get(0))
                    .getData(DefaultJasperReportsContext.getInstance())));
            assertEquals(425, mapa.getWidth());
            // Only rows 0 to 349 are scanned, so the scale bar below them is not counted; over
            // 10000 non-white pixels out of 425 × 350 = 148750 means the recintos were painted.
            int pintados = 0;
            for (int x = 0; x < mapa.getWidth(); x++) {
                for (int y = 0; y < 350; y++) {
                    // The mask drops the alpha byte, so only pure white RGB counts as background.
                    if ((mapa.getRGB(x, y) & 0xffffff) != 0xffffff) {
                        pintados++;
                    }
                }
            }
            assertTrue("el mapa no tiene los recintos", pintados > 10000);
        } finally {
            visor.dispose();
        }
    }

    /** Posicion del texto del recinto en la lista, comprobando que le sigue su superficie. */
    private static int fila(List textos, String recinto, String superficie) {
        // i + 1 < size keeps get(i + 1) in range; the first pair that matches wins.
        for (int i = 0; i + 1 < textos.size(); i++) {
            if (recinto.equals(textos.get(i)) && superficie.equals(textos.get(i + 1))) {
                return i;
            }
        }
        // Thrown as AssertionError so JUnit reports a failure, not an error, and prints the whole
        // list.
        throw new AssertionError("no esta la fila del recinto " + recinto + " (" + superficie + " ha) en " + textos);
    }

    /**
     * Frames are walked recursively at their position, keeping document order; elements of any
     * other type are skipped.
     */
    private static void recoge(List elementos, List textos, List imagenes) {
        for (Iterator it = elementos.iterator(); it.hasNext();) {
            JRPrintElement e = (JRPrintElement) it.next();
            if (e instanceof JRPrintText) {
                textos.add(((JRPrintText) e).getFullText());
            } else if (e instanceof JRPrintImage) {
                imagenes.add(((JRPrintImage) e).getRenderer());
            } else if (e instanceof JRPrintFrame) {
                recoge(((JRPrintFrame) e).getElements(), textos, imagenes);
            }
        }
    }

    /**
     * Hidden viewers are ignored; the first showing one in Window.getWindows order is returned.
     */
    private static VisorJasper visor() {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            if (ws[i] instanceof VisorJasper && ws[i].isShowing()) {
                return (VisorJasper) ws[i];
            }
        }
        return null;
    }

    /** El informe lleno que muestra el visor (JasperViewer.viewer -> JRViewer.viewerContext). */
    private static JasperPrint informe(VisorJasper visor) throws Exception {
        // Reads private fields by reflection; getDeclaredField throws NoSuchFieldException if a
        // field is absent, and Field.get throws IllegalArgumentException unless VisorJasper is a
        // JasperViewer.
        Field viewer = net.sf.jasperreports.view.JasperViewer.class.getDeclaredField("viewer");
        viewer.setAccessible(true);
        Field contexto = JRViewer.class.getDeclaredField("viewerContext");
        contexto.setAccessible(true);
        return ((JRViewerController) contexto.get(viewer.get(visor))).getJasperPrint();
    }
}
