/*
 * Checks the state the application reaches at startup and how the Cropac toolbox reacts to data.
 * Every catalogue layer must be found by name, and the first three toolbar buttons must carry the
 * Cropac tooltips in a fixed order. The toolbox's 15 buttons are read as an enabled mask after
 * each change: first with no applicant, then with an applicant, then with a sketch. The same
 * start, clean-up and reset cycle as the other application tests runs around every test.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.obnenia.sig.applications.appCropac.AplicacionCropacPrueba.*;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;

/**
 * La aplicación arrancada desde workbench-properties.xml carga las capas del catálogo y
 * sus tres módulos; la caja de herramientas de Cropac tiene 15 botones, habilitados según haya
 * solicitante y croquis.
 */
public class ToolBoxCropacPlugInTest {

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
    public void elArranqueCargaLasCapasYLosModulosDelCatalogo() throws Exception {
        String[] capas = {"Municipios", "Polígonos SigPac", "Recintos SigPac", "Olivar", "Olivos Adicionales",
            "Olivos Sustitutivos", "Olivos Antes del 01/05/1998", "Parcela Croquis", "Olivar Parcela Agricola",
            "Frutales de Cáscara", "Fecha de vuelo de la ortofoto"};
        for (int i = 0; i < capas.length; i++) {
            // A null lookup means the catalogue did not load that layer, and the message names it.
            assertNotNull(capas[i], contexto.getWorkbenchContext().getLayerManager().getLayer(capas[i]));
        }
        List ayudas = new java.util.ArrayList();
        List botones = todos(marco().getToolBar(), AbstractButton.class);
        for (int i = 0; i < botones.size(); i++) {
            ayudas.add(((AbstractButton) botones.get(i)).getToolTipText());
        }
        // indexOf returns the first position of each tooltip, so these three checks pin them to
        // toolbar positions 0, 1 and 2.
        assertEquals(ayudas.toString(), 0, ayudas.indexOf("Barra de herramientas de cropac"));
        assertEquals(ayudas.toString(), 1, ayudas.indexOf("Localizador de parcelas SIGPAC"));
        assertEquals(ayudas.toString(), 2, ayudas.indexOf("Información del Recinto SIGPAC"));
    }

    @Test
    public void laCajaDeHerramientasHabilitaSegunSolicitanteYCroquis() throws Exception {
        JDialog caja = abreCajaDeHerramientas();
        List botones = todos(caja.getContentPane(), JButton.class);
        assertEquals(15, botones.size());
        // sin solicitante: datos de usuario, procesar XML y las dos configuraciones
        compruebaHabilitados(botones, "100000000000111");

        // The applicant is created and the toolbox refreshed inside enEDT, and the mask is read
        // only after that call returns.
        enEDT(new Runnable() {
            public void run() {
                contexto.createUsuario("ACME SL", "", "", "B12345678");
                contexto.refrescaCropacToolBox();
            }
        });
        // With an applicant, only the second button turns on in addition to the four that were
        // already enabled.
        compruebaHabilitados(botones, "110000000000111");

        enEDT(new Runnable() {
            public void run() {
                contexto.createCroquis(null, "12", null, null, new Double(2.5), null);
                contexto.refrescaCropacToolBox();
            }
        });
        // con croquis aún sin dibujo: todo menos borrar dibujo, informe y XML
        compruebaHabilitados(botones, "111111111000111");
    }

    /**
     * Builds one character per button in container order, '1' if enabled and '0' if not; for
     * example "100000000000111" means the first and last three buttons are enabled. On a mismatch,
     * the failure shows both strings.
     */
    private static void compruebaHabilitados(List botones, String esperados) {
        StringBuffer habilitados = new StringBuffer();
        for (int i = 0; i < botones.size(); i++) {
            habilitados.append(((JButton) botones.get(i)).isEnabled() ? '1' : '0');
        }
        assertEquals(esperados, habilitados.toString());
    }
}
