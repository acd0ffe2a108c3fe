/*
 * Empties the workbench frame's menu bar when the plugin is initialized, logging before and after
 * the change.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import org.apache.log4j.Logger;

public class RemoveWindowMenuPlugIn extends AbstractPlugIn {
    private static Logger LOGGER = Logger
	    .getLogger("org.obnenia.sig.core.jump.plugin.utils.RemoveWindowMenuPlugIn");

    /**
     * Constructor del PlugIn
     */
    public RemoveWindowMenuPlugIn() {
	LOGGER.debug("Creado plugin RemoveWindowMenuPlugIn");
    }

    /**
     * Metodo que configura informacion controlador PluginContext
     * 
     * @param context
     *            PluginContexto usado
     */
    public void initialize(PlugInContext context) throws Exception {
	LOGGER.debug("Iniciando el plugin RemoveWindowMenuPlugIn");
	// Every menu already in the bar is removed; menus added by plugins initialized afterwards are
	// kept.
	context.getWorkbenchFrame().getJMenuBar().removeAll();
	LOGGER.debug("Eliminados los menus de la aplicacion");
    }
}
