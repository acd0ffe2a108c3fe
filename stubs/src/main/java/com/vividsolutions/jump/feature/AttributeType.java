// Stand-in for JUMP's com.vividsolutions.jump.feature.AttributeType (customised JUMP 1.x, not served by
// any registry; the customisation adds LONG).
package com.vividsolutions.jump.feature;

import java.io.Serializable;
import java.util.Date;

import com.vividsolutions.jts.geom.Geometry;

public class AttributeType implements Serializable {

    public static final AttributeType STRING = new AttributeType("STRING", String.class);
    public static final AttributeType GEOMETRY = new AttributeType("GEOMETRY", Geometry.class);
    public static final AttributeType INTEGER = new AttributeType("INTEGER", Integer.class);
    public static final AttributeType LONG = new AttributeType("LONG", Long.class);
    public static final AttributeType DATE = new AttributeType("DATE", Date.class);
    public static final AttributeType DOUBLE = new AttributeType("DOUBLE", Double.class);
    public static final AttributeType OBJECT = new AttributeType("OBJECT", Object.class);

    private static final AttributeType[] ALL = { STRING, GEOMETRY, INTEGER, LONG, DATE, DOUBLE, OBJECT };

    private final String name;
    private final Class javaClass;

    private AttributeType(String name, Class javaClass) {
        this.name = name;
        this.javaClass = javaClass;
    }

    public String toString() {
        return name;
    }

    /** The constant whose name is the given one (case ignored, surrounding blanks trimmed). */
    public static AttributeType toAttributeType(String name) {
        if (name != null) {
            String n = name.trim();
            for (int i = 0; i < ALL.length; i++) {
                if (ALL[i].name.equalsIgnoreCase(n)) {
                    return ALL[i];
                }
            }
        }
        throw new IllegalArgumentException("Unknown attribute type: " + name);
    }

    public Class toJavaClass() {
        return javaClass;
    }

    // keep the singletons singletons when deserialised
    private Object readResolve() {
        return toAttributeType(name);
    }
}
