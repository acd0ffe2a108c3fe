// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.cursortool.editing.MoveVertexTool (customised JUMP 1.x,
// not served by any registry): drags a vertex of the selected features of editable layers (undoably).
package com.vividsolutions.jump.workbench.ui.cursortool.editing;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.util.GeometryEditor;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.UndoableCommand;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.ui.FeatureSelection;
import com.vividsolutions.jump.workbench.ui.cursortool.DragTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

/**
 * Drags one vertex of each selected feature on an editable layer, as a single undoable command.
 * For each feature it picks the vertex nearest the drag start within 5 pixels, turned into model
 * units by the scale; a scale of 2 gives 5 / 2 = 2.5. Every coordinate equal to that vertex moves,
 * so a closed ring's first and last points move together and the ring stays closed.
 */
public class MoveVertexTool extends DragTool {

    private static final int VERTEX_PIXELS = 5;

    /** The stand-in looks for editable layers with selected features itself, without the checks. */
    public MoveVertexTool(EnableCheckFactory checkFactory) {
    }

    public String getName() {
        return "Move Vertex";
    }

    public Icon getIcon() {
        return IconLoader.icon("MoveVertex.gif");
    }

    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    protected void gestureFinished() throws Exception {
        if (wasClick()) {
            return;
        }
        final Coordinate from = getModelSource();
        final Coordinate to = new Coordinate(getModelDestination());
        double tolerance = VERTEX_PIXELS / getPanel().getViewport().getScale();
        FeatureSelection selection = getPanel().getSelectionManager().getFeatureSelection();
        final List features = new ArrayList();
        final List oldGeometries = new ArrayList();
        final List newGeometries = new ArrayList();
        for (Iterator i = selection.getLayersWithSelectedItems().iterator(); i.hasNext();) {
            Layer layer = (Layer) i.next();
            if (!layer.isEditable()) {
                continue;
            }
            for (Iterator j = selection.getFeaturesWithSelectedItems(layer).iterator(); j.hasNext();) {
                Feature feature = (Feature) j.next();
                Geometry geometry = feature.getGeometry();
                final Coordinate vertex = nearestVertex(geometry, from, tolerance);
                if (vertex == null) {
                    continue;
                }
                Geometry moved = new GeometryEditor().edit(geometry, new GeometryEditor.CoordinateOperation() {
                    public Coordinate[] edit(Coordinate[] coordinates, Geometry g) {
                        Coordinate[] result = new Coordinate[coordinates.length];
                        for (int k = 0; k < coordinates.length; k++) {
                            result[k] = coordinates[k].equals2D(vertex) ? new Coordinate(to) : new Coordinate(coordinates[k]);
                        }
                        return result;
                    }
                });
                features.add(feature);
                oldGeometries.add(geometry);
                newGeometries.add(moved);
            }
        }
        if (features.isEmpty()) {
            getPanel().getContext().warnUser("No vertex of a selected feature of an editable layer there");
            return;
        }
        execute(new UndoableCommand(getName()) {
            public void execute() {
                for (int k = 0; k < features.size(); k++) {
                    ((Feature) features.get(k)).setGeometry((Geometry) newGeometries.get(k));
                }
            }

            public void unexecute() {
                for (int k = 0; k < features.size(); k++) {
                    ((Feature) features.get(k)).setGeometry((Geometry) oldGeometries.get(k));
                }
            }
        });
    }

    private static Coordinate nearestVertex(Geometry geometry, Coordinate c, double tolerance) {
        if (geometry == null) {
            return null;
        }
        Coordinate nearest = null;
        Coordinate[] coordinates = geometry.getCoordinates();
        for (int i = 0; i < coordinates.length; i++) {
            double d = coordinates[i].distance(c);
            if (d <= tolerance && (nearest == null || d < nearest.distance(c))) {
                nearest = coordinates[i];
            }
        }
        return nearest;
    }
}
