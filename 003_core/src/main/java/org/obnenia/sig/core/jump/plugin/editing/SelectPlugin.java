/*
 * Adds a SelectLayerTool to the toolbar and ties it to a named application context. The name kept
 * here is passed to the tool in initialize and on every later setApplicationContext call once the
 * tool exists. The tool is enabled only while the task window is active and the context has a
 * visible selected layer.
 */
package org.obnenia.sig.core.jump.plugin.editing;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheck;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;
import org.obnenia.sig.core.jump.tools.editing.SelectLayerTool;

public class SelectPlugin extends AbstractPlugIn implements PluginWithApplicationContextIF {
	private String context;
	private SelectLayerTool selectTool;

    public void initialize(PlugInContext context) throws Exception {
    	selectTool = new SelectLayerTool();
    	context.getWorkbenchFrame().getToolBar().addCursorTool(selectTool.getName(), 
    			selectTool,
    			createEnableCheck(context.getWorkbenchContext()));
    	
    	selectTool.setApplicationContext(this.context);
	}
    
	
		public void setApplicationContext(String context) {
		this.context = context;
		// Before initialize the tool is null, so the name is only stored; initialize hands it
		// over.
		if( selectTool != null )
			selectTool.setApplicationContext(context);
	 }
	public AbstractApplicationContext getApplicationContext() {
	    return ContextManager.getInstance().getApplicationContext(context);
	}

	public Icon getIcon() {
		return IconLoader.icon("Select.gif");
	}
    public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext) {
    	MultiEnableCheck solucion = new MultiEnableCheck();
    	EnableCheckFactory checkFactory = new EnableCheckFactory(workbenchContext);
    	solucion.add(checkFactory.createTaskWindowMustBeActiveCheck());
    	// This check looks the context up afresh on every evaluation, so it follows whatever layer
    	// is currently selected there; returning a message disables the tool and returning null
    	// enables it.
    	EnableCheck chequeaSeleccionada = new EnableCheck() {
    		public String check(JComponent component) {
					// It fails in three cases: no context exists for the stored name, the context
					// has no selected layer, or that layer is hidden; the casts expect a
					// JumpApplicationContext.
					if (getApplicationContext() == null  || 
						((JumpApplicationContext)getApplicationContext()).getSelectedLayer() == null ||
						!((JumpApplicationContext)getApplicationContext()).getSelectedLayer().isVisible() ) {
								return "Debe existir una capa seleccionada";
							} else {
								return null;
							}
					 }
    		};
    	solucion.add(chequeaSeleccionada);
        return solucion;
    }
    
}
