/*
 * Splits the one selected polygon feature of an editable layer into two features along a line the
 * user draws with clicks. When the gesture ends, gestureFinished turns the clicked points into a
 * LineString and passes it to createAddCommand. That method checks the line, works out the two
 * pieces and returns an UndoableCommand that swaps the original feature for them. Every rejected
 * case shows a warning and returns a command that does nothing. setApplicationContext must be
 * called before the tool is used, because each context lookup goes through the stored key.
 */
package org.obnenia.sig.core.jump.tools.editing;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.TopologyException;
import com.vividsolutions.jts.operation.polygonize.Polygonizer;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureUtil;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.UndoableCommand;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.ui.GeometryEditor;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.cursortool.AbstractCursorTool;
import com.vividsolutions.jump.workbench.ui.cursortool.MultiClickTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Herramienta para la edición de geometrías existentes con el objetivo de
 * dividirlas
 *
 */
public class SplitGeometryTool extends MultiClickTool implements PluginWithApplicationContextIF {

    private static Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.tools.editing.SplitGeometryTool");
    protected ArrayList coordinatesCorrected;
    /**
     * Key of the application context; getApplicationContext resolves it through the ContextManager
     * singleton on every call.
     */
    String context;
    private EnableCheckFactory checkFactory;

    public SplitGeometryTool(EnableCheckFactory enableCheckFactory) {
        checkFactory = enableCheckFactory;
    }

    /**
     * Selects the first feature that the application context reports as selected, so the one being
     * split is highlighted. Nothing is selected when the selected layer is not editable.
     */
    public void activate(LayerViewPanel layerViewPanel) {
        super.activate(layerViewPanel);
        JumpApplicationContext contexto = (JumpApplicationContext) getApplicationContext();
        Feature[] features = contexto.getSelectedFeatures();
        if (!contexto.isLayerSelectedForEditing()) {
            return;
        }
        Layer jobLayer = contexto.getSelectedLayer();
        layerViewPanel.getSelectionManager().getFeatureSelection().selectItems(jobLayer, features[0]);
    }

    public String getName() {
        return "Dividir Geometrias";
    }

