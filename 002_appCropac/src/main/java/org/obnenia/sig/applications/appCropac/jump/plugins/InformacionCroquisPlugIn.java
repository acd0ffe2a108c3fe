package org.obnenia.sig.applications.appCropac.jump.plugins;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.dialogs.InformacionCroquisDialog;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * JUMP plugin que muestra a pantalla el formulario de información sobre el croquis cargado.
 */
public class InformacionCroquisPlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {
  /** Logging */
  private static final Logger LOGGER = Logger.getLogger( "org.obnenia.sig.applications.appCropac.jump.plugins.InformacionCroquisPlugIn" );
  public static final ImageIcon ICON = IconLoader.icon( "Info.gif" ); //$NON-NLS-1$
  private AppCropacApplicationContext appContext;

  private InformacionCroquisDialog informacionCroquisDialog;

  /**
   * Constructor
   */
  public InformacionCroquisPlugIn() {
  } // constructor


  /**
   * Añade el botón a la barra de botones.
   *
   * @param context
   *            the context
   *
   * @throws Exception
   *             the exception
   */
  @Override
  public void initialize( PlugInContext context ) throws Exception {
    // Icon
    context.getWorkbenchFrame().getToolBar().addPlugIn( getIcon(), this, createEnableCheck( context.getWorkbenchContext() ), context.getWorkbenchContext() );
  } // initialize()


  /**
   * Ejecuta el plugin.
   * Muestra el diálogo de información del croquis con los datos actualizados.
   *
   * @param context
   *            the context
   *
   * @return true, if successful
   *
   * @throws Exception
   *             the exception
   */
  @Override
  public boolean execute( PlugInContext context ) throws Exception {
    AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
    if ( this.informacionCroquisDialog == null ) {
      this.informacionCroquisDialog = new InformacionCroquisDialog();
    }
    this.informacionCroquisDialog.limpiaTableModel();
    this.informacionCroquisDialog.rellenarTableCruce();
    this.informacionCroquisDialog.rellenarOtrosDatos();
    this.informacionCroquisDialog.setVisible( true );
    return true;
  } // execute()


  /**
   *
   * @return the icon
   *
   * @see com.vividsolutions.jump.workbench.plugin.PlugIn#getIcon()
   */
  public Icon getIcon() {
    return ICON;
  } //getIcon


//*******************************************************************************

  /**
   *
   * @return String
   */
  @Override
  public String getName() {
    return "Información del croquis actual";
  } //getName()

  /**
   *
   * @return MultiEnableCheck
   */
  public MultiEnableCheck createEnableCheck( WorkbenchContext workbenchContext ) {
    MultiEnableCheck solucion = new MultiEnableCheck();
    solucion.add( AppCropacApplicationContext.getInstance().existeCroquisCheck() );
    return solucion;
  } //createEnableCheck


//*******************************************************************************

/**
 *
 * @param string String
 */
public void setApplicationContext( String string ) {}


//*******************************************************************************

/**
 *
 * @return AbstractApplicationContext
 */
public AbstractApplicationContext getApplicationContext() {
  return this.appContext;
} //getApplicationContext


} //class
