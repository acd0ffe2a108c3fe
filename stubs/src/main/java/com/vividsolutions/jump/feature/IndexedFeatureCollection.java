// Stand-in for JUMP's com.vividsolutions.jump.feature.IndexedFeatureCollection (customised JUMP 1.x, not
// served by any registry): answers envelope queries through a JTS STRtree.
package com.vividsolutions.jump.feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.index.strtree.STRtree;

public class IndexedFeatureCollection extends FeatureCollectionWrapper {

    private STRtree index;

    /**
     * JUMP's IndexedFeatureCollection builds its STRtree in the constructor and throws
     * UnsupportedOperationException from add and remove; this stub builds the tree on the first
     * query and accepts changes.
     */
    public IndexedFeatureCollection(FeatureCollection fc) {
        super(fc);
    }

    public List query(Envelope env) {
        if (env == null || env.isNull()) {
            return new ArrayList();
        }
        return FeatureDataset.queryEnvelope(index().query(env), env);
    }

    private synchronized STRtree index() {
        if (index == null) {
            index = new STRtree();
            for (Iterator i = getFeatures().iterator(); i.hasNext();) {
                Feature f = (Feature) i.next();
                Geometry g = f.getGeometry();
                if (g != null) {
                    index.insert(g.getEnvelopeInternal(), f);
                }
            }
        }
        return index;
    }

    // any change rebuilds the index on the next query
    public void add(Feature feature) {
        super.add(feature);
        index = null;
    }

    public void addAll(Collection features) {
        super.addAll(features);
        index = null;
    }

    public void remove(Feature feature) {
        super.remove(feature);
        index = null;
    }

    public void removeAll(Collection features) {
        super.removeAll(features);
        index = null;
    }

    public void clear() {
        super.clear();
        index = null;
    }
}
