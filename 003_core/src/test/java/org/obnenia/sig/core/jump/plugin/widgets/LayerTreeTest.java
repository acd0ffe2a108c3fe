/*
 * Checks the layer tree grouped by category. It registers a catalog layer named CAPA under the
 * grouping "Trabajo", builds a LayerTree on the EDT bound to the test context and layer manager,
 * and shows it in a frame. It then checks the path from root to category to layer node. Next it
 * right-clicks the layer node twice: the first menu removes the layer from the manager and the
 * second adds it back, and the item text toggles between deactivate and activate.
 */
package org.obnenia.sig.core.jump.plugin.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;
import org.obnenia.sig.core.catalog.control.AgrupacionCapa;
import org.obnenia.sig.core.jump.EscritorioPrueba;

/**
 * El arbol de capas por agrupacion (LayerTree): sus nodos y el menu del boton derecho que desactiva y
 * activa una capa en el LayerManager.
 */
public class LayerTreeTest extends EscritorioPrueba {

    @Test
    public void desactivaYActivaUnaCapaConElMenuDelArbol() throws Exception {
        AgrupacionCapa agrupacion = new AgrupacionCapa();
        agrupacion.setNombre("Trabajo");
        org.obnenia.sig.core.catalog.geodatabase.Layer modelo = new org.obnenia.sig.core.catalog.geodatabase.Layer();
        modelo.setNombre(CAPA);
        modelo.setPublicName(CAPA);
        modelo.setAgrupacion(agrupacion);
        // The tree is built from the application's model layers, so the layer must be registered
        // before updateTree.
        contexto.getAppModelLayers().add(modelo);

        final LayerTree arbol = (LayerTree) enEDT(new Callable() {
            public Object call() {
                LayerTree arbol = new LayerTree();
                arbol.setContext(contexto);
                arbol.setManager(manager());
                arbol.updateTree();
                // Expanding row 0 shows the category at row 1. Expanding row 1 then shows the
                // layer node, so getPathBounds can find it.
                arbol.expandRow(0);
                arbol.expandRow(1);
                JFrame ventana = new JFrame("Capas");
                ventana.getContentPane().add(arbol);
                ventana.setSize(300, 300);
                // The frame must be visible so the popup can show, since only a showing menu is
                // accepted below.
                ventana.setVisible(true);
                return arbol;
            }
        });
        DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) arbol.getModel().getRoot();
        assertEquals("Categorías disponibles", raiz.getUserObject());
        DefaultMutableTreeNode categoria = (DefaultMutableTreeNode) raiz.getChildAt(0);
        assertEquals(agrupacion, categoria.getUserObject());
        assertTrue("icono de categoria", new LayerTreeCellRenderer().isCategory(categoria));
        DefaultMutableTreeNode nodoCapa = (DefaultMutableTreeNode) categoria.getChildAt(0);
        // capa is the layer held by the base class, matched to the catalog model through the
        // shared name.
        assertEquals(capa, nodoCapa.getUserObject());

        JMenuItem opcion = opcionDelMenu(arbol, new TreePath(nodoCapa.getPath()));
        assertEquals("Desactivar la capa - " + CAPA, opcion.getText());
        pulsaYEspera(opcion);
        // An index of -1 means the manager no longer holds the layer.
        assertEquals(-1, manager().indexOf(capa));

        opcion = opcionDelMenu(arbol, new TreePath(nodoCapa.getPath()));
        assertEquals("Activar la capa - " + CAPA, opcion.getText());
        pulsaYEspera(opcion);
        assertTrue(manager().indexOf(capa) >= 0);
        SwingCierra.cierra(arbol);
    }

    /** Clic derecho sobre el nodo: la unica opcion del menu que abre */
    private static JMenuItem opcionDelMenu(final LayerTree arbol, final TreePath ruta) throws Exception {
        return (JMenuItem) enEDT(new Callable() {
            public Object call() {
                Rectangle r = arbol.getPathBounds(ruta);
                // This sends a synthetic right-button release flagged as a popup trigger, 5 px
                // into the node and at its vertical middle. For example, bounds y=18 and height=18
                // give y=27.
                arbol.dispatchEvent(new MouseEvent(arbol, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_MASK, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
                JPopupMenu menu = null;
                java.awt.Window[] ventanas = java.awt.Window.getWindows();
                // All windows are searched because the popup may live in its own window. The outer
                // loop stops once a menu is found.
                for (int i = 0; i < ventanas.length && menu == null; i++) {
                    for (java.util.Iterator it = busca(ventanas[i], JPopupMenu.class).iterator(); it.hasNext();) {
                        JPopupMenu m = (JPopupMenu) it.next();
                        // Only a showing menu invoked by this tree counts, so menus left from
                        // other tests are ignored.
                        if (m.isShowing() && m.getInvoker() == arbol) {
                            menu = m;
                        }
                    }
                }
                JMenuItem opcion = (JMenuItem) menu.getComponent(0);
                // The menu is hidden after reading its only item, so the next right-click opens a
                // fresh menu whose text reflects the new state.
                menu.setVisible(false);
                return opcion;
            }
        });
    }

    /**
     * Disposes the window holding the tree on the EDT, so the test frame does not linger.
     */
    static class SwingCierra {
        static void cierra(final LayerTree arbol) throws Exception {
            enEDT(new Runnable() {
                public void run() {
                    javax.swing.SwingUtilities.getWindowAncestor(arbol).dispose();
                }
            });
        }
    }
}
