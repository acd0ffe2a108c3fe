// Stand-in for JUMP's com.vividsolutions.jump.feature.FeatureSchema (customised JUMP 1.x, not served by any
// registry; the customisation adds a public name per attribute).
package com.vividsolutions.jump.feature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JUMP's FeatureSchema has a public clone() that copies the schema; this stub declares Cloneable
 * but defines no clone(), so other classes cannot call clone() on it.
 */
public class FeatureSchema implements Cloneable, Serializable {

    private List names = new ArrayList();
    private List publicNames = new ArrayList();
    private List types = new ArrayList();
    private Map nameToIndex = new HashMap();
    private int geometryIndex = -1;

    public FeatureSchema() {
    }

    public void addAttribute(String attributeName, AttributeType attributeType) {
        addAttribute(attributeName, attributeName, attributeType);
    }

    public void addAttribute(String attributeName, String publicName, AttributeType attributeType) {
        if (AttributeType.GEOMETRY == attributeType) {
            if (geometryIndex != -1) {
                throw new IllegalArgumentException("Only one geometry attribute allowed");
            }
            geometryIndex = names.size();
        }
        nameToIndex.put(attributeName.toUpperCase(), new Integer(names.size()));
        names.add(attributeName);
        publicNames.add(publicName);
        types.add(attributeType);
    }

    /** Index of the named attribute (case ignored, as JUMP does); IllegalArgumentException if unknown. */
    public int getAttributeIndex(String attributeName) {
        Integer index = attributeName == null ? null : (Integer) nameToIndex.get(attributeName.toUpperCase());
        if (index == null) {
            throw new IllegalArgumentException("Unrecognized attribute name: " + attributeName);
        }
        return index.intValue();
    }

    public boolean hasAttribute(String attributeName) {
        return attributeName != null && nameToIndex.containsKey(attributeName.toUpperCase());
    }

    public int getGeometryIndex() {
        return geometryIndex;
    }

    public String getAttributeName(int attributeIndex) {
        return (String) names.get(attributeIndex);
    }

    public String getAttributePublicName(int attributeIndex) {
        return (String) publicNames.get(attributeIndex);
    }

    public AttributeType getAttributeType(int attributeIndex) {
        return (AttributeType) types.get(attributeIndex);
    }

    public AttributeType getAttributeType(String attributeName) {
        return getAttributeType(getAttributeIndex(attributeName));
    }

    public int getAttributeCount() {
        return names.size();
    }
}
