/*
 * Evaluates a value list at a point after being initialized from a grid of points and per-point
 * value lists; evaluate currently yields null and initialize reports true.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Point;

import java.util.List;

public class GridEvaluator {

    public List evaluate(Point punto) {
        return null;
    }

    public boolean initialize(Point[] puntos, List[] valores,
                              int numFilas, int numCols) {
        return true;
    }

}
