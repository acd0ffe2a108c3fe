package org.obnenia.sig.applications.appCropac.jump.plugins;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.jump.dialogs.ConfiguracionOrtofotoDialog;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;

/**
 * Justificación: Clase para la geestión de la configuración de parámetros de la ortofoto en CropAC.
 */
public class ConfiguracionOrtofotoPlugIn extends AbstractPlugIn {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.plugins.ConfiguracionOrtofotoPlugIn");
    private static final Icon ICON = AppCropacIconLoader.icon("configuracionOrtofoto.gif");
    private static final String NAME = "Configuración de Ortofoto";
    private ConfiguracionOrtofotoDialog configuracionDialog;

    /**
     *  Añade el plug-in a la barra de herramientas
     */
    public void initialize(PlugInContext context) throws Exception {
        context.getWorkbenchFrame().getToolBar().addPlugIn(this.getIcon(), this, null, context.getWorkbenchContext());
    }

    /**
     * Ejecuta el cuadro de diálogo de configuación de parámetros de la ortofoto
     */
    public boolean execute(PlugInContext plugInContext) throws Exception {
        if(configuracionDialog == null)
            configuracionDialog = new ConfiguracionOrtofotoDialog(plugInContext.getWorkbenchContext().getWorkbench().getContext());
        configuracionDialog.setVisible(true);

        return true;
    }

    /**
     * Obtener icono con la imagen correspondiente a la ejecución del plug-in.
     * 
     * @return icono del plug-in
     */
    public Icon getIcon() {
        return ICON;
    }

    public String getName() {
        return NAME;
    }

    public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext){
        MultiEnableCheck solucion = new MultiEnableCheck();
        return solucion;
    }

}
