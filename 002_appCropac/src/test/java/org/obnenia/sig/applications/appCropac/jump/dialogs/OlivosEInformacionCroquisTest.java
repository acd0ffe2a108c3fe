/*
 * Drives the croquis dialogs through the running application and checks both what they show and
 * the olive layer of the croquis. The context is started once for the class, and the test data is
 * removed once at the end. Before each test the application is reset, a croquis is created and the
 * geometry from rectangulo(150) is drawn on it, so every test starts from the same drawing with no
 * olives. Widgets are found by type and dialog title, changed on the event thread and read back
 * after waiting.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obnenia.sig.applications.appCropac.AplicacionCropacPrueba.*;

import java.awt.Button;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;

/**
 * Información del croquis, añadir (plantar) y eliminar (arrancar) olivos, por los
 * botones 7, 8 y 9 de la caja de herramientas, sobre un croquis que cubre el recinto 1 y la mitad
 * del recinto 2 de la parcela de prueba (el olivo del SIGPAC está en el recinto 2).
 */
public class OlivosEInformacionCroquisTest {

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
    public void dibujaCroquis() throws Exception {
        reinicia();
        creaCroquis();
        final Geometry g = rectangulo(150);
        // Drawing and toolbox refresh run in one task on the Swing event thread, so no test code
        // runs between them.
        enEDT(new Runnable() {
            public void run() {
                dibuja(g);
                contexto.refrescaCropacToolBox();
            }
        });
    }

    @Test
    public void laInformacionDelCroquisCruzaSusRecintos() throws Exception {
        pulsaCaja(7);
        JDialog d = dialogo("Información de croquis de parcela agrícola");
        TableModel m = ((JTable) busca(d.getContentPane(), JTable.class, null)).getModel();
        // One row per recinto the drawing touches; the fifth column is the part inside the
        // croquis, 1.00 for recinto 1 and 0.50 for recinto 2.
        assertEquals(2, m.getRowCount());
        assertEquals("[3, 12, 1, 1.00, 1.00, QOV]", fila(m, 0));
        assertEquals("[3, 12, 2, 1.00, 0.50, QTA]", fila(m, 1));
        List textos = new ArrayList();
        List campos = todos(d.getContentPane(), JTextField.class);
        for (int i = 0; i < campos.size(); i++) {
            // Commas become dots so the values compare the same whatever decimal separator the
            // locale prints.
            textos.add(((JTextField) campos.get(i)).getText().replace(',', '.'));
        }
        // 1.50 is the sum of the fifth column of the table, 1.00 + 0.50.
        assertTrue(textos.toString(), textos.contains("1.50")); // superficie total del dibujo
        assertTrue(textos.toString(), textos.contains("2.45")); // superficie declarada
        assertTrue(textos.toString(), textos.contains("12")); // número de parcela
        cierraDialogos();
    }

    /**
     * Turns one row into the "[a, b, ...]" form of the expected strings through List.toString; a
     * null cell becomes the text "null".
     */
    private static String fila(TableModel m, int fila) {
        List valores = new ArrayList();
        for (int c = 0; c < m.getColumnCount(); c++) {
            valores.add(String.valueOf(m.getValueAt(fila, c)).replace(',', '.'));
        }
        return valores.toString();
    }

    @Test
    public void seAnyadenOlivosSoloDentroDelCroquis() throws Exception {
        pulsaCaja(8);
        espera();
        // A point inside the drawing.
        clic(X0 + 50, Y0 + 50, false);
        JDialog d = dialogo("Añadir Olivo");
        final JComboBox tipo = (JComboBox) busca(d.getContentPane(), JComboBox.class, null);
        // The combo selection is changed on the event thread, as Swing components expect.
        enEDT(new Runnable() {
            public void run() {
                tipo.setSelectedItem("Olivo Adicional Plantado (p)");
            }
        });
        pulsa((Button) busca(d.getContentPane(), Button.class, "Añadir"));
        espera();
        assertEquals(1, olivosCroquisFC().size());
        Feature olivo = (Feature) olivosCroquisFC().getFeatures().get(0);
        assertEquals("p", olivo.getAttribute("C_TIPO"));
        // A tolerance of 1 accepts a small difference between the clicked position and the stored
        // point.
        assertEquals(X0 + 50, olivo.getGeometry().getCoordinate().x, 1);

        // A point outside the drawing, so the add is refused with a warning and the layer still
        // holds the single olive.
        clic(X0 + 250, Y0 + 50, false);
        d = dialogo("Añadir Olivo");
        pulsa((Button) busca(d.getContentPane(), Button.class, "Añadir"));
        assertTrue(contesta("Atención").startsWith("Sólo puede"));
        espera();
        assertEquals(1, olivosCroquisFC().size());
    }

    @Test
    public void alArrancarUnOlivoDelSigpacSeMarcaEnElCroquis() throws Exception {
        pulsaCaja(9);
        espera();
        // No olive lies at this point, so the dialog reports that nothing was selected.
        clic(X0 + 120, Y0 + 80, false);
        assertEquals("No ha seleccionado ningún olivo para ser arrancado", contesta("No es posible eliminar olivo"));

        // This point hits the SIGPAC olive, whose data dialog shows its type and date.
        clic(X0 + 130, Y0 + 50, false);
        JDialog d = dialogo("Datos del olivo");
        List textos = new ArrayList();
        List campos = todos(d.getContentPane(), JTextField.class);
        for (int i = 0; i < campos.size(); i++) {
            textos.add(((JTextField) campos.get(i)).getText());
        }
        assertTrue(textos.toString(), textos.contains("Sustitutivo"));
        assertTrue(textos.toString(), textos.contains("1999-03-01"));
        final JComboBox tipo = (JComboBox) busca(d.getContentPane(), JComboBox.class, null);
        enEDT(new Runnable() {
            public void run() {
                tipo.setSelectedItem("Admisible Arrancado (A)");
            }
        });
        pulsa((JButton) busca(d.getContentPane(), JButton.class, "Sí"));
        espera();
        assertEquals(1, olivosCroquisFC().size());
        Feature olivo = (Feature) olivosCroquisFC().getFeatures().get(0);
        assertEquals("A", olivo.getAttribute("C_TIPO"));
        // The marked olive must sit exactly on the SIGPAC olive, hence the tight tolerance, unlike
        // the clicked olive in the previous test.
        assertEquals(X0 + 130, olivo.getGeometry().getCoordinate().x, 1e-6);
    }
}
