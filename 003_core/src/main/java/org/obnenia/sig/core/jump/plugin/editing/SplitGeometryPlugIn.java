/*
 * Adds a cursor tool for splitting features to the workbench toolbar and keeps it tied to a named
 * application context. initialize builds the tool, registers it with the combined check from
 * createEnableCheck, and hands it the context name stored so far. setApplicationContext stores the
 * name and forwards it once the tool exists, so the tool ends up with the latest name whichever
 * call comes first.
 */
package org.obnenia.sig.core.jump.plugin.editing;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;

import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;
import org.obnenia.sig.core.jump.tools.editing.SplitGeometryTool;

/**
 * Plugin que integra la herramienta de dibujado de rectas para dividir
 * elementos.
 * 
 */
public class SplitGeometryPlugIn extends AbstractPlugIn implements
        PluginWithApplicationContextIF {

    /**
     * Null until initialize runs, so a call to getIcon before that throws a NullPointerException.
     */
    private SplitGeometryTool splitGeometryTool = null;

    /**
     * Name that getApplicationContext looks up in ContextManager, not the context object itself.
     */
    private String context;

    public void initialize(PlugInContext context) throws Exception {
        splitGeometryTool = new SplitGeometryTool(new EnableCheckFactory(context
                .getWorkbenchContext()));
        context.getWorkbenchFrame().getToolBar().addCursorTool(
                splitGeometryTool.getName(), splitGeometryTool,
                createEnableCheck(context.getWorkbenchContext()));
        // Covers the case where setApplicationContext ran before initialize, when there was no
        // tool yet to forward the name to.
        splitGeometryTool.setApplicationContext(this.context);
    }

    public void setApplicationContext(String context) {
        this.context = context;
        if (splitGeometryTool != null) {
            splitGeometryTool.setApplicationContext(context);
        }
    }

    public AbstractApplicationContext getApplicationContext() {
        return ContextManager.getInstance().getApplicationContext(context);
    }

    public Icon getIcon() {
        return splitGeometryTool.getIcon();
    }

    /**
     * The tool is enabled only when all five checks pass: a task window is active, at most one
     * layer holds selected features, at least one layer is editable, exactly one feature is
     * selected, and a window with a layer manager is active.
     */
    public MultiEnableCheck createEnableCheck(WorkbenchContext workbenchContext) {
        MultiEnableCheck solucion = new MultiEnableCheck();
        EnableCheckFactory checkFactory = new EnableCheckFactory(
                workbenchContext);

        solucion.add(checkFactory.createTaskWindowMustBeActiveCheck());
        solucion.add(checkFactory
                .createOnlyOneLayerMayHaveSelectedFeaturesCheck());
        solucion
                .add(checkFactory.createAtLeastNLayersMustBeEditableCheck(MIN_LAYERS_EDITABLE));
        solucion.add(checkFactory.createExactlyNFeaturesMustBeSelectedCheck(MAX_FEATURES_SELECTED));
        solucion.add(checkFactory.createWindowWithLayerManagerMustBeActiveCheck());

        return solucion;
    }

    private static final int MIN_LAYERS_EDITABLE = 1;
    private static final int MAX_FEATURES_SELECTED = 1;
}
