/*
 * Adds a toolbar button that turns on the AnyadirOlivoTool in the map view, but only when the view
 * is zoomed in far enough. On execution the horizontal scale is read from the shared
 * AppCropacApplicationContext singleton. If its denominator is at most 5000, the tool being
 * replaced is recorded in that context and a quasimode-wrapped AnyadirOlivoTool becomes the active
 * cursor tool. Otherwise a warning dialog is shown. The button is enabled only while the context's
 * existeCroquisCheck passes.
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
import org.obnenia.sig.applications.appCropac.jump.tools.AnyadirOlivoTool;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Clase para AñadirOlivo 
 */
public class AnyadirOlivoPlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {
  private AppCropacApplicationContext appContext;
  private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.plugins.OlivoInfoPlugIn");

  private AnyadirOlivoTool anyadirOlivoTool = null;
  public static final String NAME = "Añadir Olivo";
  /**
   * Largest scale denominator at which the tool may be used. SMS_ESCALA_MINIMA shows the same
   * limit as text in the warning, so the two must be changed together.
   */
  private static final int ESCALA_MINIMA = 5000;
  private static final String SMS_ESCALA_MINIMA = "1:5.000";
  double escalaHztal;
  private Icon ICON = AppCropacIconLoader.icon("anyadirOlivo.gif");

  public void initialize(PlugInContext context) throws Exception {
    // Registers the button together with the enable check from createEnableCheck, so the workbench
    // can grey it out when that check fails.
    context.getWorkbenchFrame().getToolBar().addPlugIn(getIcon(),
        this, createEnableCheck(context.getWorkbenchContext()), context.getWorkbenchContext());   
 }


  public boolean execute(PlugInContext context)
      throws Exception {

      AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
      escalaHztal = appContext.getScale(appContext.getWorkbenchContext().getLayerViewPanel());
      // Lower denominators mean more zoom. At 1:2500 the tool is activated, since 2500 <= 5000. At
      // 1:10000 the warning is shown instead.
      if(escalaHztal <= ESCALA_MINIMA){
        
        AnyadirOlivoTool anyadirOlivoTool = new AnyadirOlivoTool();
        // Keeps a reference to the tool being replaced in the shared context before the new tool
        // takes its place.
        appContext.setCurrentCursorTool(context.getLayerViewPanel().getCurrentCursorTool());
        // Wraps the tool so the workbench's standard modifier-key quasimodes stay usable while it
        // is active.
        QuasimodeTool quasimodeTool = QuasimodeTool.addStandardQuasimodes(anyadirOlivoTool);
        if (context.getLayerViewPanel() != null) {
            context.getLayerViewPanel().setCurrentCursorTool(quasimodeTool);
        }
      }else{
        JOptionPane.showMessageDialog(new JPanel(), "Para usar esta herramienta debe acercarse más al punto de referencia.\n (Escala mínima "+SMS_ESCALA_MINIMA+")", "Atención", JOptionPane.WARNING_MESSAGE);
      }
      // Returns true in both branches, including when only the warning was shown.
      return true;
  }


  public Icon getIcon() {
    return ICON;
  }

   /**
    * Builds the check that initialize hands to the toolbar. Its only condition is the one the
    * shared context returns from existeCroquisCheck.
    */
   public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext){
        MultiEnableCheck solucion = new MultiEnableCheck();

         solucion.add(AppCropacApplicationContext.getInstance().existeCroquisCheck());
         
        return solucion;

    }
  
   public AbstractApplicationContext getApplicationContext() {
        return appContext;
    }


    public String getName() {
        return NAME;
    }

    /**
     * Ignores the given name and changes nothing.
     */
    public void setApplicationContext(String name) {
    }
}
