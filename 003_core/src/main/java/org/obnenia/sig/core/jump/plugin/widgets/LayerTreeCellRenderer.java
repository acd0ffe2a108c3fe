package org.obnenia.sig.core.jump.plugin.widgets;

import com.vividsolutions.jump.workbench.model.Layer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.obnenia.sig.core.catalog.control.AgrupacionCapa;
import org.obnenia.sig.core.jump.images.IconLoader;

public class LayerTreeCellRenderer extends DefaultTreeCellRenderer {

    private static final ImageIcon CATEGORY_ICON = IconLoader.icon("category.gif");
    private static final ImageIcon ACTIVE_LAYER_ICON = IconLoader.icon("activeLayer.gif");
    private static final ImageIcon INACTIVE_LAYER_ICON = IconLoader.icon("inactiveLayer.gif");

    public LayerTreeCellRenderer() {
        super();
    }

    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean sel,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {
        
        super.getTreeCellRendererComponent(tree, value, sel, 
                expanded, leaf, row, hasFocus);

        if (leaf && isLayer(value)) {
            if (isActiveLayer(value))
                setIcon(ACTIVE_LAYER_ICON);
            else
                setIcon(INACTIVE_LAYER_ICON);
        } else if (isCategory(value)) {
            setIcon(CATEGORY_ICON);
        }

        return this;
    }

    protected boolean isActiveLayer(Object value) {
        if (isLayer(value)) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

            Layer layer = (Layer) node.getUserObject();

            if ((layer.getLayerManager() != null) && 
                    (layer.getLayerManager().indexOf(layer) != -1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * M&eacute;todo que incica que el obj<br/> value es una categor&iacute;a
     *
     * @param value nodo a verificar si es una categor&iacute;a
     * @return <b>true</b> en caso de ser una categor&iacute;a, <b>false</b> en caso contrario
     */
    protected boolean isCategory(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

        if (node.getUserObject() instanceof AgrupacionCapa)
            return true;

        return false;
    }

    /**
     * M&eacute;todo que incica que el obj<br/> value es una layer
     *
     * @param value nodo a verificar si es una layer
     * @return <b>true</b> en caso de ser una layer, <b>false</b> en caso contrario
     */
    protected boolean isLayer(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

        if (node.getUserObject() instanceof Layer)
            return true;

        return false;
    }
}
