/*
 * Starts a desktop GIS session from a data catalog when the workbench starts. initialize gets the
 * user, password and application from the workbench configuration or, when any of the three is
 * missing, from a login dialog that lists only AplicacionPesada entries. It stops the JVM when no
 * application is found. The real loading happens later, in a listener that runs when the workbench
 * frame is shown. That listener opens a catalog session, builds the application context by
 * reflection, adds the active themes as layers and then creates the session's plug-ins, handing
 * each one the context name.
 */
package org.obnenia.sig.core.jump.plugin;

import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.AgrupacionCapa;
import org.obnenia.sig.core.catalog.control.Aplicacion;
import org.obnenia.sig.core.catalog.control.AplicacionPesada;
import org.obnenia.sig.core.catalog.control.Aplicacion_Modulo;
import org.obnenia.sig.core.catalog.control.Plugin;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.catalog.JUMPFachadaCatalogo;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;
import org.obnenia.sig.core.jump.plugin.dialogs.LoginDialog;

public class CatalogPlugin  extends AbstractPlugIn implements PluginWithApplicationContextIF
{
    public static Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugins.CatalogPlugin");


    private ClassLoader classLoader;
    /**
     * Name under which the application context is registered in ContextManager. It is null until
     * loadApplicationContext succeeds, and it is passed to every loaded plug-in that accepts a
     * context.
     */
    private String appContext;
    /**
     * Set only in the dialog branch of initialize; it stays null when the configuration supplies
     * the credentials.
     */
    private LoginDialog dialogo;
    /**
     * Listener attached to the workbench frame; it holds all of the deferred session loading.
     */
    ComponentListener componentListener = null;


    public CatalogPlugin()
    {
    }


