/*
 * Contract for a function that returns the list of values at a given geometry.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Geometry;

import java.util.List;

public interface Function_IF {

    public List evaluate(Geometry x);

}
