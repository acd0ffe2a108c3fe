/*
 * Adds a toolbar button that shows the DatosUsuarioDialog held by the shared
 * AppCropacApplicationContext singleton. initialize caches the singleton and registers the button
 * without an enable check. execute fetches the dialog from the context on every run and makes it
 * visible, so the context owns the dialog and this class only displays it.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.dialogs.DatosUsuarioDialog;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;

public class DatosUsuarioPlugIn extends AbstractPlugIn {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.plugins.DatosUsuarioPlugIn");
    private static final ImageIcon ICON = AppCropacIconLoader.icon("DatosUsuario.gif");
    private AppCropacApplicationContext appContext;
    private DatosUsuarioDialog datosUsuarioDialog;

    public DatosUsuarioPlugIn() {
    }
    /**
    *  Añade el plug-in a la barra de herramientas
     */
    public void initialize(PlugInContext context) throws Exception {
        appContext =AppCropacApplicationContext.getInstance();
        // A null enable check is passed here, so createEnableCheck plays no part in registering
        // the button.
        context.getWorkbenchFrame().getToolBar().addPlugIn(this.getIcon(), this, null, context.getWorkbenchContext());
    }

    public boolean execute(PlugInContext context) throws Exception {

        // Looks up the singleton again in case execute runs on an instance whose initialize was
        // not called.
        if (appContext == null)
            appContext =AppCropacApplicationContext.getInstance();
        // Takes the dialog from the context each time instead of creating one, so repeated clicks
        // show the same instance.
        datosUsuarioDialog =  appContext.getDatosUsuarioDialog();
            datosUsuarioDialog.setVisible(true);
        return true;
    }

    public Icon getIcon() {
        return ICON;
    }

    /**
     * Returns a check with no conditions. initialize does not call it.
     */
    public  MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext){
        MultiEnableCheck solucion = new MultiEnableCheck();
        return solucion;
    }
}
