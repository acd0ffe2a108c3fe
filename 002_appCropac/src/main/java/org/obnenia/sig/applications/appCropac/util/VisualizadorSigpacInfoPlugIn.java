/*
 * Registers a VisualizadorSigpacInfoTool as a cursor tool on the workbench toolbar and keeps it
 * told the name of the application context. The name can be set before or after initialize, and
 * either order reaches the tool. getApplicationContext looks the name up through ContextManager on
 * each call.
 */
package org.obnenia.sig.applications.appCropac.util;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;

import org.obnenia.sig.applications.appCropac.jump.tools.VisualizadorSigpacInfoTool;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

public class VisualizadorSigpacInfoPlugIn extends AbstractPlugIn implements
		PluginWithApplicationContextIF {

	/**
	 * Only the context name is held. The context object itself is resolved on demand.
	 */
	private String context;
	
	private VisualizadorSigpacInfoTool infoTool;
	
	
	public void initialize(PlugInContext context) throws Exception {
		
		infoTool=new VisualizadorSigpacInfoTool();
		context.getWorkbenchFrame().
		getToolBar().addCursorTool(infoTool.getName(),infoTool,null);
		// Passes on a name set before initialize ran. If none was set, this passes null.
		infoTool.setApplicationContext(this.context);
	}
	
	public void setApplicationContext(String context) {
		
		this.context=context;
		if (infoTool!=null){
			infoTool.setApplicationContext(context);
		}

	}

	public AbstractApplicationContext getApplicationContext() {
		
		AbstractApplicationContext appContext= ContextManager.getInstance().getApplicationContext(this.context);
		
		return appContext;
	}
	
    /**
     * Requires initialize to have run first, because infoTool is null until then.
     */
    public Icon getIcon(){
    	return infoTool.getIcon();    	
    }

}
