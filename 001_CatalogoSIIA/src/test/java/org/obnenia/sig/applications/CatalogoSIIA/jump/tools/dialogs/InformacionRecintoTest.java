/*
 * Tests the cursor tool that shows the SIGPAC information of the parcel clicked on the map. Class
 * setup creates the test data, starts the application, picks the tool through its toolbar button
 * and zooms the view, all once, so every test runs with that tool and that view. Each test turns
 * model coordinates into view pixels, dispatches a left press and release on the Swing thread,
 * then looks for the information dialog among the showing windows. A click with the expected codes
 * must fill the dialog's fields. A click outside any parcel must open no dialog and must leave a
 * warning label somewhere in the main frame.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.applications.CatalogoSIIA.DatosSigpacPrueba;
import org.obnenia.sig.applications.CatalogoSIIA.SiiaPrueba;
import org.obnenia.sig.applications.CatalogoSIIA.jump.tools.VisualizadorSigpacInfoTool;

/**
 * La herramienta "Información del Recinto SIGPAC" de la barra, pulsando sobre un recinto de la capa
 * "Recintos SigPac": codigos, uso de usos_sigpac, incidencias de incidencias_sigpac, area y perimetro.
 */
public class InformacionRecintoTest {
    static final double X0 = DatosSigpacPrueba.X0;
    static final double Y0 = DatosSigpacPrueba.Y0;

    static LayerViewPanel panel;

    @BeforeClass
    public static void arranca() throws Exception {
        DatosSigpacPrueba.crea();
        SiiaPrueba.arranca();
        SiiaPrueba.limpiaCaches();
        panel = SiiaPrueba.workbench().getLayerViewPanel();
        SiiaPrueba.enEDT(new Runnable() {
            public void run() {
                SiiaPrueba.boton("Información del Recinto SIGPAC").doClick();
                try {
                    // This view fixes where pulsa's model-to-pixel conversion lands. zoom throws a
                    // checked exception that Runnable.run cannot declare, so it is rethrown
                    // unchecked.
                    panel.getViewport().zoom(new Envelope(X0 - 100, X0 + 200, Y0 - 100, Y0 + 200));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @AfterClass
    public static void borraDatos() throws Exception {
        DatosSigpacPrueba.borra();
    }

    @Test
    public void muestraLaInformacionDelRecintoPulsado() throws Exception {
        // The tool stays current only because setup clicked its toolbar button and no test picks
        // another.
        assertTrue(panel.getCurrentCursorTool() instanceof VisualizadorSigpacInfoTool);
        pulsa(X0 + 25, Y0 + 25);

        final InformacionRecintoDialog dialogo = dialogo();
        assertNotNull("no se muestra la informacion del recinto", dialogo);
        try {
            assertEquals("29", dialogo.provinciaSIGPACTextArea.getText());
            assertEquals("990", dialogo.municipioSIGPACTextArea.getText());
            assertEquals("7", dialogo.poligonoSIGPACTextArea.getText());
            assertEquals("31", dialogo.parcelaSIGPACTextArea.getText());
            assertEquals("1", dialogo.recintoSIGPACTextArea.getText());
            assertEquals("Olivar (prueba SIIA)", dialogo.usoSIGPACTextArea.getText());
            String incidencias = dialogo.jLabelIncidencias.getText();
            // The check uses greater than zero, not zero or more, so each entry must appear after
            // the start of the label text, not at position 0.
            assertTrue(incidencias, incidencias.indexOf("9901 - <i>Pendiente (prueba SIIA)</i>") > 0);
            assertTrue(incidencias, incidencias.indexOf("9902 - <i>Linde (prueba SIIA)</i>") > 0);
            // The expected text is built with the same patterns and the default locale, so the
            // decimal separator matches whatever the dialog shows on this machine.
            assertEquals(new DecimalFormat("##0.0000").format(0.25), dialogo.areaSIGPACTextArea.getText());
            assertEquals(new DecimalFormat("##0.00").format(200), dialogo.perimetroSIGPACTextArea.getText());
        } finally {
            // The dialog is closed even when an assertion fails. Otherwise it would stay showing
            // and avisaSiNoSePulsaSobreUnRecinto would find it with dialogo().
            SiiaPrueba.enEDT(new Runnable() {
                public void run() {
                    dialogo.cerrar.doClick();
                }
            });
        }
    }

    /** Fuera de los recintos: aviso en la barra de estado y ningun dialogo. */
    @Test
    public void avisaSiNoSePulsaSobreUnRecinto() throws Exception {
        pulsa(X0 - 50, Y0 + 150);
        assertNull(dialogo());
        assertTrue(hayEtiqueta(SiiaPrueba.workbench().getWorkbench().getFrame(), "No ha pulsado sobre un recinto"));
    }

    /**
     * Depth-first search through every nested container. A JLabel is itself a Container, so its
     * children are searched too. Returns false only after the whole tree is walked.
     */
    private static boolean hayEtiqueta(Container c, String texto) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JLabel && texto.equals(((JLabel) cs[i]).getText())) {
                return true;
            }
            if (cs[i] instanceof Container && hayEtiqueta((Container) cs[i], texto)) {
                return true;
            }
        }
        return false;
    }

    /** Un clic del raton en ese punto del mapa, en el hilo de Swing. */
    private static void pulsa(double x, double y) throws Exception {
        // The conversion uses the viewport as it is now, so it must run after the setup zoom.
        final Point2D p = panel.getViewport().toViewPoint(new Coordinate(x, y));
        SiiaPrueba.enEDT(new Runnable() {
            public void run() {
                int px = (int) Math.round(p.getX());
                int py = (int) Math.round(p.getY());
                long t = System.currentTimeMillis();
                // The press carries the button-down mask. The release carries no modifiers because
                // the button is already up. Both events share one timestamp and position.
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK,
                        px, py, 1, false, MouseEvent.BUTTON1));
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, t, 0, px, py, 1, false,
                        MouseEvent.BUTTON1));
            }
        });
    }

    private static InformacionRecintoDialog dialogo() {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            // Closed dialogs can still be listed by Window.getWindows, so only a showing one
            // counts.
            if (ws[i] instanceof InformacionRecintoDialog && ws[i].isShowing()) {
                return (InformacionRecintoDialog) ws[i];
            }
        }
        return null;
    }
}
