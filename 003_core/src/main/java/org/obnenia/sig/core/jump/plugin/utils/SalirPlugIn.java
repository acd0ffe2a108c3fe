package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;
import org.obnenia.sig.core.jump.images.IconLoader;

/**
 * 
 * Clase SalirPlugIn. <CODE>SalirPlugIn</CODE> Se encarga de poner un boton en
 * la barra de herramienta que te permite cerrar la aplicacion
 * 
 */
public class SalirPlugIn extends AbstractPlugIn implements
	PluginWithApplicationContextIF {
    private boolean confirmDialog = false;

    public static final ImageIcon ICON = IconLoader.icon("exit.png");

    private String context;

    /**
     * Constructor por defecto
     */
    public SalirPlugIn() {
	confirmDialog = true;
    }

    /**
     * Configura la informacion del controlador PlugInContext
     * 
     * @param context
     *            PluginContext que se quiere configurar
     */
    public void initialize(PlugInContext context) throws Exception {

	context.getWorkbenchFrame().getToolBar().addPlugIn(getIcon(), this,
		null, context.getWorkbenchContext());
    }

    /**
     * Cierra la aplicacion con <CODE>System.exit(0)</CODE>, siempre y
     * cuando haya respondido que si en el dialogo de cancelacion.
     * 
     * @param context
     *            El plugin context.
     * @return <CODE>true</CODE> al finalizar la ejecucion
     * @see java.lang.System#exit(int)
     */
    public boolean execute(PlugInContext context) throws Exception {
	if (confirmDialog) {
	    int opcion = JOptionPane.showConfirmDialog(context
		    .getLayerViewPanel(), new StringBuffer(
		    "\u00bfDesea salir de la aplicaci\u00f3n ").append(this.context)
		    .append("?").toString(), "Salir de la aplicaci\u00f3n",
		    JOptionPane.YES_NO_OPTION);

	    if (opcion == JOptionPane.YES_OPTION) {
		System.exit(0);
	    }
	} else {
	    System.exit(0);
	}
	return true;
    }

    public Icon getIcon() {
	return ICON;
    }

    public AbstractApplicationContext getApplicationContext() {
	return ContextManager.getInstance().getApplicationContext(context);
    }

    public void setApplicationContext(String context) {
	this.context = context;
    }
}
