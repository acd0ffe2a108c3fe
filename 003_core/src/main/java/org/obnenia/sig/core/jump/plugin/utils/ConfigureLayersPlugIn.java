/*
 * Adds a toolbar button and a "Quitar" entry on the layer popup menu, and both work through one
 * shared layer configuration dialog. The dialog is created once, on the first execute or the first
 * use of the menu item. It is filled from the application context named through
 * setApplicationContext, so that name must be set before either action runs. The toolbar button
 * shows the dialog, while the menu item passes the first selected layer to the dialog for
 * deactivation without showing it.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.LayerNamePanel;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;
import org.obnenia.sig.core.jump.plugin.dialogs.ConfigureLayersDialog;

/**
 * Plugin que permite activar, desactivar, eliminar o cambiar el estado de las
 * capas, haciéndolas editables o
 * no editables.
 * 
 * 
 */
public class ConfigureLayersPlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.utils.ConfigureLayersPlugIn");

    public static final String NAME = "Configurar capas";

    public static final Icon ICON = IconLoader.icon("category.gif");

    private ConfigureLayersDialog layerDialog;
    
    String contexto;
    
    /**
     * Stored by initialize and replaced by a fresh plugin context on each quitaCapa call, so the
     * layer panel it gives reflects the current selection.
     */
    PlugInContext context;

    public ConfigureLayersPlugIn() {
    	
    }

    public void initialize(PlugInContext context) throws Exception {
    	this.context = context;
        context.getWorkbenchFrame().getToolBar().addPlugIn(getIcon(), this, null,
                context.getWorkbenchContext());
        final JMenuItem menuItemQuitar = new JMenuItem("Quitar");
        menuItemQuitar.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                quitaCapa();
              }
            });
        context.getWorkbenchFrame().getLayerNamePopupMenu().add(menuItemQuitar);
    }
    
    public void quitaCapa() {
      context = context.getWorkbenchContext().createPlugInContext();
      iniciarDialog(context);
      LayerNamePanel panel = context.getLayerNamePanel();
      
          // The Class object for Layer is cached in the static layerClass, so Class.forName runs
          // only on the first call; a failed lookup is rethrown as NoClassDefFoundError.
          Class cls = layerClass;
          
          if(cls == null){
        try {
            cls = Class.forName("com.vividsolutions.jump.workbench.model.Layer");
        }
        catch(ClassNotFoundException s) {
            throw new NoClassDefFoundError(s.getMessage());
        }
    layerClass = cls;}
        // Takes the first selected layer node; with no layer selected, next() throws
        // NoSuchElementException.
        Layer layer = (Layer)panel.selectedNodes(cls).iterator().next();
        layerDialog.deactivateSelectedLayer(layer);
    }

    public boolean execute(PlugInContext context) throws Exception {
        iniciarDialog(context);

        layerDialog.setVisible(true);

        return true;
    }

    /**
     * Comprobamos si es necesario inicializar el diálogo
     */
    private void iniciarDialog(PlugInContext context) {
    	if (layerDialog == null) {
            layerDialog = new ConfigureLayersDialog(context.getWorkbenchFrame(),
            		true);
            // The cast requires the named application context to be a JumpApplicationContext. Data
            // is loaded only when the dialog is created, so later calls to setApplicationContext
            // do not reach a dialog that already exists.
            layerDialog.inicializaDatos((JumpApplicationContext)getApplicationContext(), context.getLayerManager());
		}
	}

	public Icon getIcon() {
        return ICON;
    }

    public String getName() {
    	return NAME;
    }

    public void setApplicationContext(String context) {
        this.contexto = context;
    }
    
    public AbstractApplicationContext getApplicationContext() {
        return ContextManager.getInstance().getApplicationContext(contexto);
    }
    
    static Class layerClass;
}
