package org.obnenia.sig.core.jump.plugin.widgets;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>Clase que se ejecuta cada vez que
 * se presiona el mouse estando seleccinado el &acute;rbol</p>
 */
public class LayerTreeMouseListener extends MouseAdapter {
    private LayerTree layersTree;

    /**
     * <p>La clase necesita asociar un &acute;rbol con
     * el que interactuar&aacute;</p>
     */
    public LayerTreeMouseListener(LayerTree tree) {
        layersTree = tree;
    }

    public void mouseReleased(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            TreePath selPath = layersTree.getPathForLocation(e.getX(), e.getY());

            if (selPath != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    selPath.getLastPathComponent();

                if (node == null)
                    return;

                layersTree.setSelectedNode(node);
                layersTree.buildPopUpMenu(node.getUserObject());
                layersTree.showPopUpMenu(e.getX(), e.getY());
            }
        }
    }
}
