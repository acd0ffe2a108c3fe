/*
 * Sets the workbench frame title from a context name received through setApplicationContext, and
 * resolves that same name to an application context through the ContextManager singleton. The name
 * must be set before initialize runs, because initialize reads it directly.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

public class SetApplicationTitlePlugIn extends AbstractPlugIn implements
	PluginWithApplicationContextIF {
    private static Logger LOGGER = Logger
	    .getLogger("org.obnenia.sig.core.jump.plugin.utils.SetApplicationTitlePlugIn");

    /**
     * Context name; it is used both as the window title and as the lookup key for the application
     * context.
     */
    String context;

    /**
     * Constructor del PlugIn
     */
    public SetApplicationTitlePlugIn() {
	LOGGER
		.debug("Creado plugin SetApplicationTitlePlugIn");
    }

    /**
     * Metodo que configura informacion controlador PluginContext
     * 
     * @param context
     *            PluginContexto usado
     */
    public void initialize(PlugInContext context) throws Exception {
	LOGGER.debug("Iniciando el plugin SetApplicationTitlePlugIn");
	// If setApplicationContext has not been called yet, the field is still null and that null is
	// passed as the title.
	context.getWorkbenchFrame().setTitle(this.context);
    }

    /**
     * Stores the name only; nothing is resolved or validated until initialize or
     * getApplicationContext uses it.
     */
    public void setApplicationContext(String context) {
	this.context = context;
    }

    public AbstractApplicationContext getApplicationContext() {
	// Looks up the context on every call instead of caching it, so the result follows the current
	// name and manager state.
	return ContextManager.getInstance().getApplicationContext(context);
    }
}
