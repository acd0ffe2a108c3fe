/*
 * Tests three workbench plug-in behaviours on the shared test desktop from EscritorioPrueba. The
 * logging test writes a properties file with a log level and log path and starts JUMPWorkbench
 * with -config. It then loads the shipped log4j setup, installs LoadConfigurationPlugIn and checks
 * the root level and the rollingFile appender, restoring log4j in a finally block. A second test
 * builds its own workbench on the EDT and applies the toolbar, menu and title plug-ins. The third
 * clicks the exit button and answers No.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obnenia.sig.core.jump.EscritorioPrueba;

/**
 * Configuracion del registro, quitar barra de herramientas y menu, titulo de la ventana y salir.
 */
public class UtilidadesPlugInsTest extends EscritorioPrueba {

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards, so the properties and
     * log files never leak between tests.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /** La configuracion log4j que se distribuye (src/main/resources), no la de las pruebas */
    private static URL configuracionDistribuida() throws Exception {
        // getResources returns every log4j.properties on the classpath, from both the test and the
        // main resources.
        Enumeration urls = UtilidadesPlugInsTest.class.getClassLoader().getResources("log4j.properties");
        while (urls.hasMoreElements()) {
            URL url = (URL) urls.nextElement();
            // The first URL whose text has no "test" in it is taken as the shipped configuration;
            // any match under a path containing "test" is skipped.
            if (url.toString().indexOf("test") < 0) {
                return url;
            }
        }
        // Reached only when every match contains "test".
        throw new AssertionError("no hay log4j.properties en src/main/resources");
    }

    @Test
    public void configuraElNivelYElFicheroDelRegistro() throws Exception {
        File config = carpeta.newFile("workbench.properties");
        final File registro = new File(carpeta.getRoot(), "registro/siia.log");
        FileWriter w = new FileWriter(config);
        // Backslashes become slashes because Properties treats a backslash as an escape. The same
        // conversion is applied at the comparison below, so the two paths match on any OS.
        w.write("LOG_LEVEL=debug\nLOG_PATH=" + registro.getPath().replace('\\', '/') + "\n");
        w.close();
        // el arranque del workbench lee la configuracion (-config)
        JUMPWorkbench.main(new String[] { "-config", config.getPath() });
        // The current root level is saved before anything changes it, so the finally block can put
        // it back for later tests.
        Level nivel = Logger.getRootLogger().getLevel();
        // The appender named rollingFile looked up below comes from this configuration, which the
        // plug-in then adjusts.
        PropertyConfigurator.configure(configuracionDistribuida());
        try {
            instala(new LoadConfigurationPlugIn());

            assertEquals(Level.DEBUG, Logger.getRootLogger().getLevel());
            DailyRollingFileAppender fichero = (DailyRollingFileAppender) Logger.getRootLogger()
                    .getAppender("rollingFile");
            assertEquals(registro.getPath().replace('\\', '/'), fichero.getFile());
            // The debug line is written only if the level really is DEBUG, so a non-empty file
            // shows the level and the file path both took effect.
            Logger.getLogger("prueba").debug("linea de prueba");
            assertTrue(registro.length() > 0);
        } finally {
            // This drops every appender the test added and then re-reads the first
            // log4j.properties that the class loader finds.
            LogManager.resetConfiguration();
            PropertyConfigurator.configure(UtilidadesPlugInsTest.class.getClassLoader().getResource("log4j.properties"));
            Logger.getRootLogger().setLevel(nivel);
        }
    }

    @Test
    public void quitaBarraYMenuYPoneElTituloDeLaAplicacion() throws Exception {
        // The workbench is built and changed on the EDT, apart from the shared frame, so removing
        // its toolbar and menu cannot affect other tests.
        final JUMPWorkbench propio = (JUMPWorkbench) enEDT(new Callable() {
            public Object call() throws Exception {
                JUMPWorkbench w = new JUMPWorkbench("JUMP Workbench");
                w.getFrame().addTaskFrame();
                // A button is added first so the toolbar is not empty, so a count of 0 later
                // proves the plug-in removed it.
                w.getFrame().getToolBar().add(new JButton("JUMP"));
                PlugInContext contexto = new PlugInContext(w.getContext(), null, null, null, null);
                new RemoveToolsFromToolbarPlugIn().initialize(contexto);
                new RemoveWindowMenuPlugIn().initialize(contexto);
                SetApplicationTitlePlugIn titulo = new SetApplicationTitlePlugIn();
                // The application context has to be set before initialize so that the title
                // becomes "demo".
                titulo.setApplicationContext("demo");
                titulo.initialize(contexto);
                return w;
            }
        });

        assertEquals(0, propio.getFrame().getToolBar().getComponentCount());
        assertEquals(0, propio.getFrame().getJMenuBar().getMenuCount());
        assertEquals("demo", propio.getFrame().getTitle());
        propio.getFrame().dispose();
    }

    @Test
    public void preguntaAntesDeSalir() throws Exception {
        SalirPlugIn salir = new SalirPlugIn();
        instala(salir);

        pulsa(boton(salir.getName()));
        final JDialog pregunta = dialogo("Salir de la aplicación");
        String texto = "";
        // Every JLabel's text in the dialog is joined, with null treated as empty, because the
        // message may be split over several labels.
        for (java.util.Iterator i = busca(pregunta.getContentPane(), JLabel.class).iterator(); i.hasNext();) {
            String linea = ((JLabel) i.next()).getText();
            texto += linea == null ? "" : linea;
        }
        assertEquals("¿Desea salir de la aplicación " + CONTEXTO + "?", texto);
        // "No": la aplicacion sigue (con "Si" el plug-in llama a System.exit(0))
        enEDT(new Runnable() {
            public void run() {
                // The No button is found by the look and feel's own text, so it matches whatever
                // locale Swing uses.
                botonDe(pregunta.getContentPane(), javax.swing.UIManager.getString("OptionPane.noButtonText")).doClick();
            }
        });
        // This blocks until the dialog stops showing, so the check below runs after the answer has
        // been handled.
        espera(new Callable() {
            public Object call() {
                return Boolean.valueOf(!pregunta.isShowing());
            }
        });
        // The main frame is still showing, which proves that answering No did not exit.
        assertTrue(frame().isShowing());
    }
}
