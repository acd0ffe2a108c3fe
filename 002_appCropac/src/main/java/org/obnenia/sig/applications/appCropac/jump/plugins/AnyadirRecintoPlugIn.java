/*
 * Adds a toolbar button that activates AnyadirRecintoTool on the map, using the same scale gate as
 * the other drawing plug-ins but with a wider limit. execute asks the AppCropacApplicationContext
 * singleton for the current horizontal scale. At a denominator of 15000 or below, the previous
 * cursor tool is stored in the context and a quasimode-wrapped AnyadirRecintoTool, built with that
 * context, is installed. Above the limit a warning naming 1:15.000 appears. Enabling depends on
 * the context's existeCroquisCheck.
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
import org.obnenia.sig.applications.appCropac.jump.tools.AnyadirRecintoTool;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Clase para AñadirRecinto
 */
public class AnyadirRecintoPlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.applications.appCropac.jump.plugins.AnyadirRecintoPlugIn");
    private AppCropacApplicationContext appContext;

    private Icon ICON = AppCropacIconLoader.icon("AddRecinto.gif");
    /**
     * Scale denominator limit. It is kept as a number for the comparison and as formatted text in
     * SMS_ESCALA_MINIMA; both must agree.
     */
    private static final int ESCALA_MINIMA = 15000;
    private static final String SMS_ESCALA_MINIMA = "1:15.000";
    double escalaHztal;
  
    public void initialize(PlugInContext context) throws Exception {
        context.getWorkbenchFrame().getToolBar().addPlugIn(getIcon(), this, createEnableCheck(context.getWorkbenchContext()), context.getWorkbenchContext());
    }

    public boolean execute(PlugInContext context) throws Exception {

        AppCropacApplicationContext appContext = AppCropacApplicationContext.getInstance();
        escalaHztal = appContext.getScale(appContext.getWorkbenchContext().getLayerViewPanel());
        // Example: at 1:12000 the tool is installed because 12000 <= 15000. At 1:20000 the dialog
        // asks the user to zoom closer.
        if(escalaHztal <= ESCALA_MINIMA){
            // The tool receives the shared context directly, unlike the variant built with no
            // arguments.
            AnyadirRecintoTool anyadirTool = new AnyadirRecintoTool(appContext);
            // Stores the outgoing cursor tool in the context before it is overwritten on the
            // panel.
            appContext.setCurrentCursorTool(context.getLayerViewPanel().getCurrentCursorTool());
            // Adds the standard quasimodes so modifier-key shortcuts keep working while this tool
            // is current.
            QuasimodeTool quasimodeTool = QuasimodeTool.addStandardQuasimodes(anyadirTool);

            if (context.getLayerViewPanel() != null) {
                context.getLayerViewPanel().setCurrentCursorTool(quasimodeTool);
            }
        }else{
            JOptionPane.showMessageDialog(new JPanel(), "Para usar esta herramienta debe acercarse más al punto de referencia.\n (Escala mínima "+SMS_ESCALA_MINIMA+")", "Atención", JOptionPane.WARNING_MESSAGE);
        }
        // Always reports success, even when the scale check failed and nothing changed.
        return true;
    }

    /**
     * Empty: the given name is not used.
     */
    public void setApplicationContext(String name) {
    }

    public AbstractApplicationContext getApplicationContext() {
        return appContext;
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getName() {
        return "Añadir recintos a croquis";
    }

    /**
     * Called from initialize. The returned check holds only the existeCroquisCheck condition
     * supplied by the shared context.
     */
    public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext) {
        MultiEnableCheck solucion = new MultiEnableCheck();

        solucion.add(AppCropacApplicationContext.getInstance().existeCroquisCheck());
        return solucion;
    }

}
