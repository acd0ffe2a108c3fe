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
import org.obnenia.sig.applications.appCropac.jump.dialogs.ProcesaXmlDialog;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

public class ProcesaXmlPlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {
  // Clases y variables
  public static final ImageIcon ICON = IconLoader.icon( "Open.gif" ); //$NON-NLS-1$
  public static final String NAME = "Procesar fichero XML"; //$NON-NLS-1$
  private AppCropacApplicationContext appContext;

  private static final Logger LOGGER = Logger.getLogger( "org.obnenia.sig.applications.appCropac.jump.plugins.ProcesaXmlPlugIn" );
  private ProcesaXmlDialog dialogo;

  /**
   * Constructor
   */
  public ProcesaXmlPlugIn() {
  } // constructor

  /**
   *
   * @param context
   *            PlugInContext
   * @throws Exception
   */
  public void initialize( PlugInContext context ) throws Exception {
  } // initialize

  /**
   * Muestra el cuadro de diálogo de procesado del fichero XML, creándolo la primera vez.
   *
   * @param context
   *            the context
   *
   * @throws Exception
   *             the exception
   */
  public boolean execute( PlugInContext context ) throws Exception {
    if ( this.dialogo == null ) {
      this.dialogo = new ProcesaXmlDialog( context.getWorkbenchFrame(), true );
    }
    this.dialogo.setVisible( true );
    return true;
  } // execute()


  /**
   * Devuelve el icon del botón correspondiente al plugin definido por la clase.
   *
   * @return Icon
   */
  public Icon getIcon() {
    return ICON;
  } //getIcon()


  /**
   *
   * @return MultiEnableCheck
   */
  public MultiEnableCheck createEnableCheck( WorkbenchContext workbenchContext ) {
    return null;
  } //createEnableCheck()


  /**
   * @return String
   */
  public String getName() {
    return NAME;
  } // getName()


  /**
   *
   * @param context String
   */
  public void setApplicationContext( String context ) {
  } // setApplicationContext


  /**
   *
   * @return AbstractApplicationContext
   */
  public AbstractApplicationContext getApplicationContext() {
    return null;
  } // getApplicationContext


} // ProcesaXmlPlugIn class
