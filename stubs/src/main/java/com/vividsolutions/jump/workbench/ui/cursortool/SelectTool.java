// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.cursortool.SelectTool (customised JUMP 1.x, not served by
// any registry): a click or drag that selects the features under the box. The customisation lets subclasses name
// the layers to select in.
package com.vividsolutions.jump.workbench.ui.cursortool;

import java.awt.geom.NoninvertibleTransformException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.AbstractSelection;

public abstract class SelectTool extends DragTool {

    protected AbstractSelection selection;

    /**
     * rendererID names the selection being drawn (e.g. "SELECTED_FEATURES"); the stand-in draws its one
     * selection.
     */
    public SelectTool(String rendererID) {
    }

    /**
     * Selects the features of the given layers under the box: they replace the selection, or are added to it when
     * shift was held.
     */
    protected void gestureFinished(List layers) throws NoninvertibleTransformException {
        reportNothingToUndoYet();
        if (selection == null) {
            selection = getPanel().getSelectionManager().getFeatureSelection();
        }
        if (!wasShiftPressed()) {
            selection.unselectItems();
        }
        Map layerToFeatures = SpecifyFeaturesTool.layerToSpecifiedFeaturesMap(layers.iterator(),
                getBoxInModelCoordinates());
        for (Iterator i = layerToFeatures.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            selection.selectItems((Layer) entry.getKey(), (java.util.Collection) entry.getValue());
        }
    }
}