    public void initialize(final PlugInContext context) throws Exception 
    {
        
        // A single catalog facade serves both the login step and the deferred listener, which
        // captures it.
        final JUMPFachadaCatalogo catalogo = new JUMPFachadaCatalogo();
        // In the dialog branch appName stays empty, so the error message for a missing application
        // then shows empty angle brackets, "<>".
        String user = "";
        String passwd = "";
        String appName = "";
        final Aplicacion aplicacion;

        // El contexto de trabajo nos permite obtener la configuración global 
        // ( si es que la hay porque se cargó a traves del fichero de configuración
        // global de Jump ) de la aplicación.
        final WorkbenchContext wkContext = context.getWorkbenchContext();
        JUMPWorkbench workbench = wkContext.getWorkbench();
        Properties prop = workbench.getConfiguration();
        Aplicacion aplication;

        // Si existe la configuración de la aplicación, recuperamos los parámetros necesarios para trabajar
        // y cargamos la aplicación correspondiente.
        if (prop != null && this.checkConfigFile(prop) )
        {
            user = prop.getProperty("USER_NAME");
            passwd = prop.getProperty("USER_PASSWORD");
            appName = prop.getProperty("APPLICATION");

            // Name lookup, ignoring case, over every catalog application, not only the
            // AplicacionPesada ones; the result is null when no name matches.
            aplication = getAplication(catalogo.getAplicaciones(),appName);
            // The password itself is not logged; only a row of question marks is.
            LOGGER.info( new StringBuffer("Cargando aplicación ").append(appName).append(" con el usuario ").append(user).append(" y el password ?????")
                               .append(" desde el fichero de configuracion").toString());
        }
        else // Si no existe la configuración mostramos un diálogo de entrada.
        {
            dialogo = new LoginDialog(context.getWorkbenchFrame(), true);

            // Sólo nos interesan las aplicaciones pesadas.
            ArrayList aplicaciones = this.filtrarPesadas(catalogo.getAplicaciones());
            LOGGER.debug(new StringBuffer("Se han encontrado ").append(aplicaciones.size()).append(" aplicaciones pesadas.").toString());

            // The list must be given to the dialog before it is shown; user, password and chosen
            // application are read after setVisible returns.
            dialogo.initialize(aplicaciones);
            dialogo.setVisible(true);
            user = dialogo.getUsuario();
            passwd = dialogo.getPassword();
            aplication = dialogo.getAplicacion();

            LOGGER.info( new StringBuffer("Cargando aplicación ").append(aplication.getNombre()).append(" con el usuario ").append(user).append(" y el password ?????")
                               .append(" desde el dialogo").toString());
        }
        // Final copies, because the anonymous listener below captures these values and runs later.
        final String usuario = user;
        final String password = passwd;
        aplicacion = aplication;

        // Si la aplicación es errónea, mostramos un mansaje al usuario
        if ( aplicacion == null)
        {
            String errorMessage = new StringBuffer("La aplicación <").append(appName).append("> es incorrecta. ")
                                   .append("Compruebe los parámetros de configuración de la misma.").toString();

            LOGGER.error(errorMessage);

            JOptionPane.showMessageDialog(context.getWorkbenchFrame(), errorMessage,
                                          "Aplicación errónea", JOptionPane.ERROR_MESSAGE);


            System.exit(-1);
        }
        // All loading happens here, on the AWT event thread, once the workbench frame is shown;
        // initialize returns right after the listener is added.
        componentListener = new ComponentAdapter()
        {
           public void componentShown( ComponentEvent e )
           {
                try{
                    // Takes whichever internal frame is active at that moment, maximises it and
                    // renames it before layers are added.
                    JInternalFrame ventanaInternaJump  = context.getWorkbenchFrame().getActiveInternalFrame();
                    ventanaInternaJump.setMaximum(true);
                    ventanaInternaJump.setTitle("Ventana 1");
                    context.getWorkbenchFrame().activateFrame(ventanaInternaJump);

                    context.getWorkbenchContext().getLayerManager();
                    LOGGER.info("Cargando el catalogo de datos");

                    // el catalogo es el abierto en initialize
                    LOGGER.info("Catalogo de datos cargado con exito");

                    LOGGER.info("Creando una nueva sesion");
                    // Opens a catalog session for the captured credentials and the application's
                    // id. A null session skips the layer and plug-in loading, but the frame is
                    // still activated.
                    SesionGis gisSession = catalogo.getNewSessionGIS(usuario, password, aplicacion.getId());

                    LOGGER.info("Cargando el contexto");
                    // The context is built and registered before any layer or plug-in is added;
                    // this also sets appContext, which loadPlugInClasses hands to the plug-ins.
                    JumpApplicationContext absAppContext = loadApplicationContext((AplicacionPesada)aplicacion);

                    if ( gisSession != null )
                    {
                        LOGGER.info("Cargando los temas de la sesion");
                        ThemeGIS[] temas = gisSession.getTemasOrdenados();

                            // Recorremos los temas empezando por el que está en la última posición.
                            for ( int i = temas.length -1 ; i >= 0  ; i--)
                            {
                                ThemeGIS tema = temas[i];
                                // Inactive themes are skipped and get no layer.
                                if ( tema.getActivo() )
                                {
                                    // The catalog creates the workbench layer from the theme's
                                    // layer name with its editable and visible flags; the
                                    // application context gets the editable and selectable flags.
                                    Layer capa = catalogo.addLayer(tema.getLayer().getNombre(), context.getWorkbenchContext(), tema.getEsEditable(), tema.getVisible());
                                    absAppContext.addLayer(capa,
                                                          tema.getEsEditable(), tema.getEsSeleccionable());
                                    // Only a created layer is recorded in the application model
                                    // and placed in a category.
                                    if ( capa != null )
                                    {
                                        // la capa entra en el LayerManager, en la categoria de su agrupacion
                                        absAppContext.getAppModelLayers().add(tema.getLayer());
                                        AgrupacionCapa agrupacion = tema.getLayer().getAgrupacion();
                                        // A theme whose layer has no grouping goes to
                                        // JUMPFachadaCatalogo.DEFAULT_CATEGORY.
                                        absAppContext.activateLayer(capa, agrupacion != null ? agrupacion.getNombre() : JUMPFachadaCatalogo.DEFAULT_CATEGORY,
                                                                    context.getWorkbenchContext().getLayerManager());
                                    }
                                }
                            }
                        LOGGER.info("Temas cargados con exito");

                        // Obtenemos los plugins
                        LOGGER.info( "Cargando la lista de plugines");
                        // Modules are turned into plug-ins only after the context exists, so
                        // appContext is already set when they receive it.
                        ArrayList listaModulos = gisSession.getModulos();
                        loadPlugInClasses(listaModulos, context.getWorkbenchContext());

                        LOGGER.info("Lista de plugines cargadas");

                        LOGGER.info("Inicializamos el contexto");

                    }

                    // Activated again so that this frame is the active one after layers and
                    // plug-ins have been added.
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

        // Attaching the listener is the last step; nothing is loaded until the workbench frame
        // fires componentShown.
        context.getWorkbenchFrame().addComponentListener(componentListener);
    }

    //**************************************************************************
    //      M E T O D O   :   F I L T R A R _ P E S A D A S
    //**************************************************************************
    /** Obtiene una lista de aplicaciones y se queda solo con las pesadas.
     */
    private ArrayList filtrarPesadas(List aplicaciones)
    {
        ArrayList solucion = new ArrayList();
        Iterator iter = aplicaciones.iterator();
        Aplicacion app;

        while (iter.hasNext() )
        {
            app = (Aplicacion)iter.next();
            if ( app instanceof AplicacionPesada)
            {
                solucion.add(app);
            }
        }
        return solucion;
    }



    //**************************************************************************
    //      M E T O D O   :   L O A D _ P L U G _ I N _ C L A S S E S
    //**************************************************************************
    /** Carga los plugins del catalogo de datos.
     */
    final void loadPlugInClasses(List listaModulos, WorkbenchContext context) throws Exception
    {
        Plugin item;
        PlugIn plugIn;
        Class plugInClass;

        Iterator iter = listaModulos.iterator();
        Aplicacion_Modulo apMod;

        while( iter.hasNext() )
        {
            apMod = (Aplicacion_Modulo)iter.next();
            item = (Plugin)apMod.getModulo();
            // A continuación se carga la clase con el nombre especificado, y se registra el PlugIn.
            try
            {
                // Obtenemos el plugin
                plugInClass = Class.forName(item.getClassName());

                plugIn = (PlugIn)plugInClass.newInstance();
                
                // The context name is set before the plug-in's initialize is called.
                if (plugIn instanceof PluginWithApplicationContextIF){
                ((PluginWithApplicationContextIF)plugIn).setApplicationContext(appContext);
                }
                
                // Registramos el plugin
                plugIn.initialize(new PlugInContext(context, null, null, null, null));
                // A module flagged with addSeparator gets a tool bar separator right after its
                // plug-in is initialised.
                if ( apMod.getAddSeparator())
                {
                    context.getWorkbench().getFrame().getToolBar().addSeparator();
                }
            }
            catch (ClassNotFoundException ex)
            {
                LOGGER.error( new StringBuffer("La clase ").append(item.getClassName()).append(" no ha sido encontrada").toString(), ex);
            }

            LOGGER.info(new StringBuffer("El plugin ").append(item.getClassName()).append(" ha sido registrado").toString());
        }

    }


    /**
     * Creates the class named by the application through its (URL, String) constructor, passing a
     * null URL and the application name. On success the context is registered in ContextManager
     * under that name and the name is kept in appContext. Any reflective failure is logged and
     * null is returned, which leaves appContext unchanged.
     */
    final JumpApplicationContext loadApplicationContext(AplicacionPesada aplicacion)
    {
        Class contexto;

        try
        {

            // Nombre completo de la clase que implementa el contexto de la aplicación
            contexto = Class.forName(aplicacion.getContextClassName());
             
            // Cargamos el contexto de la applicación.
            JumpApplicationContext appContext = (JumpApplicationContext)contexto.getConstructor(new Class[] {URL.class, String.class})
                                                   .newInstance(new Object[] {null, aplicacion.getNombre()});

            ContextManager.getInstance().setApplicationContext(aplicacion.getNombre(), appContext);
            setApplicationContext(aplicacion.getNombre());
            return appContext;
        } catch (IllegalAccessException ex)
        {
            LOGGER.error("", ex);
        } catch (InstantiationException ex)
        {
            LOGGER.error("", ex);
        } catch (ClassNotFoundException ex)
        {
            LOGGER.error("", ex);
        } catch (NoSuchMethodException ex)
        {
            LOGGER.error("", ex);
        } catch (InvocationTargetException ex)
        {
            LOGGER.error("", ex);
        }
        

        return null;
    }

    public void setApplicationContext(String context) {
        appContext = context;
    }

    /**
     * Only presence is checked: a key set to an empty string still counts, so an empty APPLICATION
     * reaches getAplication.
     */
    private boolean checkConfigFile(Properties prop)
    {
        boolean solucion = true;

        // Si no tenemos alguno de los parámetros que necesitamos, forzamos a que se pida uno desde un dialogo
        if ( prop.getProperty("USER_NAME") == null ||
             prop.getProperty("USER_PASSWORD") == null ||
             prop.getProperty("APPLICATION") == null )
        {
            solucion = false;
        }
            
        return solucion;
    }

    /**
     * Returns the first application whose name equals appName ignoring case, so "Demo" matches
     * "DEMO"; the result is null when nothing matches or the list is empty.
     */
    private Aplicacion getAplication(List aplicaciones, String appName)
    {
        Aplicacion app = null;
        Aplicacion item;
        boolean enc = false;
        Iterator iter = aplicaciones.iterator();

        while( iter.hasNext() && !enc)
        {
            item = (Aplicacion)iter.next();
            if ( item.getNombre().equalsIgnoreCase(appName))
            {
                app = item;
                enc = true;
            }
        }

        return app;
    
    }

    /**
     * Looks the context up by the stored name; before a context has been loaded appContext is null
     * and the result is whatever ContextManager returns for null.
     */
    public AbstractApplicationContext getApplicationContext() {
        return ContextManager.getInstance().getApplicationContext(appContext);
    }
    

}
