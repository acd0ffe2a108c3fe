// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.cursortool.SpecifyFeaturesTool (customised JUMP 1.x, not
// served by any registry): a click or drag that picks the features of the layers under the box.
package com.vividsolutions.jump.workbench.ui.cursortool;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;

public abstract class SpecifyFeaturesTool extends DragTool {

    public SpecifyFeaturesTool() {
    }

    /** The layers to look in: the visible layers of the panel. */
    protected Iterator candidateLayersIterator() {
        return getPanel().getLayerManager().getVisibleLayers(false).iterator();
    }

    /** Layer -> features (a Collection) under the click/drag box, for the candidate layers. */
    protected Map layerToSpecifiedFeaturesMap() throws NoninvertibleTransformException {
        return layerToSpecifiedFeaturesMap(candidateLayersIterator(), getBoxInModelCoordinates());
    }

    /**
     * Layer -> features (a Collection) whose geometry intersects the box, for each visible layer of the iterator;
     * layers with none are left out.
     */
    public static Map layerToSpecifiedFeaturesMap(Iterator layerIterator, Envelope boxInModelCoordinates)
            throws NoninvertibleTransformException {
        Geometry box = new GeometryFactory().toGeometry(boxInModelCoordinates);
        Map layerToFeatures = new LinkedHashMap();
        while (layerIterator.hasNext()) {
            Layer layer = (Layer) layerIterator.next();
            if (layer == null || !layer.isVisible() || layer.getFeatureCollectionWrapper() == null) {
                continue;
            }
            List features = new ArrayList();
            for (Iterator i = layer.getFeatureCollectionWrapper().query(boxInModelCoordinates).iterator(); i.hasNext();) {
                Feature feature = (Feature) i.next();
                if (feature.getGeometry() != null && feature.getGeometry().intersects(box)) {
                    features.add(feature);
                }
            }
            if (!features.isEmpty()) {
                layerToFeatures.put(layer, features);
            }
        }
        return layerToFeatures;
    }
}
