package org.obnenia.sig.core.jump.plugin.utils.shape;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.jump.images.IconLoader;
import org.obnenia.sig.core.jump.plugin.dialogs.SaveShapeFileDialog;

/**
 * Plugin para guardar las capas de Trabajo de una capa en un fichero Shape
 * 
 */
public class SaveShapeFilePlugIn extends AbstractPlugIn {

	/** Nombre de la clase y en donde se recojen los logs generados por esta y otras secciones del codigo */
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.utils.shape.SaveShapeFilePlugIn");	
	
	/**
	 * Icono asociado al modo
	 */
	private static final ImageIcon ICON = IconLoader.icon("inactiveLayer.gif");
	
	/**
	 * Nombre asociado al modo
	 */
	private static final String NAME = "Guardar Shape";
	
	/** Dialogo con las capas del modo de trabajo para seleccionar sobre cual actuar */
	private SaveShapeFileDialog dialogo;
	
	@Override
	public void initialize(PlugInContext context) throws Exception {
        context.getWorkbenchFrame().getToolBar().addPlugIn(
                getIcon(), this, null, context.getWorkbenchContext());	
	}
	
	public boolean execute(PlugInContext context) throws Exception {
	    // Creamos el dialogo con las capas de trabajo si no existia anteriormente
		if (dialogo == null) {
			dialogo = new SaveShapeFileDialog(context.getWorkbenchFrame(), false, context.getLayerManager().getLayers());
		}
		
		dialogo.setVisible(true);
		
		return true;
	}
	
    public Icon getIcon() {
        return ICON;
     }

	public String getName() {
        return NAME;
	}
}
