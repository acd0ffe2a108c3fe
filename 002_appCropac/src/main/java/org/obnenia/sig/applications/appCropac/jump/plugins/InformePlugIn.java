/*
 * Adds a toolbar button that produces a plot report through an InformeCropacDialog. initialize
 * registers the button with an enable check made of two conditions from the application context
 * singleton, one about a sketch drawing and one about a sketch. execute builds the dialog on the
 * first call, with the workbench frame as owner. On every call it asks that dialog to generate the
 * parcel report, so later calls reuse the same dialog instance.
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
import org.obnenia.sig.applications.appCropac.jump.dialogs.InformeCropacDialog;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

public class InformePlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {
  private AppCropacApplicationContext appContext;
  /**
   * Created lazily on the first execute and kept for the life of the plug-in instance.
   */
  private InformeCropacDialog iDialog;

  /** Logging */
  private static final Logger LOGGER = Logger.getLogger( "org.obnenia.sig.applications.appCropac.jump.plugins.InformePlugIn" );
  private static final ImageIcon ICON = AppCropacIconLoader.icon( "informe.gif" ); //$NON-NLS-1$

//*******************************************************************************

  /**
   *
   * @param context PlugInContext
   * @throws Exception
   */
  public void initialize( PlugInContext context ) throws Exception {
    context.getWorkbenchFrame().getToolBar().addPlugIn( getIcon(), this, createEnableCheck( context.getWorkbenchContext() ), context.getWorkbenchContext() );
  } //initialize()


//*******************************************************************************

  /**
   *
   * @param context PlugInContext
   * @throws Exception
   * @return boolean
   */
  public boolean execute( PlugInContext context ) throws Exception {
    AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
    // The dialog is built once and reused, so any state it holds carries over from one report to
    // the next.
    if ( this.iDialog == null ) {
      this.iDialog = new InformeCropacDialog( context.getWorkbenchFrame(), appContext );
    } // if
    // Runs on every call, including the first one right after the dialog is created.
    this.iDialog.generarInformeParcela();
    return true;
  } //execute()


//*******************************************************************************

  /**
   *
   * @return Icon
   */
  public Icon getIcon() {
    return ICON;
  } //getIcon


//*******************************************************************************

  /**
   *
   * @return MultiEnableCheck
   */
  public MultiEnableCheck createEnableCheck( WorkbenchContext workbenchContext ) {
    // Both conditions are combined, so the button is enabled only when each of them passes.
    MultiEnableCheck solucion = new MultiEnableCheck();
    solucion.add( AppCropacApplicationContext.getInstance().existeDibujoCroquisCheck() );
    solucion.add( AppCropacApplicationContext.getInstance().existeCroquisCheck() );
    return solucion;
  } //createEnableCheck


//*******************************************************************************

  /**
   *
   * @param string String
   */
  public void setApplicationContext( String string ) {
  }


//*******************************************************************************

  /**
   *
   * @return AbstractApplicationContext
   */
  public AbstractApplicationContext getApplicationContext() {
    return this.appContext;
  } //getApplicationContext


} //class
