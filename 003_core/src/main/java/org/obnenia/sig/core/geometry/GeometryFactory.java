/*
 * Holds a shared JTS precision model and an entry point for building geometries from shape bytes.
 */
package org.obnenia.sig.core.geometry;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.PrecisionModel;

public class GeometryFactory {

  /**
   * Scale 1 fixes precision to whole units, so a coordinate of 3.6 rounds to 4.
   */
  public static final PrecisionModel precisionModel = new PrecisionModel(1, 0, 0);

  public static Geometry createFromShape(byte[] geometriaShape) {
    return null;
  }
}
