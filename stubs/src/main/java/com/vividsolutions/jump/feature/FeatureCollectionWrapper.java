// Stand-in for JUMP's com.vividsolutions.jump.feature.FeatureCollectionWrapper (customised JUMP 1.x, not
// served by any registry): delegates every call to the wrapped collection.
package com.vividsolutions.jump.feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.vividsolutions.jts.geom.Envelope;

public class FeatureCollectionWrapper implements FeatureCollection {

    private FeatureCollection fc;

    public FeatureCollectionWrapper(FeatureCollection fc) {
        this.fc = fc;
    }

    /** The innermost collection, unwrapping wrappers of wrappers. */
    public FeatureCollection getUltimateWrappee() {
        FeatureCollection current = fc;
        while (current instanceof FeatureCollectionWrapper) {
            current = ((FeatureCollectionWrapper) current).getWrappee();
        }
        return current;
    }

    public FeatureCollection getWrappee() {
        return fc;
    }

    public FeatureSchema getFeatureSchema() {
        return fc.getFeatureSchema();
    }

    public Envelope getEnvelope() {
        return fc.getEnvelope();
    }

    public int size() {
        return fc.size();
    }

    public Iterator iterator() {
        return fc.iterator();
    }

    public List query(Envelope envelope) {
        return fc.query(envelope);
    }

    /** The SQL text goes on to the wrapped collection (database-backed ones use it); always an ArrayList. */
    public List query(String sqlFilter, Envelope envelope) {
        List l = fc.query(sqlFilter, envelope);
        return l instanceof ArrayList ? l : new ArrayList(l);
    }

    /** Delegates; an in-memory wrappee answers with the features in the envelope (see FeatureDataset). */
    public Feature[] getByExpresion(org.geotools.filter.Filter filter, String name, Envelope envelope) {
        return fc.getByExpresion(filter, name, envelope);
    }

    public void add(Feature feature) {
        fc.add(feature);
    }

    public void addAll(Collection features) {
        fc.addAll(features);
    }

    public void remove(Feature feature) {
        fc.remove(feature);
    }

    public void removeAll(Collection features) {
        fc.removeAll(features);
    }

    public void clear() {
        fc.clear();
    }

    public List getFeatures() {
        return fc.getFeatures();
    }
}
