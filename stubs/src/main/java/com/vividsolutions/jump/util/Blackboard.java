// Stand-in for JUMP's com.vividsolutions.jump.util.Blackboard (customised JUMP 1.x, not served by any
// registry): a map of named settings.
package com.vividsolutions.jump.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Blackboard implements Cloneable, Serializable {

    private Map properties = new HashMap();

    public Blackboard() {
    }

    /** The boolean stored under the key; the default is stored and returned when there is none. */
    public boolean get(String key, boolean defaultValue) {
        Object value = properties.get(key);
        if (value == null) {
            properties.put(key, Boolean.valueOf(defaultValue));
            return defaultValue;
        }
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.valueOf(value.toString()).booleanValue();
    }
}
