/*
 * Puts a cursor tool for measuring the area of a geometry on the toolbar; the tool does the
 * measuring, so execute only returns true.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.jump.tools.MedirAreaTool;

/**
 * Medir el área de una geometría.
 * 
 */
public class MedirAreaPlugIn extends AbstractPlugIn {
    private static final Logger LOGGER = Logger
            .getLogger("org.obnenia.sig.core.jump.plugin.utils.MedirAreaPlugIn");

    private MedirAreaTool medirArea = null;

    public void initialize(PlugInContext context) throws Exception {
        medirArea = new MedirAreaTool();
        context.getWorkbenchFrame().getToolBar().addCursorTool(
                medirArea.getName(), medirArea);
    }

    public boolean execute(PlugInContext context) throws Exception {

        return true;
    }

    /**
     * Delegates to the tool, which exists only after initialize; a call before that throws
     * NullPointerException.
     */
    public Icon getIcon() {
        return medirArea.getIcon();
    }
}
