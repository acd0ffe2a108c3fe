// Stand-in for JUMP's com.vividsolutions.jump.workbench.plugin.EnableCheckFactory (customised JUMP 1.x, not served
// by any registry): common checks on the active task window, its layers and its selection.
package com.vividsolutions.jump.workbench.plugin;

import java.util.Iterator;

import javax.swing.JComponent;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.ui.FeatureSelection;

public class EnableCheckFactory {

    private WorkbenchContext context;

    public EnableCheckFactory(WorkbenchContext context) {
        this.context = context;
    }

    public EnableCheck createTaskWindowMustBeActiveCheck() {
        return new EnableCheck() {
            public String check(JComponent component) {
                // Enables only when the workbench context has a layer view panel; JUMP's own check
                // instead tests whether the workbench frame's active internal frame is a
                // TaskFrame.
                return context.getLayerViewPanel() == null ? "A task window must be active" : null;
            }
        };
    }

    public EnableCheck createWindowWithLayerManagerMustBeActiveCheck() {
        return new EnableCheck() {
            public String check(JComponent component) {
                return context.getLayerManager() == null ? "A window with layers must be active" : null;
            }
        };
    }

    public EnableCheck createAtLeastNLayersMustBeEditableCheck(final int n) {
        return new EnableCheck() {
            public String check(JComponent component) {
                if (context.getLayerManager() == null) {
                    return "A window with layers must be active";
                }
                int editable = 0;
                for (Iterator i = context.getLayerManager().getLayers().iterator(); i.hasNext();) {
                    if (((Layer) i.next()).isEditable()) {
                        editable++;
                    }
                }
                return editable < n ? "At least " + n + " layer(s) must be editable" : null;
            }
        };
    }

    public EnableCheck createExactlyNFeaturesMustBeSelectedCheck(final int n) {
        return new EnableCheck() {
            public String check(JComponent component) {
                FeatureSelection selection = selection();
                if (selection == null) {
                    return "A task window must be active";
                }
                return selection.getFeaturesWithSelectedItems().size() != n
                        ? "Exactly " + n + " feature(s) must be selected" : null;
            }
        };
    }

    public EnableCheck createAtLeastNFeaturesMustHaveSelectedItemsCheck(final int n) {
        return new EnableCheck() {
            public String check(JComponent component) {
                FeatureSelection selection = selection();
                if (selection == null) {
                    return "A task window must be active";
                }
                return selection.getFeaturesWithSelectedItems().size() < n
                        ? "At least " + n + " feature(s) must be selected" : null;
            }
        };
    }

    public EnableCheck createOnlyOneLayerMayHaveSelectedFeaturesCheck() {
        return new EnableCheck() {
            public String check(JComponent component) {
                FeatureSelection selection = selection();
                if (selection == null) {
                    return "A task window must be active";
                }
                return selection.getLayersWithSelectedItems().size() > 1
                        ? "Only one layer may have selected features" : null;
            }
        };
    }

    private FeatureSelection selection() {
        return context.getLayerViewPanel() == null ? null
                : context.getLayerViewPanel().getSelectionManager().getFeatureSelection();
    }
}
