// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.zoom.ZoomPreviousPlugIn (customised JUMP 1.x, not served
// by any registry): goes back in the viewport's zoom history.
package com.vividsolutions.jump.workbench.ui.zoom;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheck;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

public class ZoomPreviousPlugIn extends AbstractPlugIn {

    public ZoomPreviousPlugIn() {
    }

    public String getName() {
        return "Zoom Previous";
    }

    public boolean execute(PlugInContext context) throws Exception {
        reportNothingToUndoYet(context);
        context.getLayerViewPanel().getViewport().zoomPrevious();
        return true;
    }

    public ImageIcon getIcon() {
        return IconLoader.icon("Left.gif");
    }

    public MultiEnableCheck createEnableCheck(final WorkbenchContext workbenchContext) {
        return new MultiEnableCheck()
                .add(new EnableCheckFactory(workbenchContext).createTaskWindowMustBeActiveCheck())
                .add(new EnableCheck() {
                    public String check(JComponent component) {
                        return workbenchContext.getLayerViewPanel().getViewport().hasPreviousZoom() ? null
                                : "No previous zoom";
                    }
                });
    }
}
