// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.AbstractSelection (customised JUMP 1.x, not served by any
// registry): the selected features of each layer.
package com.vividsolutions.jump.workbench.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;

/**
 * Keeps only whole selected features per layer, in selection order, and fires and repaints its
 * panel on every change; JUMP's AbstractSelection also records which items (geometry parts) of
 * each feature are selected.
 */
public abstract class AbstractSelection {

    private LayerViewPanel panel;
    /** Layer -> Set of selected features, in selection order. */
    private Map layerToFeatures = new LinkedHashMap();

    protected AbstractSelection(LayerViewPanel panel) {
        this.panel = panel;
    }

    public void selectItems(Layer layer, Collection features) {
        Set set = (Set) layerToFeatures.get(layer);
        if (set == null) {
            set = new LinkedHashSet();
            layerToFeatures.put(layer, set);
        }
        set.addAll(features);
        if (set.isEmpty()) {
            layerToFeatures.remove(layer);
        }
        changed();
    }

    public void selectItems(Layer layer, Feature feature) {
        selectItems(layer, Collections.singleton(feature));
    }

    public void unselectItems() {
        layerToFeatures.clear();
        changed();
    }

    public Collection getFeaturesWithSelectedItems(Layer layer) {
        Set set = (Set) layerToFeatures.get(layer);
        return set == null ? new ArrayList() : new ArrayList(set);
    }

    /** All selected features, of every layer. */
    public Collection getFeaturesWithSelectedItems() {
        List all = new ArrayList();
        for (Iterator i = layerToFeatures.values().iterator(); i.hasNext();) {
            all.addAll((Set) i.next());
        }
        return all;
    }

    public Collection getLayersWithSelectedItems() {
        return new ArrayList(layerToFeatures.keySet());
    }

    private void changed() {
        if (panel != null) {
            panel.fireSelectionChanged();
            panel.repaint();
        }
    }
}
