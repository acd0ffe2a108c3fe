/*
 * Tests the editing tools on the "Parcelas" layer. Each test installs a plug-in, presses its
 * toolbar button and feeds clicks, double clicks or drags in map coordinates. Results are read
 * from the layer's feature collection, from JUMP's selection manager through seleccionJump, and
 * from the application context, which keeps its own selected features. Areas are compared with the
 * 10000 of each 100 by 100 square, using tolerances in multiples of pixel() wherever points drawn
 * with the mouse land on screen pixels.
 */
package org.obnenia.sig.core.jump.plugin.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jump.feature.Feature;

import java.awt.event.InputEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.Test;
import org.obnenia.sig.core.jump.EscritorioPrueba;
import org.obnenia.sig.core.jump.plugin.utils.RedoCursorPlugIn;
import org.obnenia.sig.core.jump.plugin.utils.UndoCursorPlugIn;
import org.obnenia.sig.core.jump.tools.editing.SelectLayerTool;

/**
 * Edicion de la capa "Parcelas" (cuadrados 1: 0-100 y 2: 100-200 en x) con las herramientas de la barra:
 * elegir la capa, seleccionar, dividir, unir, mover un vertice, quitar un area, deshacer y rehacer.
 */
public class EdicionPlugInsTest extends EscritorioPrueba {

    /** Selecciona con la herramienta de seleccion de la capa en edicion (con mayusculas se anyade) */
    private void selecciona(double x, double y, boolean anyade) throws Exception {
        // Installs the selection plug-in and activates the tool whose button carries a new
        // SelectLayerTool's name; the click then falls at (x, y) in map units.
        instala(new SelectPlugin());
        pulsaYEspera(boton(new SelectLayerTool().getName()));
        clic(new Coordinate(x, y), 1, anyade ? InputEvent.SHIFT_DOWN_MASK : 0);
    }

    /**
     * JUMP's own record of the selection, as opposed to contexto.getSelectedFeatures(); the tests
     * check both because they can differ, as after a union.
     */
    private Collection seleccionJump() {
        return panel().getSelectionManager().getFeatureSelection().getFeaturesWithSelectedItems();
    }

    /**
     * Sums the areas of all features in the layer; a split must keep the total at 20000.
     */
    private double areaTotal() {
        double area = 0;
        for (Iterator i = capa.getFeatureCollectionWrapper().getFeatures().iterator(); i.hasNext();) {
            area += ((Feature) i.next()).getGeometry().getArea();
        }
        return area;
    }

    /**
     * Map units per screen pixel, the inverse of the viewport scale; a point drawn with the mouse
     * can be off by about this much.
     */
    private double pixel() {
        return 1 / panel().getViewport().getScale();
    }

    @Test
    public void eligeLaCapaParaEditar() throws Exception {
        // editable y no seleccionable, como la capa que edita la demo
        contexto.addLayer(capa, Boolean.TRUE, Boolean.FALSE);
        // Starts with no selected layer and a non-editable layer, so the two final assertions can
        // only come from the plug-in.
        contexto.unselectLayer();
        capa.setEditable(false);
        instala(new SelectLayerForEditingPlugIn());

        pulsa(boton("Seleccionar capa para edición"));
        final JDialog dialogo = dialogo("Selección");
        enEDT(new Runnable() {
            public void run() {
                ((JComboBox) busca(dialogo.getContentPane(), JComboBox.class).get(0)).setSelectedItem(capa);
                botonDe(dialogo.getContentPane(), "OK").doClick();
            }
        });

        // Waits until the OK click has made the layer the selected one before checking its editing
        // state.
        espera(new Callable() {
            public Object call() {
                return Boolean.valueOf(contexto.getSelectedLayer() == capa);
            }
        });
        assertTrue(contexto.isLayerSelectedForEditing());
        assertTrue(capa.isEditable());
    }

    @Test
    public void seleccionaElementosDeLaCapaEnEdicion() throws Exception {
        // (50, 50) lies inside square 1, so exactly one feature is selected.
        selecciona(50, 50, false);

        assertEquals(1, seleccionJump().size());
        assertSame(parcela(1), contexto.getSelectedFeatures()[0]);

        // (150, 50) lies inside square 2; with shift held it joins the selection, giving 2.
        clic(new Coordinate(150, 50), 1, InputEvent.SHIFT_DOWN_MASK);

        assertEquals(2, seleccionJump().size());
        assertEquals(2, contexto.getSelectedFeatures().length);
    }

    @Test
    public void noSeleccionaSinCapaEnEdicion() throws Exception {
        // With no layer chosen for editing, the click selects nothing and only a status message
        // appears.
        contexto.unselectLayer();

        selecciona(50, 50, false);

        assertEquals(0, seleccionJump().size());
        assertNull(contexto.getSelectedFeatures());
        assertEquals("Debe existir una capa seleccionada", mensajeDeEstado());
    }

