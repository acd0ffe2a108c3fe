/*
 * Lets the user pick a layer in a modal dialog and records it as the selected layer of the
 * plugin's application context. As a threaded plugin, execute runs first and shows the dialog; run
 * follows only when execute returns true, and it reads the choice back from the same dialog,
 * clears the map selection and passes the layer name to the context. The dialog field carries the
 * user's choice between those two calls, so run depends on execute having built it.
 */
package org.obnenia.sig.core.jump.plugin.editing;

import com.vividsolutions.jump.task.TaskMonitor;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.plugin.ThreadedPlugIn;
import com.vividsolutions.jump.workbench.ui.GUIUtil;
import com.vividsolutions.jump.workbench.ui.MultiInputDialog;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;
import com.vividsolutions.jump.workbench.ui.task.TaskMonitorManager;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

public class SelectLayerForEditingPlugIn extends AbstractPlugIn implements ThreadedPlugIn,
														PluginWithApplicationContextIF {
	private static final String LAYER = "Layer";
	
	private MultiInputDialog dialog;
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.editing.SelectLayerForEditingPlugIn");
    private String context;
    private static final String NAME = "Seleccionar capa para edición";

    
	public void initialize(PlugInContext context) throws Exception {
    	// The toolbar receives its TaskMonitorManager before this plugin is added to it.
    	context.getWorkbenchFrame().getToolBar().setTaskMonitorManager(new TaskMonitorManager());
    	context.getWorkbenchFrame().getToolBar().addPlugIn(getIcon(),this, null, context.getWorkbenchContext());
	}

	public boolean execute(PlugInContext context) throws Exception {
        initDialog(context);
        dialog.setVisible(true);
        // Returning false on cancel keeps run from being called, so a cancelled dialog changes
        // nothing.
        if (!dialog.wasOKPressed()) { 
        	LOGGER.info("Se ha pulsado cancelar");
        	return false; 
        }
        
        return true;
	}
	
	/**
	 * Inicializa el dialogo.
	 *
	 */
	private void initDialog(PlugInContext context) {
        dialog = new MultiInputDialog(context.getWorkbenchFrame(), "Selección", true);
        dialog.setSideBarDescription("Seleccione una capa para edicion");
        String fieldName = LAYER;
        // The combo starts on the first candidate layer and lists the layers of the current layer
        // manager.
        dialog.addLayerComboBox(fieldName, context.getCandidateLayer(0), null, context.getLayerManager());        
        GUIUtil.centreOnWindow(dialog);
	}

	public void run(TaskMonitor monitor, PlugInContext context) throws Exception {
		LOGGER.info("Ejecutando el plugIn SelectLayerForEditing");
		// The current feature selection is cleared before the new layer is recorded.
		context.getLayerViewPanel().getSelectionManager().clear();
		Layer jobLayer = dialog.getLayer(LAYER);
		
		// The cast expects the context registered under the stored name to be a
		// JumpApplicationContext; if the lookup returns null, the next line throws.
		JumpApplicationContext contexto = (JumpApplicationContext) getApplicationContext();
		// The context receives the layer's name, not the Layer object.
		contexto.selectLayer(jobLayer.getName());
		
	}
	
	public Icon getIcon() {
        return IconLoader.icon("Paper.gif");
      }

	public void setApplicationContext( String context )
    {
    	this.context = context;
    }
	public AbstractApplicationContext getApplicationContext() {
		return ContextManager.getInstance().getApplicationContext(context);
	}
	public String getName() {
		return NAME;
	}
}
