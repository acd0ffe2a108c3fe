package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.plugin.RedoPlugIn;

public class RedoCursorPlugIn extends AbstractPlugIn {

    /**
     * Constructor por defecto
     */
    public RedoCursorPlugIn() {

    }

    /**
     * Metodo que incorpora el cursor al configurar la informacion del
     * PluginContext
     * 
     * @param context
     *            PluginContexto usado
     */
    public void initialize(PlugInContext context) throws Exception {
	RedoPlugIn redo = new RedoPlugIn();
	context.getWorkbenchFrame().getToolBar().addPlugIn(redo.getIcon(),
		redo, redo.createEnableCheck(context.getWorkbenchContext()),
		context.getWorkbenchContext());
    }

}
