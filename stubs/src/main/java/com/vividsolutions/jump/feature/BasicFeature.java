// Stand-in for JUMP's com.vividsolutions.jump.feature.BasicFeature (customised JUMP 1.x, not served by any
// registry): an attribute array sized by the schema.
package com.vividsolutions.jump.feature;

import java.io.Serializable;

public class BasicFeature extends AbstractBasicFeature implements Serializable {

    private Object[] attributes;

    public BasicFeature(FeatureSchema featureSchema) {
        super(featureSchema);
        attributes = new Object[featureSchema.getAttributeCount()];
    }

    public void setAttributes(Object[] attributes) {
        this.attributes = attributes;
    }

    public void setAttribute(int attributeIndex, Object newAttribute) {
        // This stub grows the array to fit, unlike JUMP's BasicFeature, which throws past its end.
        ensureCapacity(attributeIndex + 1);
        attributes[attributeIndex] = newAttribute;
    }

    public Object getAttribute(int i) {
        return i < attributes.length ? attributes[i] : null;
    }

    public Object[] getAttributes() {
        return attributes;
    }

    // the schema may have grown after the feature was made
    private void ensureCapacity(int n) {
        if (attributes.length < n) {
            Object[] a = new Object[Math.max(n, getSchema().getAttributeCount())];
            System.arraycopy(attributes, 0, a, 0, attributes.length);
            attributes = a;
        }
    }
}
