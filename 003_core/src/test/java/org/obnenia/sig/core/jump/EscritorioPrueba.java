/*
 * Shared base for desktop tests of plug-ins. It opens one workbench window with a maximised task
 * frame, kept in static fields for the whole JVM, and registers a JumpApplicationContext under
 * CONTEXTO. Before each test it rebuilds a single editable layer of two adjacent square parcels
 * and zooms the view over them. Subclasses install a plug-in with instala, find its toolbar button
 * with boton, press it, and drive the view with mouse events given in model coordinates. Swing
 * work goes through enEDT, which runs on the event thread and waits. espera polls a condition and
 * then lets pending events run. Everything is skipped when no display is available.
 */
package org.obnenia.sig.core.jump;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.TaskFrame;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;

/**
 * Escritorio de las pruebas de los plug-ins del nucleo: un workbench del sustituto de JUMP con su ventana de
 * tarea visible (xvfb-run), un contexto de aplicacion JumpApplicationContext registrado en el ContextManager
 * y, en cada prueba, una capa "Parcelas" editable y seleccionable con dos parcelas cuadradas de 100 m
 * (0-100 y 100-200 en x, 0-100 en y), seleccionada para edicion, y la vista en (-50, 350) x (-50, 250).
 * Los plug-ins se inicializan como los carga el catalogo y se usan desde sus botones de la barra de
 * herramientas y con eventos de raton sobre la vista.
 */
public abstract class EscritorioPrueba {

    /**
     * This is the name under which the application context is registered in ContextManager and
     * handed to plug-ins in instala.
     */
    public static final String CONTEXTO = "pruebas-escritorio";
    public static final String CAPA = "Parcelas";
    protected static final GeometryFactory GF = new GeometryFactory();

    /**
     * These fields are static, so the window and context are shared by every subclass and test in
     * the JVM, and only the layer is rebuilt each time.
     */
    protected static JUMPWorkbench workbench;
    protected static JumpApplicationContext contexto;

    protected Layer capa;

