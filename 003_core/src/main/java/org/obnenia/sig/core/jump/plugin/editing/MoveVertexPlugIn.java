/*
 * Registers the framework's MoveVertexTool as a toolbar cursor tool named "Mover Vértice",
 * governed by this plugin's enablement rules. The editing happens inside the tool once the user
 * picks it; execute does nothing and returns true.
 */
package org.obnenia.sig.core.jump.plugin.editing;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.cursortool.editing.MoveVertexTool;
import com.vividsolutions.jump.workbench.ui.images.IconLoader;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class MoveVertexPlugIn extends AbstractPlugIn {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.MoveVertexPlugIn");


    public void initialize(PlugInContext context) throws Exception {
        //Para que se habilite el botón de la barra de herramientas.
        context.getWorkbenchFrame().getToolBar().addCursorTool("Mover Vértice", new MoveVertexTool(new EnableCheckFactory(context.getWorkbenchContext())),
                createEnableCheck(context.getWorkbenchContext()));
    }

    public boolean execute(PlugInContext context) throws Exception {
        return true;
    }

    public Icon getIcon() {
        return IconLoader.icon("MoveVertex.gif");
    }

    /**
     * The tool is enabled only when all five checks pass: an active task window, at least one
     * editable layer, selected features on no more than one layer, at least one feature with
     * selected items, and an active window with a layer manager.
     */
    public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext) {
        MultiEnableCheck solucion = new MultiEnableCheck();
        EnableCheckFactory checkFactory = new EnableCheckFactory(workbenchContext);
        solucion.add(checkFactory.createTaskWindowMustBeActiveCheck());
        solucion.add(checkFactory.createAtLeastNLayersMustBeEditableCheck(1));
        solucion.add(checkFactory.createOnlyOneLayerMayHaveSelectedFeaturesCheck());
        solucion.add(checkFactory.createAtLeastNFeaturesMustHaveSelectedItemsCheck(1));
        solucion.add(checkFactory.createWindowWithLayerManagerMustBeActiveCheck());

        return solucion;
    }

}
