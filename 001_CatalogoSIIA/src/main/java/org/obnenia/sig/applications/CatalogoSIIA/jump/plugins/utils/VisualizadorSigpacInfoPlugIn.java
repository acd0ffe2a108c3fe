/*
 * Registers an information cursor tool on the workbench toolbar and keeps the application context
 * name that the tool uses. The context name may arrive before or after initialize: initialize
 * hands the stored name to the new tool, and setApplicationContext forwards it whenever the tool
 * already exists.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.utils;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;

import org.obnenia.sig.applications.CatalogoSIIA.jump.tools.VisualizadorSigpacInfoTool;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

public class VisualizadorSigpacInfoPlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {
    
    private String context;
    private VisualizadorSigpacInfoTool infoTool;

    public VisualizadorSigpacInfoPlugIn() {
    }

    public void initialize(PlugInContext context) throws Exception {
        infoTool = new VisualizadorSigpacInfoTool();

        //Añadimos la herramienta de información a la toolbar de la aplicación
        context.getWorkbenchFrame().getToolBar().addCursorTool(infoTool.getName(), infoTool ,null);
        
        //Indicamos el contexto de la aplicación en la que añadimos la herramienta
        infoTool.setApplicationContext(this.context);
    }
    
        
    public void setApplicationContext(String context) {
        this.context=context;
        if (infoTool!=null) infoTool.setApplicationContext(context);
    }

    public AbstractApplicationContext getApplicationContext() {
        // The stored name is resolved through the ContextManager singleton on each call.
        return ContextManager.getInstance().getApplicationContext(context);
    }

    /**
     * Delegates to the tool, so initialize must have run first.
     */
    public Icon getIcon(){
        return infoTool.getIcon();
    }

}