    @BeforeClass
    public static void abreEscritorio() throws Exception {
        // This comes before the null check, so every class is skipped rather than failed when no
        // display is available.
        Assume.assumeFalse("necesita pantalla (xvfb-run)", GraphicsEnvironment.isHeadless());
        // An earlier test class already opened the window, so it and its registered context are
        // reused.
        if (workbench != null) {
            return;
        }
        // invokeAndWait makes sure the frame and task frame exist before the context is created
        // below.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                workbench = new JUMPWorkbench("Pruebas del escritorio");
                WorkbenchFrame frame = workbench.getFrame();
                frame.setSize(1000, 750);
                frame.setVisible(true);
                TaskFrame tarea = frame.addTaskFrame();
                try {
                    // setMaximum may be vetoed with a checked exception, which run() cannot throw,
                    // so it is rethrown unchecked.
                    tarea.setMaximum(true);
                } catch (java.beans.PropertyVetoException e) {
                    throw new RuntimeException(e);
                }
                frame.validate();
            }
        });
        contexto = new JumpApplicationContext(null, CONTEXTO);
        ContextManager.getInstance().setApplicationContext(CONTEXTO, contexto);
    }

    @Before
    public void preparaCapa() throws Exception {
        enEDT(new Runnable() {
            public void run() {
                LayerManager manager = manager();
                // The loop iterates over a copy, so removing layers does not change the list being
                // walked.
                for (Iterator i = new ArrayList(manager.getLayers()).iterator(); i.hasNext();) {
                    manager.remove((Layer) i.next());
                }
                // This clears what an earlier test may have left: the selected layer, the
                // context's layers and model layers, selected features and the panel selection.
                contexto.unselectLayer();
                contexto.removeAllLayers();
                contexto.getAppModelLayers().clear();
                contexto.unselectSelectedFeatures();
                panel().getSelectionManager().clear();

                FeatureSchema schema = new FeatureSchema();
                schema.addAttribute("GID", AttributeType.INTEGER);
                schema.addAttribute("USO", AttributeType.STRING);
                schema.addAttribute("GEOM", AttributeType.GEOMETRY);
                FeatureDataset parcelas = new FeatureDataset(schema);
                // GID 1 covers x 0..100 and GID 2 covers x 100..200, both with y 0..100, sharing
                // the edge at x = 100.
                parcelas.add(parcela(schema, 1, "OV", 0));
                parcelas.add(parcela(schema, 2, "TA", 100));
                capa = new Layer(CAPA, java.awt.Color.GREEN, parcelas, manager);
                capa.setGeometryType(2);
                capa.setEditable(true);
                contexto.addLayer(capa, Boolean.TRUE, Boolean.TRUE);
                contexto.activateLayer(capa, "Trabajo", manager);
                contexto.selectLayer(CAPA);
                try {
                    // Both parcels (0..200 by 0..100) fit inside with a margin of 50 or more. The
                    // mouse helpers convert coordinates through this zoom.
                    panel().getViewport().zoom(new Envelope(-50, 350, -50, 250));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // With no cursor tool and an empty status, a test sees only what its own plug-in
                // sets.
                panel().setCurrentCursorTool(null);
                workbench.getFrame().setStatusMessage("");
            }
        });
    }

    private static Feature parcela(FeatureSchema schema, int gid, String uso, double x) {
        Feature f = new BasicFeature(schema);
        f.setAttribute("GID", new Integer(gid));
        f.setAttribute("USO", uso);
        f.setGeometry(cuadrado(x, 0, 100));
        return f;
    }

    /**
     * Builds a closed ring of five points, counter-clockwise from (x, y) back to itself, with no
     * holes. For example, cuadrado(100, 0, 100) covers 100..200 by 0..100.
     */
    public static Geometry cuadrado(double x, double y, double lado) {
        Coordinate[] c = { new Coordinate(x, y), new Coordinate(x + lado, y), new Coordinate(x + lado, y + lado),
                new Coordinate(x, y + lado), new Coordinate(x, y) };
        return GF.createPolygon(GF.createLinearRing(c), null);
    }

    // ---------------------------------------------------------------- workbench

    protected static WorkbenchFrame frame() {
        return workbench.getFrame();
    }

    protected static LayerViewPanel panel() {
        return workbench.getContext().getLayerViewPanel();
    }

    protected static LayerManager manager() {
        return workbench.getContext().getLayerManager();
    }

    /** El contexto con el que el catalogo inicializa los plug-ins */
    protected static PlugInContext contextoPlugIn() {
        // Only the workbench context is given; the other four arguments are null.
        return new PlugInContext(workbench.getContext(), null, null, null, null);
    }

    /**
     * Inicializa el plug-in como lo hace el catalogo (contexto de aplicacion y PlugInContext del
     * workbench), en el hilo de Swing, y coloca la ventana con sus nuevos botones
     */
    protected static void instala(final com.vividsolutions.jump.workbench.plugin.PlugIn plugIn) throws Exception {
        // The Callable form of enEDT is used so that an exception from initialize reaches the test
        // thread.
        enEDT(new Callable() {
            public Object call() throws Exception {
                // Plug-ins of this type get CONTEXTO before initialize runs.
                if (plugIn instanceof org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF) {
                    ((org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF) plugIn)
                            .setApplicationContext(CONTEXTO);
                }
                plugIn.initialize(contextoPlugIn());
                // Validation lays out the toolbar, so the buttons just added get sizes and
                // positions.
                frame().validate();
                return null;
            }
        });
    }

    /**
     * The search is linear over the layer's features. It matches only when GID is stored as an
     * Integer, as parcela(schema, ...) does, and returns null when no feature has that value.
     */
    protected Feature parcela(int gid) {
        for (Iterator i = capa.getFeatureCollectionWrapper().getFeatures().iterator(); i.hasNext();) {
            Feature f = (Feature) i.next();
            if (new Integer(gid).equals(f.getAttribute("GID"))) {
                return f;
            }
        }
        return null;
    }

    /**
     * When already on the event thread the code runs directly, because
     * SwingUtilities.invokeAndWait throws an Error if called from that thread.
     */
    public static void enEDT(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    /**
     * The one-element arrays carry the result and any exception out of the anonymous Runnable. The
     * exception is rethrown on the calling thread.
     */
    public static Object enEDT(final Callable c) throws Exception {
        final Object[] resultado = new Object[1];
        final Exception[] error = new Exception[1];
        enEDT(new Runnable() {
            public void run() {
                try {
                    resultado[0] = c.call();
                } catch (Exception e) {
                    error[0] = e;
                }
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        return resultado[0];
    }

    /** Espera (como mucho 20 s) a que se cumpla la condicion; falla si no se cumple */
    public static void espera(Callable condicion) throws Exception {
        // The deadline is 20000 ms from now, checked after each failed poll, with polls every 50
        // ms.
        long limite = System.currentTimeMillis() + 20000;
        // The condition runs on the calling thread. Only Boolean.TRUE ends the wait, so FALSE or
        // null keep polling.
        while (!Boolean.TRUE.equals(condicion.call())) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("No se cumplio la condicion esperada");
            }
            Thread.sleep(50);
        }
        // An empty task on the event thread returns only after the events queued before it have
        // run, so the effects of whatever made the condition true are finished.
        enEDT(new Runnable() {
            public void run() {
            }
        });
    }

    // ---------------------------------------------------------------- barra de herramientas

    /** El ultimo boton de la barra con ese texto de ayuda (el del plug-in inicializado en la prueba) */
    protected static AbstractButton boton(String ayuda) {
        Component[] componentes = frame().getToolBar().getComponents();
        // The search starts from the end, so when several installs add buttons with the same
        // tooltip, the one added most recently is found.
        for (int i = componentes.length - 1; i >= 0; i--) {
            if (componentes[i] instanceof AbstractButton
                    && ayuda.equals(((AbstractButton) componentes[i]).getToolTipText())) {
                return (AbstractButton) componentes[i];
            }
        }
        throw new AssertionError("No hay boton " + ayuda + " en la barra de herramientas");
    }

    /** Pulsa el boton sin esperar (puede abrir un dialogo modal) */
    protected static void pulsa(final AbstractButton boton) {
        // invokeLater returns at once, whereas waiting would block the test while a modal dialog
        // opened by the click stays open. dialogo is then used to reach that dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                boton.doClick();
            }
        });
    }

    /** Pulsa el boton y espera a que termine su accion */
    protected static void pulsaYEspera(final AbstractButton boton) throws Exception {
        // This waits until doClick returns, so it must not be used for a button that opens a modal
        // dialog.
        enEDT(new Runnable() {
            public void run() {
                boton.doClick();
            }
        });
    }

    protected static String mensajeDeEstado() throws Exception {
        return (String) enEDT(new Callable() {
            public Object call() {
                // Takes the text of the first JLabel found directly in the frame's content pane,
                // without descending into nested containers, or null if there is none.
                Component[] componentes = frame().getContentPane().getComponents();
                for (int i = 0; i < componentes.length; i++) {
                    if (componentes[i] instanceof JLabel) {
                        return ((JLabel) componentes[i]).getText();
                    }
                }
                return null;
            }
        });
    }

    // ---------------------------------------------------------------- dialogos

    /** Espera al dialogo visible con ese titulo */
    public static JDialog dialogo(final String titulo) throws Exception {
        final JDialog[] encontrado = new JDialog[1];
        // The dialog must be showing and its title must match exactly. The first match is kept,
        // and the wait fails after 20 s.
        espera(new Callable() {
            public Object call() {
                Window[] ventanas = Window.getWindows();
                for (int i = 0; i < ventanas.length; i++) {
                    if (ventanas[i] instanceof JDialog && ventanas[i].isShowing()
                            && titulo.equals(((JDialog) ventanas[i]).getTitle())) {
                        encontrado[0] = (JDialog) ventanas[i];
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            }
        });
        return encontrado[0];
    }

    /** Los componentes de la clase dentro del contenedor */
    public static List busca(Container contenedor, Class clase) {
        List encontrados = new ArrayList();
        Component[] componentes = contenedor.getComponents();
        for (int i = 0; i < componentes.length; i++) {
            if (clase.isInstance(componentes[i])) {
                encontrados.add(componentes[i]);
            }
            if (componentes[i] instanceof Container) {
                encontrados.addAll(busca((Container) componentes[i], clase));
            }
        }
        return encontrados;
    }

    /** El boton del contenedor con ese texto */
    public static AbstractButton botonDe(Container contenedor, String texto) {
        // The first button whose text is exactly equal is returned, in busca order.
        for (Iterator i = busca(contenedor, AbstractButton.class).iterator(); i.hasNext();) {
            AbstractButton b = (AbstractButton) i.next();
            if (texto.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("No hay boton " + texto);
    }

    // ---------------------------------------------------------------- raton sobre la vista

    private static Point2D vista(Coordinate c) throws Exception {
        // The coordinate is converted to a panel pixel with the viewport's current transform, so
        // the result follows the zoom set in preparaCapa.
        return panel().getViewport().toViewPoint(c);
    }

    protected static void raton(final int id, Coordinate c, final int clics, final int modificadores)
            throws Exception {
        final Point2D p = vista(c);
        enEDT(new Runnable() {
            public void run() {
                // Moves and drags carry NOBUTTON. Press, release and click carry BUTTON1, and
                // BUTTON1_DOWN_MASK is added only while the button is held (press and drag).
                int boton = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON
                        : MouseEvent.BUTTON1;
                int mascara = modificadores
                        | (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0);
                // The pixel position is rounded to whole pixels, and the event is dispatched
                // straight to the panel's listeners on the event thread.
                panel().dispatchEvent(new MouseEvent(panel(), id, System.currentTimeMillis(), mascara,
                        (int) Math.round(p.getX()), (int) Math.round(p.getY()), clics, false, boton));
            }
        });
    }

    protected static void clic(double x, double y) throws Exception {
        clic(new Coordinate(x, y), 1, 0);
    }

    protected static void clic(Coordinate c, int clics, int modificadores) throws Exception {
        // Press, release and clicked are sent in that order, each with the same click count.
        raton(MouseEvent.MOUSE_PRESSED, c, clics, modificadores);
        raton(MouseEvent.MOUSE_RELEASED, c, clics, modificadores);
        raton(MouseEvent.MOUSE_CLICKED, c, clics, modificadores);
    }

    /** Clic y doble clic en el ultimo punto: termina un gesto de varios clics */
    protected static void dobleClic(double x, double y) throws Exception {
        // A single click followed by a click with count 2 at the same point, so a tool that
        // finishes on clickCount 2 sees a real double click.
        clic(new Coordinate(x, y), 1, 0);
        clic(new Coordinate(x, y), 2, 0);
    }

    protected static void arrastra(double x1, double y1, double x2, double y2) throws Exception {
        // Press at the start, two drags through the midpoint to the end, then release. For
        // example, arrastra(0, 0, 100, 50) passes through (50, 25).
        raton(MouseEvent.MOUSE_PRESSED, new Coordinate(x1, y1), 1, 0);
        raton(MouseEvent.MOUSE_DRAGGED, new Coordinate((x1 + x2) / 2, (y1 + y2) / 2), 0, 0);
        raton(MouseEvent.MOUSE_DRAGGED, new Coordinate(x2, y2), 0, 0);
        raton(MouseEvent.MOUSE_RELEASED, new Coordinate(x2, y2), 1, 0);
    }

    /** La vista pintada en una imagen (capas, herramienta y oyentes de la vista) */
    protected static java.awt.image.BufferedImage pintaVista() throws Exception {
        return (java.awt.image.BufferedImage) enEDT(new Callable() {
            public Object call() {
                LayerViewPanel p = panel();
                // The image takes the panel's current size. The panel must already be laid out,
                // because BufferedImage rejects a width or height of 0.
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(p.getWidth(), p.getHeight(),
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                p.paint(g);
                g.dispose();
                return img;
            }
        });
    }
}
