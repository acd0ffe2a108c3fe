// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.plugin.UndoPlugIn (customised JUMP 1.x, not served by any
// registry): undoes the last UndoableCommand of the active task's layers.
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
 * Undoes through the project's UndoHistory for the context's layer manager rather than the Swing
 * UndoManager behind JUMP's UndoableEditReceiver, then repaints the view panel if there is one.
 */
public class UndoPlugIn extends AbstractPlugIn {

    public UndoPlugIn() {
    }

    public String getName() {
        return "Undo";
    }

    public boolean execute(PlugInContext context) throws Exception {
        UndoHistory.of(context.getLayerManager()).undo();
        if (context.getWorkbenchContext().getLayerViewPanel() != null) {
            context.getWorkbenchContext().getLayerViewPanel().repaint();
        }
        return true;
    }

    public ImageIcon getIcon() {
        return IconLoader.icon("Undo.gif");
    }

    public MultiEnableCheck createEnableCheck(final WorkbenchContext workbenchContext) {
        return new MultiEnableCheck()
                .add(new EnableCheckFactory(workbenchContext).createTaskWindowMustBeActiveCheck())
                .add(new EnableCheck() {
                    public String check(JComponent component) {
                        return UndoHistory.of(workbenchContext.getLayerManager()).canUndo() ? null : "Nothing to undo";
                    }
                });
    }
}
