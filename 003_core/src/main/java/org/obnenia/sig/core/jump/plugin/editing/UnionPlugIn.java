/*
 * Merges the features selected in one layer into a single feature whose geometry is the union of
 * theirs, as a toolbar button on the workbench. execute only shows a modal confirmation dialog and
 * returns true when OK is pressed; the workbench then calls run on a task thread to do the merge.
 * union reads the selection from the application context named by the key stored through
 * setApplicationContext, clears the selection, replaces the originals in the selected layer with
 * the new feature and selects that feature.
 */
package org.obnenia.sig.core.jump.plugin.editing;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.task.TaskMonitor;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.plugin.ThreadedPlugIn;
import com.vividsolutions.jump.workbench.ui.GUIUtil;
import com.vividsolutions.jump.workbench.ui.MultiInputDialog;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;
import com.vividsolutions.jump.workbench.ui.plugin.ClearSelectionPlugIn;
import com.vividsolutions.jump.workbench.ui.task.TaskMonitorManager;

import java.util.Arrays;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Fusiona en un sólo elemento todos los elementos seleccionados.
 * 
 * 
 */
public class UnionPlugIn extends AbstractPlugIn implements PluginWithApplicationContextIF, ThreadedPlugIn {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.editing.UnionPlugIn");

    private static final String LAYER = "Layer";

    private MultiInputDialog dialog;

    /**
     * Key handed to ContextManager by getApplicationContext; it stays null until
     * setApplicationContext is called.
     */
    private String context;
    
    public UnionPlugIn() {
    }

    /**
     * Installs a new TaskMonitorManager on the toolbar before adding the button, and attaches the
     * enable check so the button works only when the conditions in createEnableCheck hold.
     */
    public void initialize(PlugInContext context) throws Exception {
        context.getWorkbenchFrame().getToolBar().setTaskMonitorManager(
                new TaskMonitorManager());
        context.getWorkbenchFrame().getToolBar().addPlugIn(getIcon(), this,
                createEnableCheck(context.getWorkbenchContext()),
                context.getWorkbenchContext());
    }

    public boolean execute(PlugInContext context) throws Exception {
        initDialog(context);
        dialog.setVisible(true);

        if (!dialog.wasOKPressed()) {
            return false;
        }

        return true;
    }

    /**
     * A new modal dialog is built on every execute; it has no input fields and only asks for
     * confirmation.
     */
    private void initDialog(PlugInContext context) {
        dialog = new MultiInputDialog(context.getWorkbenchFrame(),
                "Union", true);

        dialog
                .setSideBarDescription("\u00bfDesea realizar la union de los elementos seleccionados?");
        GUIUtil.centreOnWindow(dialog);
    }

    /**
     * Any failure in union is logged with its stack trace and replaced by an exception carrying a
     * fixed user-facing message.
     */
    public void run(TaskMonitor monitor, PlugInContext context) throws Exception {
        try {
            union(monitor, context);
        } catch (Exception ex) {
            LOGGER.error("", ex);
            throw new Exception(
                    "Se ha producido un error en la unión de elementos");
        }
    }

    private void union(TaskMonitor monitor, PlugInContext context) throws Exception {
        monitor.allowCancellationRequests();
        monitor.report("Realizando la unión...");

        Geometry currUnion = null;
        // Starts at 1 so progress reads 1 of n up to n of n.
        int count = 1;
        
        AbstractApplicationContext contexto = getApplicationContext();
        Feature[] featuresSelected = contexto.getSelectedFeatures();
        
        // A null or empty selection ends the task without clearing the selection or changing any
        // layer.
        if(featuresSelected == null || featuresSelected.length <= 0){
        	return;
        }
        
        // The merged feature takes the schema of the first selected feature.
        FeatureSchema esquema = featuresSelected[0].getSchema();
        
        // Geometries are folded left: with A, B and C the result is A, then A∪B, then (A∪B)∪C.
        for (int i=0; i<featuresSelected.length; i++) {
        	Feature f = featuresSelected[i];
            Geometry geom = f.getGeometry();
            if (currUnion == null) {
                currUnion = geom;
            } else {
                currUnion = currUnion.union(geom);
            }
            monitor.report(count++, featuresSelected.length, "features");
        }
        
        /*
         * Deseleccionaremos los elementos seleccionados, pues ya han sido tratados.
         */
        new ClearSelectionPlugIn().execute(context);
        
        /*
         * Insertaremos la fusión y la seleccionamos para poder continuar 
         * con otras herramientas.
         */
        BasicFeatureWithPK feature = new BasicFeatureWithPK(esquema);
        feature.setGeometry(currUnion);

        // Assumes the application context is a JumpApplicationContext; any other type makes this
        // cast throw, which run reports as a merge error.
        Layer capaDeTrabajo = ((JumpApplicationContext) contexto).getSelectedLayer();

        // When the layer labels its features, the label attribute of the new feature is set to
        // "Sin Valor", since it has no other attribute values.
        if (capaDeTrabajo != null && capaDeTrabajo.getLabelStyle().isEnabled()) {
            feature.setAttribute(
            		capaDeTrabajo.getLabelStyle()
                            .getAttribute(), "Sin Valor");
        }

        // Without a selected layer the originals stay in place and the merged feature is selected
        // without being added to any layer.
        if (capaDeTrabajo != null) {
            capaDeTrabajo.getFeatureCollectionWrapper().removeAll(Arrays.asList(featuresSelected));
            capaDeTrabajo.getFeatureCollectionWrapper().add(feature);
        }
        
        contexto.selectFeatures(new Feature[]{feature});
    }

    public Icon getIcon() {
        return IconLoader.icon("Object.gif");
    }
    
    public void setApplicationContext(String context) {
        this.context = context;
    }

    public AbstractApplicationContext getApplicationContext() {
        return ContextManager.getInstance().getApplicationContext(context);
    }
    
    /**
     * Requires an active task window with a layer manager, selected features in only one layer,
     * and at least two selected features, so a merge always has something to combine.
     */
    public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext) {
        MultiEnableCheck solucion = new MultiEnableCheck();
        EnableCheckFactory checkFactory = new EnableCheckFactory(
                workbenchContext);

        solucion.add(checkFactory.createTaskWindowMustBeActiveCheck());
        solucion
                .add(checkFactory.createOnlyOneLayerMayHaveSelectedFeaturesCheck());
        solucion.add(checkFactory
                .createAtLeastNFeaturesMustHaveSelectedItemsCheck(2));
        solucion.add(checkFactory
                .createWindowWithLayerManagerMustBeActiveCheck());
        return solucion;
    }

}
