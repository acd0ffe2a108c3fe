/*
 * Tests layer management through toolbar plug-ins and the layer-list popup menu. Tests that need a
 * catalog entry call capaDelCatalogo first, which registers a catalog layer in the "Trabajo" group
 * with the same name as the loaded test layer. The shapefile tests work in a temporary folder. One
 * writes the test layer to disk and loads it back through the load dialog; the other saves through
 * the save dialog and reads the file back. File choosers are found among the showing windows by
 * selectorDeFicheros.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.io.DriverProperties;
import com.vividsolutions.jump.io.ShapefileReader;
import com.vividsolutions.jump.io.ShapefileWriter;
import com.vividsolutions.jump.workbench.model.Layer;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obnenia.sig.core.catalog.control.AgrupacionCapa;
import org.obnenia.sig.core.jump.EscritorioPrueba;
import org.obnenia.sig.core.jump.plugin.utils.shape.LoadShapeFilePlugIn;
import org.obnenia.sig.core.jump.plugin.utils.shape.SaveShapeFilePlugIn;

/**
 * Gestion de capas desde la barra de herramientas: configurar capas por agrupacion (y "Quitar" del menu
 * de la lista de capas), cargar un Shape en "Trabajo" y guardar una capa como Shape.
 */
public class CapasPlugInsTest extends EscritorioPrueba {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /** La capa "Parcelas" como capa del catalogo de la agrupacion "Trabajo" */
    private void capaDelCatalogo() {
        // Named CAPA like the loaded JUMP layer; the tests expect the check box for this entry to
        // act on that layer.
        AgrupacionCapa agrupacion = new AgrupacionCapa();
        agrupacion.setId(1);
        agrupacion.setNombre("Trabajo");
        org.obnenia.sig.core.catalog.geodatabase.Layer modelo = new org.obnenia.sig.core.catalog.geodatabase.Layer();
        modelo.setNombre(CAPA);
        modelo.setPublicName(CAPA);
        modelo.setAgrupacion(agrupacion);
        contexto.getAppModelLayers().add(modelo);
    }

    private static JFileChooser selectorDeFicheros() throws Exception {
        // Waits until a showing dialog contains a file chooser and returns it; the one-element
        // array carries the chooser out of the anonymous class.
        final JFileChooser[] selector = new JFileChooser[1];
        espera(new Callable() {
            public Object call() {
                Window[] ventanas = Window.getWindows();
                for (int i = 0; i < ventanas.length; i++) {
                    if (ventanas[i].isShowing() && ventanas[i] instanceof JDialog) {
                        List l = busca(((JDialog) ventanas[i]).getContentPane(), JFileChooser.class);
                        if (!l.isEmpty()) {
                            selector[0] = (JFileChooser) l.get(0);
                            return Boolean.TRUE;
                        }
                    }
                }
                return Boolean.FALSE;
            }
        });
        return selector[0];
    }

    @Test
    public void activaYDesactivaCapasPorAgrupacion() throws Exception {
        capaDelCatalogo();
        instala(new ConfigureLayersPlugIn());

        pulsa(boton(ConfigureLayersPlugIn.NAME));
        JDialog dialogo = dialogo("Configuración de capas");
        // The first check box must show CAPA and start ticked, matching the loaded layer.
        final JCheckBox casilla = (JCheckBox) busca(dialogo.getContentPane(), JCheckBox.class).get(0);
        assertEquals(CAPA, casilla.getText());
        assertTrue(casilla.isSelected());

        // Unticking removes the layer from the manager and deactivates it in the context.
        pulsaYEspera(casilla);
        assertEquals(-1, manager().indexOf(capa));
        assertFalse(contexto.isLayerActive(capa));

        // Ticking again puts the layer back in the manager, but hidden.
        pulsaYEspera(casilla);
        assertTrue(manager().indexOf(capa) >= 0);
        assertFalse("se activa sin mostrarla", capa.isVisible());
        // A final copy, so the anonymous Runnable can close the dialog on the event thread.
        final JDialog abierto = dialogo;
        enEDT(new Runnable() {
            public void run() {
                abierto.setVisible(false);
            }
        });
    }

