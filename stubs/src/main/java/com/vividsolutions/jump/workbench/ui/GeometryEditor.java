// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.GeometryEditor (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.ui;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateArrays;
import com.vividsolutions.jts.geom.Geometry;

public class GeometryEditor {

    public GeometryEditor() {
    }

    /** A copy of the geometry without consecutive duplicate coordinates. */
    public Geometry removeRepeatedPoints(Geometry geometry) {
        com.vividsolutions.jts.geom.util.GeometryEditor editor = new com.vividsolutions.jts.geom.util.GeometryEditor();
        return editor.edit(geometry, new com.vividsolutions.jts.geom.util.GeometryEditor.CoordinateOperation() {
            public Coordinate[] edit(Coordinate[] coordinates, Geometry g) {
                return CoordinateArrays.removeRepeatedPoints(coordinates);
            }
        });
    }
}
