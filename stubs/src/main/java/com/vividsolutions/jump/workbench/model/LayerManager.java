// Stand-in for JUMP's com.vividsolutions.jump.workbench.model.LayerManager (customised JUMP 1.x, not served
// by any registry): the layers of a task, grouped in named categories. A task starts with JUMP's standard
// categories, in Spanish "Trabajo" (working) and "Sistema" (system); a new category goes below the others and
// a new layer on top of its category; getLayers() lists every category's layers in order.
package com.vividsolutions.jump.workbench.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.vividsolutions.jump.feature.FeatureCollection;

public class LayerManager {

    private final List categories = new ArrayList();

    public LayerManager() {
        getOrAddCategory("Trabajo");
        getOrAddCategory("Sistema");
    }

    /** Makes a layer of the collection and puts it on top of the named category (made if missing). */
    public Layer addLayer(String categoryName, String layerName, FeatureCollection featureCollection) {
        Layer layer = new Layer(layerName, java.awt.Color.BLUE, featureCollection, this);
        addLayer(categoryName, layer);
        return layer;
    }

    public Layer addLayer(String categoryName, Layer layer) {
        layer.setLayerManager(this);
        getOrAddCategory(categoryName).getLayerables().add(0, layer);
        return layer;
    }

    private Category getOrAddCategory(String name) {
        for (Iterator i = categories.iterator(); i.hasNext();) {
            Category c = (Category) i.next();
            if (c.getName().equals(name)) {
                return c;
            }
        }
        Category c = new Category(name);
        categories.add(c);
        return c;
    }

    /** The first layer with that name, or null. */
    public Layer getLayer(String name) {
        for (Iterator i = getLayers().iterator(); i.hasNext();) {
            Layer layer = (Layer) i.next();
            if (layer.getName() != null && layer.getName().equals(name)) {
                return layer;
            }
        }
        return null;
    }

    public List getLayers() {
        List layers = new ArrayList();
        for (Iterator i = categories.iterator(); i.hasNext();) {
            for (Iterator j = ((Category) i.next()).getLayerables().iterator(); j.hasNext();) {
                Object l = j.next();
                if (l instanceof Layer) {
                    layers.add(l);
                }
            }
        }
        return layers;
    }

    /** The visible layers, in order (the stand-in has no fence layer, so the flag changes nothing). */
    public List getVisibleLayers(boolean includeFence) {
        List layers = new ArrayList();
        for (Iterator i = getLayers().iterator(); i.hasNext();) {
            Layer layer = (Layer) i.next();
            if (layer.isVisible()) {
                layers.add(layer);
            }
        }
        return layers;
    }

    /** Position in getLayers(), or -1 when the layer is not (or no longer) managed here. */
    public int indexOf(Layer layer) {
        return getLayers().indexOf(layer);
    }

    public void remove(Layerable layerable) {
        for (Iterator i = categories.iterator(); i.hasNext();) {
            ((Category) i.next()).getLayerables().remove(layerable);
        }
    }

    /** The stand-in fires no layer events, so the flag changes nothing. */
    public void setFiringEvents(boolean firingEvents) {
    }
}
