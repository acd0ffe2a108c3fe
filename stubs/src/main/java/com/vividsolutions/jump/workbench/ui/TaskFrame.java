// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.TaskFrame (customised JUMP 1.x, not served by any
// registry): a task window holding a layer list and a LayerViewPanel over one LayerManager.
package com.vividsolutions.jump.workbench.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.model.LayerManagerProxy;
import com.vividsolutions.jump.workbench.ui.cursortool.QuasimodeTool;
import com.vividsolutions.jump.workbench.ui.zoom.ZoomTool;

public class TaskFrame extends JInternalFrame implements LayerManagerProxy {

    /**
     * Each frame builds its own empty LayerManager here, whereas JUMP's TaskFrame is built for a
     * Task and shows that task's layer manager.
     */
    private LayerManager layerManager = new LayerManager();
    private LayerViewPanel layerViewPanel;
    private LayerList layerNamePanel;

    public TaskFrame(WorkbenchFrame workbenchFrame, String title) {
        // The window is made not closable, unlike JUMP's task windows, which can be closed.
        super(title, true, false, true, true);
        layerViewPanel = new LayerViewPanel(layerManager, workbenchFrame);
        // A flat list of layers stands in for the layer name panel; JUMP's TaskFrame uses a tree
        // that groups layers into categories.
        layerNamePanel = new LayerList(layerManager, layerViewPanel, workbenchFrame.getLayerNamePopupMenu());
        layerViewPanel.addListener(new LayerViewPanelListener() {
            public void selectionChanged() {
            }

            public void cursorPositionChanged(String x, String y) {
            }

            public void painted(Graphics graphics) {
                // The list catches up with added or removed layers only when the view is painted,
                // while JUMP's layer name panel follows LayerManager events as they happen.
                layerNamePanel.refresh();
            }
        });
        layerViewPanel.setCurrentCursorTool(QuasimodeTool.addStandardQuasimodes(new ZoomTool()));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(layerNamePanel), layerViewPanel);
        split.setDividerLocation(180);
        getContentPane().add(split);
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public LayerViewPanel getLayerViewPanel() {
        return layerViewPanel;
    }

    public LayerNamePanel getLayerNamePanel() {
        return layerNamePanel;
    }

    private static class LayerListModel extends AbstractListModel {

        private List layers = new ArrayList();

        public int getSize() {
            return layers.size();
        }

        public Object getElementAt(int index) {
            return layers.get(index);
        }

        void update(List newLayers) {
            int last = Math.max(layers.size(), newLayers.size()) - 1;
            layers = newLayers;
            fireContentsChanged(this, 0, Math.max(0, last));
        }
    }

    /** The layer names; a double click shows/hides a layer, a right click opens the layer name pop-up menu. */
    private static class LayerList extends JList implements LayerNamePanel {

        private LayerManager layerManager;
        private LayerListModel model = new LayerListModel();

        LayerList(LayerManager layerManager, final LayerViewPanel panel, final TitledPopupMenu popupMenu) {
            this.layerManager = layerManager;
            setModel(model);
            setCellRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus) {
                    Layer layer = (Layer) value;
                    String text = (layer.isVisible() ? "[x] " : "[ ] ") + layer.getName();
                    return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
                }
            });
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int index = locationToIndex(e.getPoint());
                    if (index < 0 || e.getClickCount() != 2 || e.isPopupTrigger()) {
                        return;
                    }
                    Layer layer = (Layer) model.getElementAt(index);
                    layer.setVisible(!layer.isVisible());
                    panel.repaint();
                }

                public void mousePressed(MouseEvent e) {
                    popup(e);
                }

                public void mouseReleased(MouseEvent e) {
                    popup(e);
                }

                private void popup(MouseEvent e) {
                    if (!e.isPopupTrigger()) {
                        return;
                    }
                    int index = locationToIndex(e.getPoint());
                    if (index >= 0 && !isSelectedIndex(index)) {
                        setSelectedIndex(index);
                    }
                    popupMenu.show(LayerList.this, e.getX(), e.getY());
                }
            });
        }

        void refresh() {
            List layers = new ArrayList(layerManager.getLayers());
            if (layers.equals(model.layers)) {
                repaint();
                return;
            }
            List selected = getSelectedValuesList();
            clearSelection();
            model.update(layers);
            for (Iterator i = selected.iterator(); i.hasNext();) {
                int index = layers.indexOf(i.next());
                if (index >= 0) {
                    addSelectionInterval(index, index);
                }
            }
        }

        public LayerManager getLayerManager() {
            return layerManager;
        }

        public Collection selectedNodes(Class c) {
            List nodes = new ArrayList();
            for (Iterator i = getSelectedValuesList().iterator(); i.hasNext();) {
                Object node = i.next();
                if (c.isInstance(node)) {
                    nodes.add(node);
                }
            }
            return nodes;
        }
    }
}
