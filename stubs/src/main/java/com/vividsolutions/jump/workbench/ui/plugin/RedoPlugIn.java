// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.plugin.RedoPlugIn (customised JUMP 1.x, not served by any
// registry): redoes the last undone UndoableCommand of the active task's layers.
package com.vividsolutions.jump.workbench.ui.plugin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheck;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

/**
 * Redoes through the UndoHistory kept for the layer manager, then repaints the workbench panel.
 * Its enable check holds only while that history has something to redo.
 */
public class RedoPlugIn extends AbstractPlugIn {

    public RedoPlugIn() {
    }

    public String getName() {
        return "Redo";
    }

    public boolean execute(PlugInContext context) throws Exception {
        UndoHistory.of(context.getLayerManager()).redo();
        if (context.getWorkbenchContext().getLayerViewPanel() != null) {
            context.getWorkbenchContext().getLayerViewPanel().repaint();
        }
        return true;
    }

    public ImageIcon getIcon() {
        return IconLoader.icon("Redo.gif");
    }

    public MultiEnableCheck createEnableCheck(final WorkbenchContext workbenchContext) {
        return new MultiEnableCheck()
                .add(new EnableCheckFactory(workbenchContext).createTaskWindowMustBeActiveCheck())
                .add(new EnableCheck() {
                    public String check(JComponent component) {
                        return UndoHistory.of(workbenchContext.getLayerManager()).canRedo() ? null : "Nothing to redo";
                    }
                });
    }
}
