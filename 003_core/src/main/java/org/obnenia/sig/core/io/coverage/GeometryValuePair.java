/*
 * Abstract pairing of a geometry with a value list; both accessors return null unless a subclass
 * overrides them.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Geometry;

import java.util.List;

public abstract class GeometryValuePair {

    public GeometryValuePair() {
    }

    public Geometry geom(){
        return null;
    }

    public List value() {
        return null;
    }
}
