package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.plugin.UndoPlugIn;

public class UndoCursorPlugIn extends AbstractPlugIn {

    /**
     * Constructor por defecto
     */
    public UndoCursorPlugIn() {

    }

    /**
     * Metodo que incorpora el cursor al configurar la informacion del
     * PluginContext
     * 
     * @param context
     *            PluginContexto usado
     */
    public void initialize(PlugInContext context) throws Exception {
	UndoPlugIn undo = new UndoPlugIn();
	context.getWorkbenchFrame().getToolBar().addPlugIn(undo.getIcon(),
		undo, undo.createEnableCheck(context.getWorkbenchContext()),
		context.getWorkbenchContext());
    }

}