    /**
     * Builds the split command by clipping the drawn line to the polygon and cutting the polygon's
     * exterior ring at the two crossing points. Each ring part is closed with the clipped line
     * into a polygon. Returns null when the layer is not editable, and an empty command for any
     * other rejection.
     */
    public UndoableCommand createAddCommand(
            Geometry digitizedGeometry, boolean rollingBackEdits, LayerViewPanel layerViewPanel,
            AbstractCursorTool tool) {
        JumpApplicationContext contexto = (JumpApplicationContext) getApplicationContext();
        if (!contexto.isLayerSelectedForEditing()) {
            layerViewPanel.getContext().warnUser("La layer seleccionada no permite edicion");
            return null;
        }
        // The validity test runs only when rollingBackEdits is true; gestureFinished always passes
        // true.
        if (rollingBackEdits && !digitizedGeometry.isValid()) {
            layerViewPanel.getContext().warnUser("La Línea digitalizada no es válida.");
            return null;
        } else {
            GeometryEditor editor = new GeometryEditor();
            // Consecutive duplicate clicks would leave zero-length segments in the line.
            digitizedGeometry = editor.removeRepeatedPoints(digitizedGeometry);
            Feature featureSeleccionado = null;
            featureSeleccionado = contexto.getSelectedFeatures()[0];
            final Feature featureSeleccionado_f = featureSeleccionado;
            Geometry featureGeometry = featureSeleccionado.getGeometry();
            // A do-nothing command still gives the caller a non-null command to execute.
            if (!digitizedGeometry.intersects(featureGeometry)) {
                layerViewPanel.getContext().warnUser("La Línea digitalizada no intersecta con la selección");
                return new UndoableCommand(tool.getName()) {
                    public void execute() {}
                    public void unexecute() {}
                };
            } else {
                Geometry poligonoFinal1 = null;
                Geometry poligonoFinal2 = null;
                try {
                    Geometry geometriaResultante = digitizedGeometry.intersection(featureGeometry);
                    // The clipped line must be a single LineString that differs from the drawn
                    // line, so the drawing has to run past the boundary at both ends. A line that
                    // crosses the boundary more than twice clips to several pieces and goes to the
                    // else branch.
                    if (geometriaResultante instanceof LineString && !geometriaResultante.equals(digitizedGeometry)) {
                        LineString segmentoDigitalizado = (LineString) geometriaResultante;

                        segmentoDigitalizado.intersection(featureGeometry);
                        // These endpoints are the two points where the line crosses the polygon
                        // boundary.
                        Coordinate coordenada1 = segmentoDigitalizado.getStartPoint().getCoordinate();
                        Coordinate coordenada2 = segmentoDigitalizado.getEndPoint().getCoordinate();

                        // Subtracting the line inserts its crossing points into the boundary as
                        // vertices, so they can be found in the exterior ring below. A result that
                        // is not a single Polygon is rejected.
                        Geometry diferencia = featureGeometry.difference(digitizedGeometry);
                        if (!(diferencia instanceof Polygon)) {
                            layerViewPanel.getContext().warnUser("La geometría seleccionada no es un polígono simple.");
                            return new UndoableCommand(tool.getName()) {
                                public void execute() {}
                                public void unexecute() {}
                            };
                        }
                        Polygon geometriaConPuntos = (Polygon) diferencia;
                        Coordinate coordenadasExterior[] = geometriaConPuntos.getExteriorRing().getCoordinates();
                        int startIndex = -1;
                        int endIndex = -1;
                        // Exact 2D matches only. Because the ring repeats its first coordinate at
                        // the end, a crossing point at the ring's start takes the last index.
                        for (int i = 0; i < coordenadasExterior.length; i++) {
                            if (coordenadasExterior[i].equals2D(coordenada1)) {
                                startIndex = i;
                            } else if (coordenadasExterior[i].equals2D(coordenada2)) {
                                endIndex = i;
                            }
                        }
                        // Fails when a crossing point is not a vertex of the noded ring.
                        if (startIndex == -1 || endIndex == -1 || startIndex == endIndex) {
                            layerViewPanel.getContext().warnUser("La línea digitalizada sólo debe de tener dos cortes con el recinto.Repita la operación.");
                            return new UndoableCommand(tool.getName()) {
                                public void execute() {}
                                public void unexecute() {}
                            };
                        }

                        ArrayList coordSegSegmento = new ArrayList();
                        Collection colPol1;
                        {
                            // Part one is the ring stretch from the lower to the higher index,
                            // both ends included. For ring
                            // (0,0),(5,0),(10,0),(10,10),(5,10),(0,10),(0,0) cut by x=5, the
                            // indices are 1 and 4. That gives (5,0),(10,0),(10,10),(5,10), the
                            // right half once the cut line closes it.
                            if (startIndex < endIndex) {
                                for (int i = startIndex; i <= endIndex; i++) {
                                    coordSegSegmento.add(coordenadasExterior[i]);
                                }
                            } else {
                                for (int i = endIndex; i <= startIndex; i++) {
                                    coordSegSegmento.add(coordenadasExterior[i]);
                                }
                            }
                            Coordinate[] coordenadasPoligono = new Coordinate[coordSegSegmento.size()];
                            coordSegSegmento.toArray(coordenadasPoligono);
                            LineString segmento1 = (new GeometryFactory()).createLineString(coordenadasPoligono);

                            // The boundary stretch and the clipped line share both endpoints, so
                            // together they form one closed ring for the polygonizer.
                            Polygonizer polygonizer = new Polygonizer();
                            polygonizer.add(segmento1);
                            polygonizer.add(segmentoDigitalizado);

                            colPol1 = polygonizer.getPolygons();
                        }
                        {
                            ArrayList  coordSegSegmento2 = new ArrayList();
                            // Part two wraps around the ring: from the higher index to the end,
                            // then from 0 to the lower index. With the example above this gives
                            // (5,10),(0,10),(0,0),(0,0),(5,0), the left half.
                            if (startIndex < endIndex) {
                                for (int i = endIndex; i < coordenadasExterior.length; i++) {
                                    coordSegSegmento2.add(coordenadasExterior[i]);
                                }
                                for (int i = 0; i <= startIndex; i++) {
                                    coordSegSegmento2.add(coordenadasExterior[i]);
                                }
                            } else {
                                for (int i = startIndex; i < coordenadasExterior.length; i++) {
                                    coordSegSegmento2.add(coordenadasExterior[i]);
                                }
                                for (int i = 0; i <= endIndex; i++) {
                                    coordSegSegmento2.add(coordenadasExterior[i]);
                                }
                            }
                            Coordinate[] coordenadasPoligono2 = new Coordinate[coordSegSegmento2.size()];
                            coordSegSegmento2.toArray(coordenadasPoligono2);
                            LineString segmento2 = (new GeometryFactory()).createLineString(coordenadasPoligono2);

                            Polygonizer polygonizer2 = new Polygonizer();
                            polygonizer2.add(segmento2);
                            polygonizer2.add(segmentoDigitalizado);

                            Collection colPol2 = polygonizer2.getPolygons();

                            // Only the first polygon of each result is kept. Intersecting it with
                            // the original geometry puts back any holes, because only the exterior
                            // ring was used to build it.
                            poligonoFinal1 = ((Polygon) (((ArrayList) colPol1).get(0))).intersection(featureGeometry);
                            poligonoFinal2 = ((Polygon) (((ArrayList) colPol2).get(0))).intersection(featureGeometry);
                        }

                    } else { //la geometria resultando no es una linea
                        layerViewPanel.getContext().warnUser("La línea digitalizada sólo debe de tener dos cortes con el recinto.Repita la operación.");
                        return new UndoableCommand(tool.getName()) {
                            public void execute() {}
                            public void unexecute() {}
                        };
                    }
                } catch (TopologyException ex) {
                    layerViewPanel.getContext().warnUser("Error topológico. Repita la operación.");
                    return new UndoableCommand(tool.getName()) {
                        public void execute() {}
                        public void unexecute() {}
                    };
                }

                // The two new features take the layer's schema and are built once. Execute and
                // unexecute then add and remove the same instances.
                final ArrayList features = new ArrayList();
                final Layer layer = contexto.getSelectedLayer();
                FeatureCollection c = layer.getFeatureCollectionWrapper();
                features.add(FeatureUtil.toFeature(poligonoFinal1, c.getFeatureSchema()));
                features.add(FeatureUtil.toFeature(poligonoFinal2, c.getFeatureSchema()));

                return new UndoableCommand(tool.getName()) {
                    // Removes the original, adds both pieces and selects them so the result is
                    // visible at once.
                    public void execute() {

                        layer.getFeatureCollectionWrapper().remove(featureSeleccionado_f);
                        layer.getFeatureCollectionWrapper().addAll(features);
                        layerViewPanel.getSelectionManager().getFeatureSelection().selectItems(layer, features);
                        layerViewPanel.repaint();

                    }

                    // Restores the original and removes exactly the piece instances that execute
                    // added.
                    public void unexecute() {
                        layer.getFeatureCollectionWrapper().add(featureSeleccionado_f);
                        layer.getFeatureCollectionWrapper().removeAll(features);
                        layerViewPanel.repaint();
                    }

                }; //UndoableCommand


            } // if..en recinto o fuera del recinto
        } //digitalizacion válida

    }

