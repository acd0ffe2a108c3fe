// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.zoom.ZoomToFullExtentPlugIn (customised JUMP 1.x, not
// served by any registry): zooms to all the layers.
package com.vividsolutions.jump.workbench.ui.zoom;

import javax.swing.ImageIcon;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

public class ZoomToFullExtentPlugIn extends AbstractPlugIn {

    public ZoomToFullExtentPlugIn() {
    }

    public String getName() {
        return "Zoom To Full Extent";
    }

    public boolean execute(PlugInContext context) throws Exception {
        reportNothingToUndoYet(context);
        context.getLayerViewPanel().getViewport().zoomToFullExtent();
        return true;
    }

    public ImageIcon getIcon() {
        return IconLoader.icon("World.gif");
    }

    public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext) {
        return new MultiEnableCheck().add(new EnableCheckFactory(workbenchContext).createTaskWindowMustBeActiveCheck());
    }
}