    @Test
    public void divideUnPoligonoConUnaLinea() throws Exception {
        selecciona(50, 50, false);
        instala(new SplitGeometryPlugIn());
        pulsaYEspera(boton("Dividir Geometrias"));

        // The cut runs from below to above square 1 at x = 50, making two 50 by 100 halves of 5000
        // each. The layer goes from 2 to 3 features, square 1 is gone, and 10000 + 5000 + 5000
        // keeps the total at 20000.
        clic(50, -20);
        dobleClic(50, 120);

        assertEquals(3, capa.getFeatureCollectionWrapper().size());
        assertNull(parcela(1));
        assertEquals(20000, areaTotal(), 1e-6);
        // las dos mitades quedan seleccionadas
        for (Iterator i = capa.getFeatureCollectionWrapper().getFeatures().iterator(); i.hasNext();) {
            Feature f = (Feature) i.next();
            if (f != parcela(2)) {
                // A cut one pixel off moves about 100 × pixel of area between the halves, hence
                // that tolerance.
                assertEquals(5000, f.getGeometry().getArea(), 100 * pixel());
                assertTrue(seleccionJump().contains(f));
            }
        }
    }

    @Test
    public void noDivideUnMultipoligono() throws Exception {
        // Square 1 becomes two 40-unit squares, at x 0-40 and 60-100; the cut at x = 20 crosses
        // the first, but a multipolygon is refused and the layer keeps 2 features.
        parcela(1).setGeometry(GF.createMultiPolygon(new Polygon[] {
                (Polygon) cuadrado(0, 0, 40), (Polygon) cuadrado(60, 0, 40) }));
        selecciona(20, 20, false);
        instala(new SplitGeometryPlugIn());
        pulsaYEspera(boton("Dividir Geometrias"));

        clic(20, -20);
        dobleClic(20, 120);

        assertEquals(2, capa.getFeatureCollectionWrapper().size());
        assertEquals("La geometría seleccionada no es un polígono simple.", mensajeDeEstado());
    }

    @Test
    public void uneLosElementosSeleccionados() throws Exception {
        selecciona(50, 50, false);
        clic(new Coordinate(150, 50), 1, InputEvent.SHIFT_DOWN_MASK);
        UnionPlugIn union = new UnionPlugIn();
        instala(union);

        pulsa(boton(union.getName()));
        final JDialog dialogo = dialogo("Union");
        enEDT(new Runnable() {
            public void run() {
                botonDe(dialogo.getContentPane(), "OK").doClick();
            }
        });

        // The union replaces both squares with one feature, so the count reaching 1 marks it done;
        // the merged area is 10000 + 10000.
        espera(new Callable() {
            public Object call() {
                return Boolean.valueOf(capa.getFeatureCollectionWrapper().size() == 1);
            }
        });
        Feature unido = contexto.getSelectedFeatures()[0];
        assertTrue(capa.getFeatureCollectionWrapper().getFeatures().contains(unido));
        assertEquals(20000, unido.getGeometry().getArea(), 1e-6);
        // After the union JUMP's selection is empty, while the context holds the merged feature.
        assertEquals(0, seleccionJump().size());
    }

    @Test
    public void mueveUnVerticeDelElementoSeleccionado() throws Exception {
        selecciona(50, 50, false);
        instala(new MoveVertexPlugIn());
        pulsaYEspera(boton("Mover Vértice"));

        // Drags the corner (0, 100) of square 1 out to (-30, 130). The moved vertex must land
        // within 2 pixels of the target, and pulling the corner outward lifts the area above
        // 10000. Square 2 keeps its exact area.
        arrastra(0, 100, -30, 130);

        Coordinate[] vertices = parcela(1).getGeometry().getCoordinates();
        boolean movido = false;
        for (int i = 0; i < vertices.length; i++) {
            movido |= vertices[i].distance(new Coordinate(-30, 130)) < 2 * pixel();
        }
        assertTrue(movido);
        assertTrue(parcela(1).getGeometry().getArea() > 10000);
        assertEquals(10000, parcela(2).getGeometry().getArea(), 1e-6);
    }

    @Test
    public void quitaUnAreaYLaDeshaceYRehace() throws Exception {
        selecciona(50, 50, false);
        RemoveAreaPlugin quitar = new RemoveAreaPlugin();
        instala(quitar);
        instala(new UndoCursorPlugIn());
        instala(new RedoCursorPlugIn());
        pulsaYEspera(boton("Quitar área"));

        // esquina (0,0)-(50,0)-(0,50) de la parcela 1
        clic(-10, -10);
        // All three points lie outside the square, and the triangle's edge x + y = 50 cuts off the
        // corner: 50 × 50 / 2 = 1250, leaving 8750. The 200 × pixel tolerance absorbs the snapped
        // points.
        clic(60, -10);
        dobleClic(-10, 60);

        double area = parcela(1).getGeometry().getArea();
        assertEquals(10000 - 1250, area, 200 * pixel());

        // Undo must restore exactly 10000, and redo must restore exactly the cut area recorded
        // before.
        pulsaYEspera(boton("Undo"));
        assertEquals(10000, parcela(1).getGeometry().getArea(), 1e-6);

        pulsaYEspera(boton("Redo"));
        assertEquals(area, parcela(1).getGeometry().getArea(), 1e-6);
    }

    @Test
    public void noQuitaUnAreaQueDejaPartesSueltas() throws Exception {
        selecciona(50, 50, false);
        instala(new RemoveAreaPlugin());
        pulsaYEspera(boton("Quitar área"));

        // franja que corta la parcela 1 en dos
        clic(40, -10);
        // The strip from x 40 to 60 reaches past both edges, so removing it would leave two
        // separate pieces; the tool refuses, the area stays 10000 and the status gives the reason.
        clic(60, -10);
        clic(60, 110);
        dobleClic(40, 110);

        assertEquals(10000, parcela(1).getGeometry().getArea(), 1e-6);
        assertEquals("El polígono resultante tendría partes no contiguas", mensajeDeEstado());
    }
}
