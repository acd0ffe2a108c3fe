// Stand-in for JUMP's com.vividsolutions.jump.feature.FeatureDataset (customised JUMP 1.x, not served by any
// registry): a list-backed FeatureCollection.
package com.vividsolutions.jump.feature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

public class FeatureDataset implements FeatureCollection, Serializable {

    private FeatureSchema featureSchema;
    private List features;

    public FeatureDataset(Collection newFeatures, FeatureSchema featureSchema) {
        this.features = new ArrayList(newFeatures);
        this.featureSchema = featureSchema;
    }

    public FeatureDataset(FeatureSchema featureSchema) {
        this(new ArrayList(), featureSchema);
    }

    public FeatureSchema getFeatureSchema() {
        return featureSchema;
    }

    public List getFeatures() {
        return features;
    }

    public Iterator iterator() {
        return features.iterator();
    }

    public int size() {
        return features.size();
    }

    /** Union of the feature envelopes, computed afresh (the feature list is live). */
    public Envelope getEnvelope() {
        Envelope envelope = new Envelope();
        for (Iterator i = features.iterator(); i.hasNext();) {
            Geometry g = ((Feature) i.next()).getGeometry();
            if (g != null) {
                envelope.expandToInclude(g.getEnvelopeInternal());
            }
        }
        return envelope;
    }

    public List query(Envelope envelope) {
        return queryEnvelope(getFeatures(), envelope);
    }

    /**
     * The SQL filter text is meant for database-backed collections (the project's own classes);
     * an in-memory stand-in cannot evaluate it and answers the envelope query.
     */
    public List query(String sqlFilter, Envelope envelope) {
        return new ArrayList(query(envelope));
    }

    /**
     * A GeoTools Filter cannot be evaluated on in-memory features by this stand-in;
     * it returns the features in the envelope.
     */
    public Feature[] getByExpresion(org.geotools.filter.Filter filter, String name, Envelope envelope) {
        List l = query(envelope);
        return (Feature[]) l.toArray(new Feature[l.size()]);
    }

    public void add(Feature feature) {
        features.add(feature);
    }

    public void addAll(Collection features) {
        this.features.addAll(features);
    }

    public void remove(Feature feature) {
        features.remove(feature);
    }

    public void removeAll(Collection features) {
        this.features.removeAll(features);
    }

    public void clear() {
        features.clear();
    }

    /** Linear scan: the candidate features whose geometry envelope intersects the envelope. */
    static List queryEnvelope(Collection candidates, Envelope envelope) {
        List result = new ArrayList();
        if (envelope == null || envelope.isNull()) {
            return result;
        }
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            Feature f = (Feature) i.next();
            Geometry g = f.getGeometry();
            if (g != null && g.getEnvelopeInternal().intersects(envelope)) {
                result.add(f);
            }
        }
        return result;
    }
}
