/*
 * Puts a RemoveAreaTool on the toolbar and keeps it in step with the name of an application
 * context held by this plugin. The context name may be set before or after initialize: initialize
 * passes the stored name on once the tool exists, and later calls to setApplicationContext forward
 * it directly. getApplicationContext looks the name up in the shared ContextManager on every call.
 */
package org.obnenia.sig.core.jump.plugin.editing;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;

import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;
import org.obnenia.sig.core.jump.tools.editing.RemoveAreaTool;

public class RemoveAreaPlugin extends AbstractPlugIn implements PluginWithApplicationContextIF {
    private RemoveAreaTool removeAreaTool = null;
    private String context;

    public void initialize(PlugInContext context) throws Exception {
        removeAreaTool = new RemoveAreaTool(new EnableCheckFactory(context.getWorkbenchContext()));
        
        context.getWorkbenchFrame().getToolBar().addCursorTool(removeAreaTool.getName(), removeAreaTool, 
        		createEnableCheck(context.getWorkbenchContext()));
        removeAreaTool.setApplicationContext(this.context);
    }


    public void setApplicationContext( String context )
    {
    	this.context = context;
    	// Before initialize the tool is still null, so the name is only stored and handed over
    	// when initialize creates the tool.
    	if(removeAreaTool != null)
        	removeAreaTool.setApplicationContext(context);
    }
	public AbstractApplicationContext getApplicationContext() {
		return ContextManager.getInstance().getApplicationContext(context);
	}
	public Icon getIcon() {
		// Calling this before initialize throws, since the tool does not exist yet.
		return removeAreaTool.getIcon();
	}
	public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext) {
		MultiEnableCheck solucion = new MultiEnableCheck();
		EnableCheckFactory checkFactory = new EnableCheckFactory(workbenchContext);
		solucion.add(checkFactory.createTaskWindowMustBeActiveCheck());
		solucion.add(checkFactory.createOnlyOneLayerMayHaveSelectedFeaturesCheck());
		solucion.add(checkFactory.createAtLeastNLayersMustBeEditableCheck(1));
		// Exactly one selected feature is required, so the tool stays disabled with none selected
		// or with two.
		final int MAX_FEATURES_SELECTED = 1;
		solucion.add(checkFactory.createExactlyNFeaturesMustBeSelectedCheck(MAX_FEATURES_SELECTED));
        solucion.add(checkFactory.createWindowWithLayerManagerMustBeActiveCheck());
        
		return solucion;
	}

}
