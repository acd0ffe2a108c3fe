package org.obnenia.sig.applications.appCropac;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.obnenia.sig.applications.appCropac.beans.CultivoBean;
import org.obnenia.sig.applications.appCropac.beans.ImpresoBean;
import org.obnenia.sig.applications.appCropac.beans.VariedadBean;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;
import com.vividsolutions.jump.workbench.ui.cursortool.QuasimodeTool;
import com.vividsolutions.jump.workbench.ui.zoom.ZoomTool;

/**
 * Arranca una vez por JVM la Aplicación Cropac como la arranca el README (JUMPWorkbench con
 * workbench-properties.xml y workbench.properties, desde la carpeta 002_appCropac, con el catálogo
 * de esta máquina) y crea los pocos datos de las pruebas: una parcela SIGPAC de tres recintos
 * contiguos (41-5-3-12, recintos 1 a 3, cuadrados de 100 m) y otra lejana (41-5-3-13), su
 * municipio y polígono, dos usos, dos incidencias, un olivo del SIGPAC, y los desplegables de
 * cropac2006. También da a las pruebas lo que hace el usuario: pulsar botones, contestar a los
 * mensajes y hacer clic o dibujar en el mapa.
 */
public class AplicacionCropacPrueba {

    /**
     * Origin of every test geometry. Recintos 1 to 3 are 100 m squares at X0, X0+100 and X0+200.
     * The distant parcel starts at X0+400.
     */
    public static final double X0 = 600000, Y0 = 4150000;
    public static final String DATOS = "jdbc:mysql://localhost:3306/datos_siia";
    public static final String CROPAC = "jdbc:mysql://localhost:3306/cropac2006";
    public static final String CATALOGO = "jdbc:mysql://localhost:3306/catalogo_siia";

    private static AppCropacApplicationContext contexto;

