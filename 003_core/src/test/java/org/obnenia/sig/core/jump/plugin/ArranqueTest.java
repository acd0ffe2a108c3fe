/*
 * Starts the whole desktop through JUMPWorkbench.main in this JVM, using a properties file from
 * the working folder plus workbench.properties. It then finds the newest showing WorkbenchFrame
 * and waits until the demo application's layers, toolbar and title are in place. The second test
 * runs main on its own thread because it waits on a login dialog. The test fills in that dialog on
 * the event thread, accepts it and joins the thread. Each check disposes of the window, so the
 * next lookup does not find it.
 */
package org.obnenia.sig.core.jump.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.obnenia.sig.core.catalog.control.Aplicacion;
import org.obnenia.sig.core.jump.EscritorioPrueba;

/**
 * Los dos arranques del nucleo por JUMPWorkbench.main con los ficheros de 003_core (la carpeta de trabajo
 * de las pruebas): el de "demo" (DemoPlugIn) y el generico (CatalogExtension), contra el
 * catalogo de esta maquina (catalogo_siia.sql + catalogo_siia_demo.sql).
 */
public class ArranqueTest {

    /**
     * Without a display the test is skipped rather than failed.
     */
    @Before
    public void necesitaPantalla() {
        Assume.assumeFalse("necesita pantalla (xvfb-run)", GraphicsEnvironment.isHeadless());
    }

    /** Arranca el workbench y devuelve su ventana (la ultima abierta) */
    private static WorkbenchFrame arranca(String propiedades) throws Exception {
        // The window is looked up only after main returns.
        JUMPWorkbench.main(new String[] { "-properties", propiedades, "-config", "workbench.properties" });
        return ventana();
    }

    /**
     * Walks the frames from the last one on the event thread and returns the first WorkbenchFrame
     * that is showing, or null.
     */
    private static WorkbenchFrame ventana() throws Exception {
        return (WorkbenchFrame) EscritorioPrueba.enEDT(new Callable() {
            public Object call() {
                Frame[] ventanas = Frame.getFrames();
                for (int i = ventanas.length - 1; i >= 0; i--) {
                    if (ventanas[i] instanceof WorkbenchFrame && ventanas[i].isShowing()) {
                        return ventanas[i];
                    }
                }
                return null;
            }
        });
    }

    /** Espera a que la ventana tenga las capas y los botones de la aplicacion "demo" */
    private static void compruebaDemo(final WorkbenchFrame ventana) throws Exception {
        assertNotNull(ventana);
        // The poll repeats every 50 ms until a "Municipios" layer exists, the toolbar has more
        // than 20 components and the title is "demo", and fails after 20 s.
        EscritorioPrueba.espera(new Callable() {
            public Object call() {
                LayerManager manager = ventana.getContext().getLayerManager();
                return Boolean.valueOf(manager != null && manager.getLayer("Municipios") != null
                        && ventana.getToolBar().getComponentCount() > 20 && "demo".equals(ventana.getTitle()));
            }
        });
        LayerManager manager = ventana.getContext().getLayerManager();
        assertNotNull(manager.getLayer("Polígonos SigPac"));
        assertNotNull(manager.getLayer("Recintos SigPac"));
        assertTrue(manager.getLayer("Recintos SigPac").isEditable());
        assertEquals("Ventana 1", ventana.getActiveInternalFrame().getTitle());
        // The message is shown if the menu bar still has any menus.
        assertEquals("menu quitado", 0, ventana.getJMenuBar().getMenuCount());
        // Once disposed, the window is no longer showing, so a later call to ventana() skips it.
        EscritorioPrueba.enEDT(new Runnable() {
            public void run() {
                ventana.dispose();
            }
        });
    }

    @Test
    public void arrancaLaAplicacionDemo() throws Exception {
        compruebaDemo(arranca("workbench-properties-demo.xml"));
    }

    /** Sin APPLICATION en la configuracion el arranque generico pide usuario y aplicacion en su dialogo */
    @Test
    public void arrancaElCatalogoConLaAplicacionElegidaEnElDialogo() throws Exception {
        // main runs on its own thread because it does not return until the login dialog is
        // accepted.
        Thread arranque = new Thread() {
            public void run() {
                try {
                    arranca("workbench-properties.xml");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        arranque.start();
        final JDialog dialogo = EscritorioPrueba.dialogo("Introducir usuario y contraseña");
        EscritorioPrueba.enEDT(new Runnable() {
            public void run() {
                // The first two text fields in component order take the user and the password.
                List campos = EscritorioPrueba.busca(dialogo.getContentPane(), JTextField.class);
                ((JTextField) campos.get(0)).setText("siia");
                ((JTextField) campos.get(1)).setText("siia");
                JComboBox aplicaciones = (JComboBox) EscritorioPrueba.busca(dialogo.getContentPane(), JComboBox.class).get(0);
                // Items are expected to be Aplicacion objects. If none is named "demo", the
                // selection stays as it was.
                for (int i = 0; i < aplicaciones.getItemCount(); i++) {
                    if ("demo".equals(((Aplicacion) aplicaciones.getItemAt(i)).getNombre())) {
                        aplicaciones.setSelectedIndex(i);
                    }
                }
                // Clicking Aceptar on the event thread lets the startup thread go on.
                EscritorioPrueba.botonDe(dialogo.getContentPane(), "Aceptar").doClick();
            }
        });
        // This waits for main to return; an exception there is thrown on the startup thread, not
        // in this test.
        arranque.join();
        compruebaDemo(ventana());
    }
}
