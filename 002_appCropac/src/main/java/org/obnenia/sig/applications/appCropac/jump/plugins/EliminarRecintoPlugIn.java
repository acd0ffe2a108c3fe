/*
 * Adds a toolbar button that installs a cursor tool for removing sketch enclosures, but only while
 * the map view is zoomed in to 1:15.000 or closer. initialize registers the button together with
 * the enable check built by createEnableCheck. execute reads the current scale through the
 * application context singleton. It then either wraps a new EliminarRecintoTool in the standard
 * quasimodes and makes it the layer view's cursor tool, or shows a warning dialog. Before the
 * cursor tool is replaced, the one currently active is stored in the application context.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.cursortool.QuasimodeTool;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.AppCropacApplicationContext;
import org.obnenia.sig.applications.appCropac.jump.images.AppCropacIconLoader;
import org.obnenia.sig.applications.appCropac.jump.tools.EliminarRecintoTool;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

public class EliminarRecintoPlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {
  /** Logging */
  private static final Logger LOGGER = Logger.getLogger( "org.obnenia.sig.applications.appCropac.jump.plugins.EliminarRecintoPlugIn" );
  private AppCropacApplicationContext appContext;
  private Icon ICON = AppCropacIconLoader.icon( "EliminarRecinto.gif" );
  /**
   * Largest scale denominator at which the tool may be used; a smaller denominator means a closer
   * view.
   */
  private static final int ESCALA_MINIMA = 15000;
  /**
   * Readable form of ESCALA_MINIMA quoted in the warning; the two values are kept in step by hand.
   */
  private static final String SMS_ESCALA_MINIMA = "1:15.000";
  /**
   * Scale denominator read on the most recent execute call; it stays set between calls.
   */
  double escalaHztal;

//*******************************************************************************

  /**
   *
   * @param context PlugInContext
   * @throws Exception
   */
  public void initialize( PlugInContext context ) throws Exception {
    // The toolbar button is enabled or disabled according to the check built by createEnableCheck.
    context.getWorkbenchFrame().getToolBar().addPlugIn( getIcon(), this, createEnableCheck( context.getWorkbenchContext() ), context.getWorkbenchContext() );
  } //initialize


//*******************************************************************************

  /**
   *
   * @param context PlugInContext
   * @throws Exception
   * @return boolean
   */
  public boolean execute( PlugInContext context ) throws Exception {
    AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
    // Sólo se activa si la escala horizontal es '<=' que la escala mínima de operación
    this.escalaHztal = appContext.getScale( appContext.getWorkbenchContext().getLayerViewPanel() );
    // Example: at 1:10.000 the value is 10000, which passes and installs the tool; at 1:20.000 the
    // value 20000 fails and the warning is shown. Exactly 15000 is accepted.
    if ( this.escalaHztal <= ESCALA_MINIMA ) {
      // A new tool is built on each accepted call; none is reused across calls.
      EliminarRecintoTool quitarTool = new EliminarRecintoTool( appContext );
      // Quasimode tool
      appContext.setCurrentCursorTool( context.getLayerViewPanel().getCurrentCursorTool() );
      // The standard quasimodes let held keys switch temporarily to other workbench tools while
      // the removal tool stays current.
      QuasimodeTool quasimodeTool = QuasimodeTool.addStandardQuasimodes( quitarTool );
      if ( context.getLayerViewPanel() != null ) {
        context.getLayerViewPanel().setCurrentCursorTool( quasimodeTool );
      }
    } else {
      // On this path no cursor tool is changed; the message quotes SMS_ESCALA_MINIMA rather than
      // formatting ESCALA_MINIMA.
      JOptionPane.showMessageDialog( new JPanel(),
                                     "Para usar esta herramienta debe acercarse más al punto de referencia.\n (Escala mínima " + SMS_ESCALA_MINIMA + ")",
                                     "Atención", JOptionPane.WARNING_MESSAGE );
    }
    // True is returned on both paths, including when the scale check refuses the tool.
    return true;
  } //execute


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
    return appContext;
  } //getApplicationContext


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
   * Recupera el nombre del plugin.
   *
   * @return String
   */
  public String getName() {
    return "Eliminar recintos de croquis";
  } //getName


//*******************************************************************************

  /**
   *
   * @return MultiEnableCheck
   */
  public MultiEnableCheck createEnableCheck( WorkbenchContext workbenchContext ) {
    // Holds one condition, taken from the application context singleton and named for the
    // existence of a sketch.
    MultiEnableCheck solucion = new MultiEnableCheck();
    solucion.add( AppCropacApplicationContext.getInstance().existeCroquisCheck() );
    return solucion;
  } //createEnableCheck


} //class
