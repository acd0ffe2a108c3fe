/*
 * Registers a cursor tool on the workbench toolbar that shows the attributes of a feature; the
 * tool is created once in initialize, and the plugin has no other behaviour.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.jump.tools.utils.FeatureInfoTool;

/**
 * Información de los atributos de un elemento.
 * 
 */
public class FeatureInfoPlugIn extends AbstractPlugIn {
    private static final Logger LOGGER = Logger
            .getLogger("org.obnenia.sig.core.jump.plugin.utils.FeatureInfoPlugIn");

    private FeatureInfoTool featureInfo;

    public FeatureInfoPlugIn() {
    }

    public void initialize(PlugInContext context) throws Exception {
        featureInfo = new FeatureInfoTool();
        // Registered without an enable check.
        context.getWorkbenchFrame().getToolBar().addCursorTool(
                featureInfo.getName(), featureInfo);
    }
}