    /** La aplicación arrancada (la arranca la primera vez) con los datos de prueba. */
    public static synchronized AppCropacApplicationContext arranca() throws Exception {
        // Runs on every call, even when the application is already running. Each caller therefore
        // starts from freshly deleted and reinserted rows.
        creaDatos();
        if (contexto == null) {
            // The property files are relative paths, so the working directory must be
            // 002_appCropac.
            JUMPWorkbench.main(new String[] {"-properties", "workbench-properties.xml", "-config", "workbench.properties"});
            // Polls every 200 ms for up to 60 s. Startup is complete only when the context, the
            // localizador and the CROQUIS layer exist and the loading dialog has closed.
            long fin = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < fin) {
                AppCropacApplicationContext c = AppCropacApplicationContext.getInstance();
                if (c != null && c.getLocalizador() != null && !cargando()
                        && c.getLayer(AppCropacApplicationContext.CROQUIS) != null) {
                    contexto = c;
                    break;
                }
                Thread.sleep(200);
            }
            assertNotNull("La aplicación no ha terminado de cargar", contexto);
            // The pause and the empty invokeAndWait let events that startup has already queued run
            // first.
            Thread.sleep(1000);
            enEDT(new Runnable() {
                public void run() {
                }
            });
        }
        return contexto;
    }

    /** Deja la aplicación sin usuario, sin croquis y sin dibujo, con la vista sobre la parcela. */
    public static void reinicia() throws Exception {
        // Dialogs are closed first so that a dialog left by an earlier test cannot catch the
        // actions that follow.
        cierraDialogos();
        enEDT(new Runnable() {
            public void run() {
                contexto.setUsuario(null);
                contexto.setCroquis(null);
                contexto.resetCapaCroquis();
                contexto.getFeatureCollection(AppCropacApplicationContext.LAYER_OLIVAR_AUX).clear();
                contexto.getWorkbenchContext().getLayerViewPanel().getSelectionManager().getFeatureSelection().unselectItems();
                // Replaces whatever tool the last test left active with the zoom tool, so a stray
                // click draws nothing.
                contexto.getWorkbenchContext().getLayerViewPanel().setCurrentCursorTool(
                    QuasimodeTool.addStandardQuasimodes(new ZoomTool()));
                contexto.refrescaCropacToolBox();
            }
        });
        // Spans X0-50 to X0+450 and Y0-100 to Y0+200. That covers the three contiguous recintos
        // and the near half of the distant one.
        zoom(new Envelope(X0 - 50, X0 + 450, Y0 - 100, Y0 + 200));
    }

    /** Mientras se ve el diálogo "Cargando datos" (sin bordes). */
    private static boolean cargando() {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            // The loading dialog is recognised only as an undecorated, showing JDialog. Any other
            // such dialog would also keep startup waiting.
            if (ws[i] instanceof JDialog && ((JDialog) ws[i]).isUndecorated() && ws[i].isShowing()) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ datos

    public static String cuadrado(double x, double y, double lado) {
        // Returns a MySQL expression, not bare WKT. The ring is closed by repeating the first
        // corner. For example, cuadrado(X0, Y0, 100) runs 600000.0 4150000.0, then 600100.0
        // 4150000.0, and back.
        return "GeomFromText('POLYGON((" + x + " " + y + "," + (x + lado) + " " + y + "," + (x + lado) + " " + (y + lado)
            + "," + x + " " + (y + lado) + "," + x + " " + y + "))')";
    }

    public static void sql(String url, String[] sentencias) throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        // UTF-8 keeps accented descriptions intact in both directions.
        Connection con = DriverManager.getConnection(url + "?useUnicode=true&characterEncoding=UTF-8", "siia", "siia");
        try {
            Statement st = con.createStatement();
            // Statements run in array order. The first failure stops the rest, and the connection
            // is still closed.
            for (int i = 0; i < sentencias.length; i++) {
                st.execute(sentencias[i]);
            }
            st.close();
        } finally {
            con.close();
        }
    }

    public static String valor(String url, String consulta) throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        Connection con = DriverManager.getConnection(url + "?useUnicode=true&characterEncoding=UTF-8", "siia", "siia");
        try {
            ResultSet rs = con.createStatement().executeQuery(consulta);
            // Gives the first column of the first row, or null when no row matches.
            return rs.next() ? rs.getString(1) : null;
        } finally {
            con.close();
        }
    }

    public static void creaDatos() throws Exception {
        // Deleting first lets a rerun after an interrupted run insert without duplicate keys.
        borraDatos();
        // AREA 10000 and PERIMETRO 400 match the 100 m squares. Recinto 1 lists incidencias 9101
        // and 9112, which are inserted below. The olivo at (X0+130, Y0+50) lies inside recinto 2.
        sql(DATOS, new String[] {
            "INSERT INTO municipios VALUES (9101, 41, 5, 'Municipio Cropac', 2005, 30, " + cuadrado(X0 - 1000, Y0 - 1000, 3000) + ")",
            "INSERT INTO poligonos_sigpac VALUES (9101, 41, 5, 3, " + cuadrado(X0 - 500, Y0 - 500, 1500) + ")",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (9101, 41, 5, 3, 12, 1, 'QOV', '9101,9112', 10000, 400, 8.5, NULL, " + cuadrado(X0, Y0, 100) + ")",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (9102, 41, 5, 3, 12, 2, 'QTA', NULL, 10000, 400, NULL, NULL, " + cuadrado(X0 + 100, Y0, 100) + ")",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (9103, 41, 5, 3, 12, 3, 'QOV', NULL, 10000, 400, NULL, NULL, " + cuadrado(X0 + 200, Y0, 100) + ")",
            "INSERT INTO recintos_sigpac (GID, C_PV, C_TM, C_POL, C_PAR, C_REC, C_USO, C_INCIDENCIAS, AREA, PERIMETRO, COEF_REG, COEF_PAS, GEOM) VALUES (9104, 41, 5, 3, 13, 1, 'QTA', NULL, 10000, 400, NULL, NULL, " + cuadrado(X0 + 400, Y0, 100) + ")",
            "INSERT INTO usos_sigpac VALUES ('QOV', 'Olivar (prueba Cropac)'), ('QTA', 'Tierra arable (prueba Cropac)')",
            "INSERT INTO incidencias_sigpac VALUES (9101, 'Incidencia uno (prueba Cropac)'), (9112, 'Incidencia doce (prueba Cropac)')",
            "INSERT INTO OLIVOS VALUES (9101, 41, 5, 3, 12, 41, 5, 3, 12, 2, " + (X0 + 130) + ", " + (Y0 + 50)
                + ", 'S', '1999-03-01', GeomFromText('POINT(" + (X0 + 130) + " " + (Y0 + 50) + ")'))"});
        sql(CROPAC, new String[] {
            "INSERT INTO cropac06_cultivos VALUES ('91', 'Olivar (prueba)'), ('92', 'Almendro (prueba)')",
            "INSERT INTO cropac06_variedades VALUES ('91', '9101', 'Picual (prueba)'), ('91', '9102', 'Hojiblanca (prueba)'),"
                + " ('92', '9201', '...')",
            "INSERT INTO cropac06_impresos VALUES ('91', 'Impreso O (prueba)', 'Declaración de olivar')",
            "INSERT INTO cropac06_regimenes_ayuda VALUES ('91', 'Pago único (prueba)')"});
    }

    public static void borraDatos() throws Exception {
        // Deletes by the same keys that creaDatos inserts. The two methods must change together.
        sql(DATOS, new String[] {
            "DELETE FROM municipios WHERE GID = 9101",
            "DELETE FROM poligonos_sigpac WHERE GID = 9101",
            "DELETE FROM recintos_sigpac WHERE GID BETWEEN 9101 AND 9104",
            "DELETE FROM usos_sigpac WHERE CODIGO IN ('QOV', 'QTA')",
            "DELETE FROM incidencias_sigpac WHERE ID_INCIDENCIA IN (9101, 9112)",
            "DELETE FROM OLIVOS WHERE GID = 9101"});
        sql(CROPAC, new String[] {
            "DELETE FROM cropac06_cultivos WHERE C_CULTIVO IN ('91', '92')",
            "DELETE FROM cropac06_variedades WHERE C_CULTIVO IN ('91', '92')",
            "DELETE FROM cropac06_impresos WHERE C_IMPRESO = '91'",
            "DELETE FROM cropac06_regimenes_ayuda WHERE C_REGIMEN_AYUDA = '91'"});
    }

    /** Un solicitante y un croquis sin dibujo, como los dejan los datos del solicitante y el nuevo croquis. */
    public static void creaCroquis() throws Exception {
        enEDT(new Runnable() {
            public void run() {
                contexto.createUsuario("ACME SL", "", "", "B12345674");
                // Parcela "12" with 2.45 declared hectares, and no impreso, cultivo or variedad.
                contexto.createCroquis(null, "12", null, null, new Double(2.45), null);
                contexto.refrescaCropacToolBox();
            }
        });
    }

    /**
     * En el hilo de Swing: el solicitante y un croquis de la parcela 12 con el impreso, el cultivo y la
     * variedad de prueba de cropac2006 y 2,45 ha declaradas, sin dibujo.
     */
    public static void creaCroquisConDatos(String nombre, String cifNif) {
        // Does not switch threads itself. The caller must already be on the Swing thread.
        contexto.createUsuario(nombre, "", "", cifNif);
        ImpresoBean impreso = new ImpresoBean();
        impreso.setCImpreso("91");
        impreso.setDImpreso("Impreso O (prueba)");
        CultivoBean cultivo = new CultivoBean();
        cultivo.setCCultivo("91");
        cultivo.setDCultivo("Olivar (prueba)");
        VariedadBean variedad = new VariedadBean();
        variedad.setCVariedad("9101");
        variedad.setDVariedad("Picual (prueba)");
        contexto.createCroquis(impreso, "12", cultivo, variedad, new Double(2.45), null);
    }

    /** El rectángulo de 100 m de alto y ese ancho desde (X0, Y0): 150, el recinto 1 y la mitad del 2. */
    public static Geometry rectangulo(double ancho) throws Exception {
        // rectangulo(150) has an area of 150 × 100 = 15000 m²: all of recinto 1 (10000) plus half
        // of recinto 2 (5000).
        return new WKTReader().read("POLYGON((" + X0 + " " + Y0 + ", " + (X0 + ancho) + " " + Y0 + ", "
            + (X0 + ancho) + " " + (Y0 + 100) + ", " + X0 + " " + (Y0 + 100) + ", " + X0 + " " + Y0 + "))");
    }

    /** En el hilo de Swing: g como dibujo del croquis, en la capa "Parcela Croquis" y en el croquis. */
    public static void dibuja(Geometry g) {
        Feature f = new BasicFeature(croquisFC().getFeatureSchema());
        f.setGeometry(g);
        croquisFC().add(f);
        // Sets the same geometry on the layer and on the croquis, so both views of the drawing
        // agree.
        contexto.getCroquis().setGeometry(g);
    }

    /** En el hilo de Swing: un olivo de ese tipo marcado en el croquis (capa "Olivar Parcela Agricola"). */
    public static void olivo(long gid, String tipo, double x, double y) {
        Feature f = new BasicFeature(olivosCroquisFC().getFeatureSchema());
        f.setAttribute("GID", new Long(gid));
        f.setAttribute("C_TIPO", tipo);
        f.setGeometry(new GeometryFactory().createPoint(new Coordinate(x, y)));
        olivosCroquisFC().add(f);
    }

    /** El área del dibujo del croquis (la del único elemento de "Parcela Croquis"). */
    public static double areaDibujo() {
        FeatureCollection fc = croquisFC();
        // An empty layer gives 0 instead of failing on get(0). Only the first feature's area is
        // counted.
        if (fc.size() == 0) {
            return 0;
        }
        return ((com.vividsolutions.jump.feature.Feature) fc.getFeatures().get(0)).getGeometry().getArea();
    }

    // ------------------------------------------------------------------ interfaz

    public static WorkbenchFrame marco() {
        return contexto.getWorkbenchContext().getWorkbench().getFrame();
    }

    public static LayerViewPanel panel() {
        return contexto.getWorkbenchContext().getLayerViewPanel();
    }

    public static FeatureCollection croquisFC() {
        return contexto.getFeatureCollection(AppCropacApplicationContext.CROQUIS);
    }

    public static FeatureCollection olivosCroquisFC() {
        return contexto.getFeatureCollection(AppCropacApplicationContext.LAYER_OLIVAR_AUX);
    }

    public static void enEDT(Runnable r) throws Exception {
        // Blocks until r has run. It cannot be called from the Swing thread, and it would hang if
        // r opens a modal dialog. Use pulsa for that case.
        SwingUtilities.invokeAndWait(r);
    }

    /** Lo que hace el usuario: la acción corre en el hilo de Swing sin esperar (puede abrir un diálogo modal). */
    public static void pulsa(final Runnable r) {
        // The test thread carries on at once, so it can then find and answer a modal dialog that
        // the action opens.
        SwingUtilities.invokeLater(r);
    }

    public static void pulsa(final AbstractButton boton) {
        pulsa(new Runnable() {
            public void run() {
                boton.doClick();
            }
        });
    }

    /** Pulsa un java.awt.Button: sus oyentes reciben la acción. */
    public static void pulsa(final Button boton) {
        pulsa(new Runnable() {
            public void run() {
                // java.awt.Button has no doClick, so each listener is called directly with the
                // label as the action command.
                ActionEvent e = new ActionEvent(boton, ActionEvent.ACTION_PERFORMED, boton.getLabel());
                ActionListener[] l = boton.getActionListeners();
                for (int i = 0; i < l.length; i++) {
                    l[i].actionPerformed(e);
                }
            }
        });
    }

    /** Espera a que la cola de Swing se vacíe (sin diálogos modales abiertos). */
    public static void espera() throws Exception {
        // The pause lets actions posted with invokeLater get queued. The empty invokeAndWait then
        // returns only after they have been processed.
        Thread.sleep(200);
        enEDT(new Runnable() {
            public void run() {
            }
        });
    }

    /** El diálogo visible de ese título (espera hasta 10 s). */
    public static JDialog dialogo(String titulo) throws Exception {
        // Polls every 100 ms for up to 10 s. fail throws, so the final return is never reached.
        long fin = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < fin) {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++) {
                if (ws[i] instanceof JDialog && ws[i].isShowing() && titulo.equals(((Dialog) ws[i]).getTitle())) {
                    return (JDialog) ws[i];
                }
            }
            Thread.sleep(100);
        }
        fail("No aparece el diálogo \"" + titulo + "\"");
        return null;
    }

    /** Contesta con el primer botón (Aceptar / Sí) al mensaje de ese título y devuelve su texto. */
    public static String contesta(String titulo) throws Exception {
        JDialog d = null;
        long fin = System.currentTimeMillis() + 10000;
        while (d == null && System.currentTimeMillis() < fin) {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++) {
                // Requiring a JOptionPane as the first child separates a message from a dialog
                // with the same title. ConfiguracionTest answers "Configuración Ortofoto" while
                // its dialog has that title too.
                if (ws[i] instanceof JDialog && ws[i].isShowing() && titulo.equals(((Dialog) ws[i]).getTitle())
                        && ((JDialog) ws[i]).getContentPane().getComponentCount() > 0
                        && ((JDialog) ws[i]).getContentPane().getComponent(0) instanceof JOptionPane) {
                    d = (JDialog) ws[i];
                }
            }
            Thread.sleep(100);
        }
        if (d == null) {
            fail("No aparece el mensaje \"" + titulo + "\"");
        }
        JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
        String mensaje = String.valueOf(pane.getMessage());
        // The first JButton found in the pane is taken as the Aceptar / Sí button.
        pulsa((JButton) busca(pane, JButton.class, null));
        // Gives the button's action time to run before the caller checks its effects.
        Thread.sleep(300);
        return mensaje;
    }

    /** Escribe el texto en el campo. */
    public static void escribe(final JTextField campo, final String texto) throws Exception {
        enEDT(new Runnable() {
            public void run() {
                campo.setText(texto);
            }
        });
    }

    /** Elige en el desplegable el elemento de ese texto. */
    public static void elige(final JComboBox combo, final String texto) throws Exception {
        enEDT(new Runnable() {
            public void run() {
                for (int i = 0; i < combo.getItemCount(); i++) {
                    // Items are compared by their String.valueOf text, that is, their toString.
                    if (texto.equals(String.valueOf(combo.getItemAt(i)))) {
                        combo.setSelectedIndex(i);
                        return;
                    }
                }
                // invokeAndWait rethrows this wrapped in an InvocationTargetException, so the
                // calling test fails.
                throw new AssertionError("No está " + texto + " en " + elementos(combo));
            }
        });
    }

    /** Los textos de los elementos del desplegable. */
    public static List elementos(JComboBox combo) {
        List l = new ArrayList();
        for (int i = 0; i < combo.getItemCount(); i++) {
            l.add(String.valueOf(combo.getItemAt(i)));
        }
        return l;
    }

    /** Cierra los diálogos que hayan quedado abiertos. */
    public static void cierraDialogos() throws Exception {
        enEDT(new Runnable() {
            public void run() {
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++) {
                    if (ws[i] instanceof Dialog && ws[i].isShowing()) {
                        // Hides the dialog without disposing it. It stays in getWindows, but
                        // isShowing is false.
                        ws[i].setVisible(false);
                    }
                }
            }
        });
    }

    /** El primer componente de esa clase (y con ese texto, si no es null) dentro del contenedor. */
    public static Component busca(Container c, Class clase, String texto) {
        // Components are searched depth first, each parent before its children, and the first
        // match wins. A non-null texto matches only AbstractButton text or a Button label.
        List todos = new ArrayList();
        todos(c, todos);
        for (int i = 0; i < todos.size(); i++) {
            Component h = (Component) todos.get(i);
            if (clase.isInstance(h)) {
                if (texto == null
                        || (h instanceof AbstractButton && texto.equals(((AbstractButton) h).getText()))
                        || (h instanceof Button && texto.equals(((Button) h).getLabel()))) {
                    return h;
                }
            }
        }
        // fail throws, so callers never receive null.
        fail("No hay " + clase.getName() + " " + (texto != null ? texto : ""));
        return null;
    }

    /** Los componentes de esa clase dentro del contenedor, en orden. */
    public static List todos(Container c, Class clase) {
        List todos = new ArrayList();
        todos(c, todos);
        List res = new ArrayList();
        for (int i = 0; i < todos.size(); i++) {
            if (clase.isInstance(todos.get(i))) {
                res.add(todos.get(i));
            }
        }
        return res;
    }

    /**
     * Pre-order traversal. This order fixes the indexes used by pulsaCaja and by the field lists
     * in the tests.
     */
    private static void todos(Container c, List lista) {
        Component[] hijos = c.getComponents();
        for (int i = 0; i < hijos.length; i++) {
            lista.add(hijos[i]);
            if (hijos[i] instanceof Container) {
                todos((Container) hijos[i], lista);
            }
        }
    }

    /** Pulsa el botón de la barra de JUMP con esa ayuda. */
    public static void pulsaBarra(String ayuda) throws Exception {
        List l = todos(marco().getToolBar(), AbstractButton.class);
        for (int i = 0; i < l.size(); i++) {
            // Toolbar buttons are found by tooltip, not by text.
            if (ayuda.equals(((AbstractButton) l.get(i)).getToolTipText())) {
                pulsa((AbstractButton) l.get(i));
                return;
            }
        }
        fail("No hay botón " + ayuda + " en la barra");
    }

    /** Abre (o vuelve a mostrar) la caja de herramientas de Cropac. */
    public static JDialog abreCajaDeHerramientas() throws Exception {
        pulsaBarra("Barra de herramientas de cropac");
        JDialog caja = dialogo("Barra de herramientas de cropac");
        espera();
        return caja;
    }

    /** Pulsa el botón n (1 a 15, en el orden de ToolBoxCropacPlugIn) de la caja de herramientas. */
    public static void pulsaCaja(int n) throws Exception {
        // The index follows the traversal order of the content pane. A disabled button fails here,
        // because doClick on it would do nothing.
        JButton b = (JButton) todos(abreCajaDeHerramientas().getContentPane(), JButton.class).get(n - 1);
        if (!b.isEnabled()) {
            fail("El botón " + n + " de la caja de herramientas está deshabilitado");
        }
        pulsa(b);
    }

    // ------------------------------------------------------------------ mapa

    public static void zoom(final Envelope e) throws Exception {
        enEDT(new Runnable() {
            public void run() {
                contexto.zoom(e);
            }
        });
    }

    public static Point2D vista(double x, double y) throws Exception {
        return panel().getViewport().toViewPoint(new Coordinate(x, y));
    }

    private static void raton(int id, Point2D p, int clics, boolean mayusculas) {
        final LayerViewPanel panel = panel();
        // A move carries no button mask. Shift is added only on request.
        int mod = (id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK)
            | (mayusculas ? InputEvent.SHIFT_DOWN_MASK : 0);
        // The event is built on the calling thread and dispatched later in posting order, so
        // consecutive calls reach the panel in sequence.
        final MouseEvent e = new MouseEvent(panel, id, System.currentTimeMillis(), mod, (int) Math.round(p.getX()),
            (int) Math.round(p.getY()), clics, false, id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1);
        pulsa(new Runnable() {
            public void run() {
                panel.dispatchEvent(e);
            }
        });
    }

    /** Un clic en el punto del mapa (coordenadas del modelo). */
    public static void clic(double x, double y, boolean mayusculas) throws Exception {
        Point2D p = vista(x, y);
        raton(MouseEvent.MOUSE_PRESSED, p, 1, mayusculas);
        raton(MouseEvent.MOUSE_RELEASED, p, 1, mayusculas);
        // Gives the queued press and release time to be handled.
        Thread.sleep(300);
    }

    /** Dibuja un polígono: un clic en cada vértice y doble clic en el último. */
    public static void poligono(double[][] vertices) throws Exception {
        for (int i = 0; i < vertices.length; i++) {
            Point2D p = vista(vertices[i][0], vertices[i][1]);
            // A move before each press lets the tool track the pointer position.
            raton(MouseEvent.MOUSE_MOVED, p, 0, false);
            raton(MouseEvent.MOUSE_PRESSED, p, 1, false);
            raton(MouseEvent.MOUSE_RELEASED, p, 1, false);
        }
        Point2D p = vista(vertices[vertices.length - 1][0], vertices[vertices.length - 1][1]);
        // The last vertex gets one more press and release with clickCount 2, which ends the
        // polygon.
        raton(MouseEvent.MOUSE_PRESSED, p, 2, false);
        raton(MouseEvent.MOUSE_RELEASED, p, 2, false);
        Thread.sleep(300);
    }
}
