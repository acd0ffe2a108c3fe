// Stand-in for JUMP's com.vividsolutions.jump.feature.AbstractBasicFeature (customised JUMP 1.x, not served
// by any registry): by-name access through the schema, geometry at the schema's geometry index, unique ids.
package com.vividsolutions.jump.feature;

import java.io.Serializable;

import com.vividsolutions.jts.geom.Geometry;

public abstract class AbstractBasicFeature implements Feature, Serializable {

    private static int lastID = 0;

    private final FeatureSchema schema;
    private final int id;

    public AbstractBasicFeature(FeatureSchema featureSchema) {
        this.schema = featureSchema;
        this.id = nextID();
    }

    private static synchronized int nextID() {
        return ++lastID;
    }

    public int getID() {
        return id;
    }

    public FeatureSchema getSchema() {
        return schema;
    }

    public void setAttribute(String attributeName, Object newAttribute) {
        setAttribute(schema.getAttributeIndex(attributeName), newAttribute);
    }

    public Object getAttribute(String name) {
        return getAttribute(schema.getAttributeIndex(name));
    }

    public void setGeometry(Geometry geometry) {
        setAttribute(schema.getGeometryIndex(), geometry);
    }

    public Geometry getGeometry() {
        int i = schema.getGeometryIndex();
        // Without a geometry attribute this stub gives null, unlike JUMP, which reads index -1 and
        // throws.
        return i < 0 ? null : (Geometry) getAttribute(i);
    }

    /** Orders by id, as plain JUMP does. */
    public int compareTo(Object o) {
        int other = ((Feature) o).getID();
        return getID() < other ? -1 : (getID() == other ? 0 : 1);
    }
}
