/*
 * Clears the workbench frame's toolbar when the plugin is initialized, logging before and after
 * the change.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import org.apache.log4j.Logger;

public class RemoveToolsFromToolbarPlugIn extends AbstractPlugIn {
    private static Logger LOGGER = Logger
	    .getLogger("org.obnenia.sig.core.jump.plugin.utils.RemoveToolsFromToolbarPlugIn");

    /**
     * Constructor del PlugIn
     */
    public RemoveToolsFromToolbarPlugIn() {
	LOGGER.debug("Creado plugin RemoveToolsFromToolbarPlugIn");
    }

    /**
     * Metodo que configura informacion controlador PluginContext
     * 
     * @param context
     *            PluginContexto usado
     */
    public void initialize(PlugInContext context) throws Exception {
	LOGGER.debug("Iniciando el plugin RemoveToolsFromToolbarPlugIn");
	// Removes only the components present at this moment, so any tool added by a plugin
	// initialized later still appears.
	context.getWorkbenchFrame().getToolBar().removeAll();
	LOGGER.debug("Eliminados los elementos de la toolbar");
    }

}