    /**
     * The tool is enabled only with an active task window and a layer manager window, and with
     * exactly one feature selected, in a single layer.
     */
    public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext) {
        MultiEnableCheck solucion = new MultiEnableCheck();
        EnableCheckFactory checkFactory = new EnableCheckFactory(workbenchContext);
        solucion.add(checkFactory.createTaskWindowMustBeActiveCheck());
        solucion.add(checkFactory.createOnlyOneLayerMayHaveSelectedFeaturesCheck());
        int MAX_FEATURES_SELECTED = 1;
        solucion.add(checkFactory.createExactlyNFeaturesMustBeSelectedCheck(MAX_FEATURES_SELECTED));
        solucion.add(checkFactory.createWindowWithLayerManagerMustBeActiveCheck());
        return solucion;
    }

    public void setApplicationContext(String context) {
        this.context = context;
    }

    /**
     * Returns whatever context is registered under the stored key at the time of the call.
     */
    public AbstractApplicationContext getApplicationContext() {
        return ContextManager.getInstance().getApplicationContext(context);
    }

    public Icon getIcon() {
        return IconLoader.icon("DrawLineString.gif");
    }

    /**
     * Runs the split for the finished click sequence. A NoninvertibleTransformException from
     * reading the coordinates is logged and reported instead of running a command.
     */
    protected void gestureFinished() {
        try {
            execute(createAddCommand(getLineString(), true, getPanel(), this));
        } catch (NoninvertibleTransformException ex) {
            LOGGER.error("Error en AlegacionDigitalizarTool", ex);
            getPanel().getContext().warnUser("Error topológico. Repita la opración");
        }
        reportNothingToUndoYet();
    }

    /**
     * Copies the clicked coordinates in click order into a new LineString.
     */
    protected LineString getLineString() throws NoninvertibleTransformException {
        GeometryFactory geometryFactory = new GeometryFactory();
        Coordinate[] coordenadas = new Coordinate[getCoordinates().size()];
        getCoordinates().toArray(coordenadas);
        return geometryFactory.createLineString(coordenadas);
    }

}
