package org.obnenia.sig.applications.CatalogoSIIA;

import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;

/**
 * El SIIA v1.0 arrancado como lo arranca el README, una vez por JVM: JUMPWorkbench.main con
 * workbench-properties.xml (CatalogoSiiaPlugIn) y workbench.properties (usuario siia) desde la carpeta
 * de la parte, que tiene el config.properties; se espera a que se cierre la pantalla "Cargando datos".
 * Necesita pantalla (xvfb-run) y el catalogo catalogo_siia de esta maquina.
 */
public class SiiaPrueba {
    /**
     * Shared by every test class in the JVM, so the workbench is started only once.
     */
    private static WorkbenchFrame marco;

    /**
     * Synchronized so that two callers cannot both start the workbench. Only the first call does
     * the start-up and waiting.
     */
    public static synchronized WorkbenchFrame arranca() throws Exception {
        if (marco == null) {
            JUMPWorkbench.main(new String[] { "-properties", "workbench-properties.xml", "-config",
                    "workbench.properties" });
            // If several WorkbenchFrames are showing, the last one found is kept.
            Frame[] frames = Frame.getFrames();
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] instanceof WorkbenchFrame && frames[i].isShowing()) {
                    marco = (WorkbenchFrame) frames[i];
                }
            }
            // la pantalla se crea, se muestra mientras carga y se cierra (dispose) al terminar
            boolean mostrada = false;
            boolean cerrada = false;
            // Waits at most 120 s, polling every 20 ms.
            long fin = System.currentTimeMillis() + 120000;
            while (!cerrada && System.currentTimeMillis() < fin) {
                JDialog carga = pantallaDeCarga();
                if (carga != null && carga.isDisplayable()) {
                    mostrada = true;
                } else if (mostrada) {
                    cerrada = true;
                }
                Thread.sleep(20);
            }
            if (!cerrada) {
                throw new IllegalStateException("La pantalla \"Cargando datos\" no se ha cerrado");
            }
            // lo que haya en la cola de eventos (repintados) antes de empezar
            enEDT(new Runnable() {
                public void run() {
                }
            });
        }
        return marco;
    }

    public static CatalogoSiiaApplicationContext contexto() {
        return CatalogoSiiaApplicationContext.getInstance();
    }

    public static WorkbenchContext workbench() {
        return marco.getContext();
    }

    /** La pantalla "Cargando datos" de CatalogoSiiaPlugIn, o null si no se ha mostrado. */
    public static JDialog pantallaDeCarga() {
        // getWindows still lists a disposed dialog while it is reachable. That is how callers can
        // find the dialog and see isDisplayable false after it closes.
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            if (ws[i] instanceof JDialog && tieneEtiqueta(((JDialog) ws[i]).getContentPane(), "Cargando datos")) {
                return (JDialog) ws[i];
            }
        }
        return null;
    }

    /**
     * Depth-first search for a JLabel whose text equals texto exactly.
     */
    private static boolean tieneEtiqueta(Container c, String texto) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JLabel && texto.equals(((JLabel) cs[i]).getText())) {
                return true;
            }
            if (cs[i] instanceof Container && tieneEtiqueta((Container) cs[i], texto)) {
                return true;
            }
        }
        return false;
    }

    /** El boton de la barra de herramientas con ese texto de ayuda (los plug-ins del catalogo). */
    public static AbstractButton boton(String ayuda) {
        // Only direct children of the toolbar are examined. Returns null when no tooltip matches.
        Component[] cs = marco.getToolBar().getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof AbstractButton && ayuda.equals(((AbstractButton) cs[i]).getToolTipText())) {
                return (AbstractButton) cs[i];
            }
        }
        return null;
    }

    /**
     * Vacia la cache de consultas de las capas de la base de datos del contexto, para que vean las
     * filas que acaba de crear la prueba.
     */
    public static void limpiaCaches() {
        // Only collections whose innermost wrappee is a FeatureCollectionOnDemand are cleared.
        // Other layers are left as they are.
        for (Iterator it = contexto().getLayers().iterator(); it.hasNext();) {
            FeatureCollection fc = ((Layer) it.next()).getFeatureCollectionWrapper().getUltimateWrappee();
            if (fc instanceof FeatureCollectionOnDemand) {
                ((FeatureCollectionOnDemand) fc).getDataAccesor().getCache().clear();
            }
        }
    }

    /**
     * Blocks until r has run. It must not be called from the EDT itself, because invokeAndWait
     * throws an Error there.
     */
    public static void enEDT(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Contesta (en otro hilo) la proxima pregunta JOptionPane que se muestre con la opcion dada
     * (JOptionPane.YES_OPTION, NO_OPTION).
     */
    public static void contesta(final int opcion) {
        // Call this before the action that asks the question. That action blocks enEDT while the
        // modal dialog is open, so the answer has to come from another thread. It answers only the
        // first JOptionPane found, and gives up after 30 s.
        Thread t = new Thread() {
            public void run() {
                long fin = System.currentTimeMillis() + 30000;
                while (System.currentTimeMillis() < fin) {
                    Window[] ws = Window.getWindows();
                    for (int i = 0; i < ws.length; i++) {
                        if (ws[i] instanceof JDialog && ws[i].isShowing()) {
                            final JOptionPane pregunta = busca(((JDialog) ws[i]).getContentPane());
                            if (pregunta != null) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        pregunta.setValue(new Integer(opcion));
                                    }
                                });
                                return;
                            }
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // Daemon, so a question that never appears does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    private static JOptionPane busca(Container c) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JOptionPane) {
                return (JOptionPane) cs[i];
            }
            if (cs[i] instanceof Container) {
                JOptionPane p = busca((Container) cs[i]);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
