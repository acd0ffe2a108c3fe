/*
 * Starts a fixed demo application when the workbench starts. The constructor initialises the
 * DemoApplicationContext singleton under the name "demo". initialize finds the catalog application
 * for that context and takes the credentials from the workbench configuration, or from a login
 * dialog when the configuration lacks them. Loading waits for a listener: once the workbench frame
 * is shown, it opens a new maximised task frame and passes context, credentials and application to
 * the demo context's loadApplication.
 */
package org.obnenia.sig.core.jump.plugin;

import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.TaskFrame;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyVetoException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.Aplicacion;
import org.obnenia.sig.core.jump.catalog.JUMPFachadaCatalogo;
import org.obnenia.sig.core.jump.context.DemoApplicationContext;
import org.obnenia.sig.core.jump.plugin.dialogs.LoginDialog;

public class DemoPlugIn extends AbstractPlugIn
{
    DemoApplicationContext contexto;
    static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.DemoPlugIn");


    /**
     * The context must exist before initialize runs, since initialize reads its name and the
     * static catalog.
     */
    public DemoPlugIn()
    {
        DemoApplicationContext.initialize("demo");
        contexto = DemoApplicationContext.getInstance();
    }

    public void initialize(final PlugInContext context) throws Exception
    {
        DemoApplicationContext contexto = this.contexto;
        JUMPFachadaCatalogo catalogo = DemoApplicationContext.catalog;
        String user = "";
        String passwd = "";
        String appName = "";
        final Aplicacion aplicacion;

        // The application is fixed by the context's name, so only the credentials come from the
        // configuration or the dialog.
        Aplicacion aplication = catalogo.getAplicacion(contexto.getContext());
        // El contexto de trabajo nos permite obtener la configuración global
        // ( si es que la hay porque se cargó a traves del fichero de configuración
        // global de Jump ) de la aplicación.
        final WorkbenchContext wkContext = context.getWorkbenchContext();
        JUMPWorkbench workbench = wkContext.getWorkbench();
        Properties prop = workbench.getConfiguration();

        // Si existe la configuración de la aplicación, recuperamos los parámetros necesarios para trabajar
        // y cargamos la aplicación correspondiente.
        if (prop != null && contexto.checkConfigFile(prop) )
        {
            user = prop.getProperty("USER_NAME");
            passwd = prop.getProperty("USER_PASSWORD");
        }
        else // Si no existe la configuración mostramos un diálogo de entrada.
        {
            // The dialog is shown without an application list; only user and password are read
            // from it.
            LoginDialog dialogo = new LoginDialog(context.getWorkbenchFrame(), true);

            dialogo.setVisible(true);
            user = dialogo.getUsuario();
            passwd = dialogo.getPassword();

            LOGGER.info( new StringBuffer("Cargando aplicación ").append(aplication.getNombre()).append(" con el usuario ").append(user).append(" y el password ?????")
                               .append(" desde el dialogo").toString());
        }
        final String usuario = user;
        final String password = passwd;
        aplicacion = aplication;

        ComponentListener componentListener = new ComponentAdapter()
        {

           public void componentShown( ComponentEvent e )
           {
                try{
                    // A new task frame is created for the session instead of reusing the active
                    // one.
                    TaskFrame ventanaInternaJump = context.getWorkbenchFrame().addTaskFrame();
                    context.getWorkbenchFrame().activateFrame(ventanaInternaJump);

                    ventanaInternaJump.setMaximum(true);
                    ventanaInternaJump.setTitle("Ventana 1");

                    // DemoPlugIn.this reaches the field, because initialize hides it behind a
                    // local variable of the same name.
                    DemoPlugIn.this.contexto.loadApplication(context, usuario, password, aplicacion);

                    context.getWorkbenchFrame().activateFrame(ventanaInternaJump);

                }catch( PropertyVetoException ex)
                {
                    LOGGER.error("", ex);
                }catch( Exception ex)
                {
                    LOGGER.error("", ex);
                }
           }

        };

        // Nothing is loaded until the workbench frame fires componentShown.
        context.getWorkbenchFrame().addComponentListener(componentListener);
    }
}
