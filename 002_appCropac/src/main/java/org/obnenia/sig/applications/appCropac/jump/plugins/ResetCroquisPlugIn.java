package org.obnenia.sig.applications.appCropac.jump.plugins;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.cursortool.QuasimodeTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;
import com.vividsolutions.jump.workbench.ui.zoom.PanTool;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Plugin de OpenJump que permite restaurar un croquis existente, es decir, 
 * borrar los elementos dibujados del croquis actual.
 */
public class ResetCroquisPlugIn extends AbstractPlugIn
							implements
								PluginWithApplicationContextIF
{

	private static final Logger LOGGER = Logger.getLogger(ResetCroquisPlugIn.class);

	public static final ImageIcon ICON = IconLoader.icon ("Rubber.gif");
	
	private AppCropacApplicationContext appContext;
	
	/**
	 * Al inicializar el plugin, se indica que el botón asociado al plugin debe
	 * mostrarse en la barra de herramientas y, para ello, hay que indicar el 
	 * icono asociado, el plugin y el código para determinar el estado de 
	 * sensitividad.
	 */
	@Override
	public void initialize(PlugInContext context) throws Exception
	{
        context.getWorkbenchFrame().getToolBar()
        .addPlugIn(getIcon(), this,createEnableCheck(context.getWorkbenchContext()), context.getWorkbenchContext());
	}
	
	/**
	 * Cuando se activa el plugin se borran los dibujos del croquis actual.
	 */
	@Override
	public boolean execute(PlugInContext context) throws Exception
	{
		int option = JOptionPane.showConfirmDialog(new JFrame(), "¿Desea eliminar el dibujo del croquis actual?", "CROPAC", JOptionPane.YES_NO_OPTION);
		if ( option==0 ){
			AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
			// Nos aseguramos de que no hay ninguna herramienta activa
    		if (context.getLayerViewPanel()!=null) {
		        context.getLayerViewPanel().getCurrentCursorTool().deactivate();
		        PanTool pan = new PanTool();
				QuasimodeTool quasimodeTool = QuasimodeTool.addStandardQuasimodes(pan); 
				context.getLayerViewPanel().setCurrentCursorTool(quasimodeTool);
			}
			appContext.resetCroquis();
			appContext.refrescaCropacToolBox();
			appContext.refreshJump();
		}		
		return true;
	}

	@Override
	public void setApplicationContext(String name)
	{		
	}

	@Override
	public AbstractApplicationContext getApplicationContext()
	{
		return this.appContext;
	}

	/**
	 * Obtiene el icono asociado al plugin.
	 * 
	 * @return icono
	 */
	public Icon getIcon()
	{
		return ICON;
	}

	/**
	 * Obtiene el nombre con el que el interfaz muestra el plugin.
	 * 
	 * @return nombre del plugin
	 */
	public String getName()
	{		
		return "Borrar el dibujo del croquis actual";
	}
	
	/**
	 * Construye el objeto que determina si el botón asociado al plugin se 
	 * habilita o no.
	 * 
	 * @param workbenchContext contexto workbench de OpenJump
	 * @return comprobación de habilitación del plugin
	 */
	public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext)
	{
		MultiEnableCheck solucion; // Elemento a devolver
		
		solucion = new MultiEnableCheck();
		solucion.add(AppCropacApplicationContext.getInstance().existeCroquisCheck());
		solucion.add(AppCropacApplicationContext.getInstance().existeDibujoCroquisCheck());
		return solucion;
	}
}
