/*
 * Pairs a JTS point with a list of values, both held privately.
 */
package org.obnenia.sig.core.io.coverage;

import com.vividsolutions.jts.geom.Point;

import java.util.List;

public class PointValuePair extends GeometryValuePair {
    private Point point;
    private List value;
}
