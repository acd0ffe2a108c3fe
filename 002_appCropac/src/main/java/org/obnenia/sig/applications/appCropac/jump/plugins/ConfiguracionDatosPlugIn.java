package org.obnenia.sig.applications.appCropac.jump.plugins;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.jump.dialogs.ConfiguracionDatosDialog;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;

/**
 * Justificación: Clase para la geestión de la configuración de datos en CropAC.
 */
public class ConfiguracionDatosPlugIn extends AbstractPlugIn {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.plugins.ConfiguracionDatosPlugIn");
    private static final Icon ICON = AppCropacIconLoader.icon("configuracionDatos.gif");
    private static final String NAME = "Configuración de Datos";
    private ConfiguracionDatosDialog configuracionDatosDialog;

    /**
     *  Añade el plug-in a la barra de herramientas
     */
    public void initialize(PlugInContext context) throws Exception {
        context.getWorkbenchFrame().getToolBar().addPlugIn(this.getIcon(), this, null, context.getWorkbenchContext());
    }

    /**
     * Ejecuta el cuadro de diálogo de configuación de datos
     */
    public boolean execute(PlugInContext plugInContext) throws Exception {
        if(configuracionDatosDialog == null)
            configuracionDatosDialog = new ConfiguracionDatosDialog(plugInContext.getWorkbenchContext().getWorkbench().getContext());
        configuracionDatosDialog.setVisible(true);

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
