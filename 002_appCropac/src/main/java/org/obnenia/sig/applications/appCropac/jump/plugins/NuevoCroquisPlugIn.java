package org.obnenia.sig.applications.appCropac.jump.plugins;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.dialogs.NuevoCroquisDialog;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;
import org.obnenia.sig.applications.appCropac.jump.tools.NuevoCroquisTool;

/**
 * Plugin que inicia la definición de un nuevo croquis, descartando el actual si el usuario
 * lo confirma, y muestra el diálogo de nuevo croquis.
 */
public class NuevoCroquisPlugIn extends AbstractPlugIn {
  /** Logging */
  private static final Logger LOGGER = Logger.getLogger( "org.obnenia.sig.applications.appCropac.jump.plugins.NuevoCroquisPlugIn" );
  NuevoCroquisTool nuevoTool = null;
  public static final ImageIcon ICON = AppCropacIconLoader.icon( "nuevoCroquis.gif" ); //$NON-NLS-1$
  private AppCropacApplicationContext appContext;
  private NuevoCroquisDialog nuevoCroquisDialog;
  private boolean inicializaDefinicion = false;
  private boolean inicializaCroquis = false;

//*******************************************************************************

  /**
   * Obtiene el contexto de la aplicación y añade el botón a la barra de botones.
   *
   * @param context
   *            the context
   *
   * @throws java.lang.Exception
   *             Si algún problema aparece.
   */
  public void initialize( PlugInContext context ) throws Exception {
    this.appContext = AppCropacApplicationContext.getInstance();
    context.getWorkbenchFrame().getToolBar()
           .addPlugIn( getIcon(), this, null, context.getWorkbenchContext() );
  } //initialize


//*******************************************************************************

  /**
   *
   * @param context PlugInContext
   * @throws Exception
   * @return boolean
   */
  public boolean execute( PlugInContext context ) throws Exception {
    if ( this.appContext == null ) {
      this.appContext = AppCropacApplicationContext.getInstance();
    } // if
    if ( appContext.getCroquis() != null ) {
      int respuesta = JOptionPane.showConfirmDialog( new JFrame(),
                                                     "¿Desea abandonar la definición de parcela agrícola actual y comenzar una nueva?",
                                                     "Atención", JOptionPane.OK_CANCEL_OPTION );
      if ( respuesta == JOptionPane.OK_OPTION ) {
        this.inicializaDefinicion = true;
        this.appContext.setCroquis( null ); // Objeto Croquis asociado
        this.appContext.refrescaCropacToolBox(); // refresco de los botones del plugin
        this.appContext.resetCapaCroquis();
        this.appContext.refreshJump();
      } else {
        this.inicializaDefinicion = false;
      }
    } // if selección de croquis previo
    this.nuevoCroquisDialog = appContext.getNuevoCroquisDialog();
    if ( this.inicializaDefinicion ) {
      this.nuevoCroquisDialog.inicializaDatos( context.getWorkbenchContext() );
    }
    this.nuevoCroquisDialog.setVisible( true ); // Lanza el diálogo
    return true;
  } //execute


//*******************************************************************************

  /**
   *
   * @return Icon
   */
  public Icon getIcon() {
    return ICON;
  } // getIcon


//*******************************************************************************

  /**
   * Recupera el nombre del plugin
   */
  public String getName() {
    return "Nuevo croquis";
  } //getName


//*******************************************************************************

  /**
   * TODO: No se hace uso de createEnableCheck() para hacer el botón visible
   *
   * @return MultiEnableCheck
   */
  public MultiEnableCheck createEnableCheck( WorkbenchContext workbenchContext ) {
    MultiEnableCheck solucion = new MultiEnableCheck();
    solucion.add( AppCropacApplicationContext.getInstance().createUsuarioCheck() );
    return solucion;
  } //createEnableCheck


} //class
