package org.obnenia.sig.applications.appCropac.jump.plugins;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.dialogs.GenerarXMLCroquisActual;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Plugin de OpenJump que permite generar el XML con los datos del croquis actual.
 */
public class XmlPlugIn extends AbstractPlugIn 
					   implements PluginWithApplicationContextIF
{
	private AppCropacApplicationContext appContext;
	
	private GenerarXMLCroquisActual xmlCroquis;

	private static final Logger LOGGER = Logger.getLogger(XmlPlugIn.class);

	private static final ImageIcon ICON = AppCropacIconLoader.icon("xml.gif");

	/**
	 * Al inicializar el plugin, se indica que el botón asociado al plugin debe
	 * mostrarse en la barra de herramientas y, para ello, hay que indicar el
	 * icono asociado, el plugin y el código para determinar el estado de
	 * sensitividad.
	 */
	@Override
	public void initialize(PlugInContext context) throws Exception {
		context.getWorkbenchFrame().getToolBar()
				.addPlugIn(getIcon(), this, createEnableCheck(context.getWorkbenchContext()), context.getWorkbenchContext());
	}
	
	/**
	 * Cuando se activa el plugin se genera el XML del croquis actual.
	 */
	@Override
	public boolean execute(PlugInContext context) throws Exception {
		AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
		this.xmlCroquis = new GenerarXMLCroquisActual(appContext);
		return true;
	}

	/**
	 * Obtiene el icono asociado al plugin.
	 * 
	 * @return icono
	 */
	public Icon getIcon() {
		return ICON;
	}

	/**
	 * Construye el objeto que determina si el botón asociado al plugin se
	 * habilita o no.
	 * 
	 * @param workbenchContext
	 *            contexto workbench de OpenJump
	 * @return comprobación de habilitación del plugin
	 */
	public MultiEnableCheck createEnableCheck(
			WorkbenchContext workbenchContext) {
		MultiEnableCheck solucion; // Elemento a devolver

		solucion = new MultiEnableCheck();
		solucion.add(AppCropacApplicationContext.getInstance()
				.existeDibujoCroquisCheck());
		solucion
				.add(AppCropacApplicationContext.getInstance()
						.existeCroquisCheck());
		return solucion;
	}

	/**
	 * No hace nada.
	 */
	@Override
	public void setApplicationContext(String value) {
		//NOP
	}

	@Override
	public AbstractApplicationContext getApplicationContext() {
		return this.appContext;
	}
}
