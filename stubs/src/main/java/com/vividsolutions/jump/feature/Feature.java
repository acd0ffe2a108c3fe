// Stand-in for JUMP's com.vividsolutions.jump.feature.Feature (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.feature;

import com.vividsolutions.jts.geom.Geometry;

public interface Feature extends Cloneable, Comparable {

    void setAttributes(Object[] attributes);

    void setAttribute(int attributeIndex, Object newAttribute);

    void setAttribute(String attributeName, Object newAttribute);

    void setGeometry(Geometry geometry);

    Object getAttribute(int i);

    Object getAttribute(String name);

    Geometry getGeometry();

    FeatureSchema getSchema();

    Object[] getAttributes();

    int getID();
}
