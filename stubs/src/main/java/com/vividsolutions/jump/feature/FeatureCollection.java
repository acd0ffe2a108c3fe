// Stand-in for JUMP's com.vividsolutions.jump.feature.FeatureCollection (customised JUMP 1.x, not served by
// any registry; the customisation adds query(String, Envelope) and getByExpresion(Filter, String, Envelope)).
package com.vividsolutions.jump.feature;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.vividsolutions.jts.geom.Envelope;

public interface FeatureCollection {

    FeatureSchema getFeatureSchema();

    Envelope getEnvelope();

    int size();

    Iterator iterator();

    /** Features whose geometry envelope intersects the given envelope. */
    List query(Envelope envelope);

    /** Customised: features matching an SQL filter inside the envelope; an ArrayList at run time. */
    List query(String sqlFilter, Envelope envelope);

    /** Customised: features matching a GeoTools filter (on the named layer/table) inside the envelope. */
    Feature[] getByExpresion(org.geotools.filter.Filter filter, String name, Envelope envelope);

    void add(Feature feature);

    void addAll(Collection features);

    void removeAll(Collection features);

    void remove(Feature feature);

    void clear();

    List getFeatures();
}