    @Test
    public void quitaLaCapaDesdeElMenuDeLaListaDeCapas() throws Exception {
        capaDelCatalogo();
        instala(new ConfigureLayersPlugIn());
        // Paints the view, then selects the layer in the layer-name list on the event thread; the
        // popup option pressed next acts on that selection.
        pintaVista();
        enEDT(new Runnable() {
            public void run() {
                ((JList) workbench.getContext().getLayerNamePanel()).setSelectedValue(capa, false);
            }
        });

        Component[] opciones = frame().getLayerNamePopupMenu().getComponents();
        // The removal option is expected to be the last item of the popup menu.
        JMenuItem quitar = (JMenuItem) opciones[opciones.length - 1];
        assertEquals("Quitar", quitar.getText());
        pulsaYEspera(quitar);

        assertEquals(-1, manager().indexOf(capa));
        assertFalse(contexto.isLayerActive(capa));
    }

    @Test
    public void cargaUnShapeEnLaCategoriaTrabajo() throws Exception {
        File shape = new File(carpeta.getRoot(), "recintos.shp");
        DriverProperties propiedades = new DriverProperties();
        propiedades.set("File", shape.getPath());
        // Writes the two squares of the test layer as a shapefile, so the load dialog has a real
        // file to open.
        new ShapefileWriter().write(capa.getFeatureCollectionWrapper(), propiedades);
        instala(new LoadShapeFilePlugIn());

        pulsa(boton(LoadShapeFilePlugIn.NAME));
        final JFileChooser selector = selectorDeFicheros();
        final File elegido = shape;
        enEDT(new Runnable() {
            public void run() {
                selector.setSelectedFile(elegido);
                selector.approveSelection();
            }
        });

        // Loading counts as finished when a layer named after the file appears in the manager.
        espera(new Callable() {
            public Object call() {
                return Boolean.valueOf(manager().getLayer("recintos.shp") != null);
            }
        });
        Layer cargada = manager().getLayer("recintos.shp");
        assertTrue(contexto.isLayerActive(cargada));
        assertEquals(2, cargada.getGeometryType());
        assertEquals(2, cargada.getFeatureCollectionWrapper().size());
        // The loaded layer must keep a core-model original and must not be editable.
        assertNotNull(cargada.getOriginalLayer());
        assertFalse(cargada.isEditable());
    }

    @Test
    public void guardaUnaCapaComoShape() throws Exception {
        final File shape = new File(carpeta.getRoot(), "salida.shp");
        instala(new SaveShapeFilePlugIn());

        pulsa(boton("Guardar Shape"));
        final JDialog dialogo = dialogo("Guardar Shape");
        // Picks the layer, types the target path and presses Guardar on the event thread; the
        // checks right after expect the file written and the dialog closed by the time enEDT
        // returns.
        enEDT(new Runnable() {
            public void run() {
                ((JComboBox) busca(dialogo.getContentPane(), JComboBox.class).get(0)).setSelectedItem(capa);
                ((JTextField) busca(dialogo.getContentPane(), JTextField.class).get(0)).setText(shape.getPath());
                botonDe(dialogo.getContentPane(), "Guardar").doClick();
            }
        });

        assertTrue(shape.exists());
        DriverProperties propiedades = new DriverProperties();
        propiedades.set("File", shape.getPath());
        // Reads the file back and collects the USO of each feature; the two squares carry OV and
        // TA.
        FeatureCollection leida = new ShapefileReader().read(propiedades);
        List usos = new ArrayList();
        for (Iterator i = leida.getFeatures().iterator(); i.hasNext();) {
            usos.add(((Feature) i.next()).getAttribute("USO"));
        }
        assertEquals(2, usos.size());
        assertTrue(usos.contains("OV") && usos.contains("TA"));
        assertFalse(dialogo.isVisible());
    }
}
