/*
 * Puts a cursor tool for measuring the distance between two points on the toolbar; the tool does
 * the measuring, so execute only returns true.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.jump.tools.MedirDistanciaTool;

/**
 * Cálculo de la distancia existente entre dos puntos.
 * 
 */
public class MedirDistanciaPlugIn extends AbstractPlugIn {
    private static final Logger LOGGER = Logger
            .getLogger("org.obnenia.sig.core.jump.plugin.utils.MedirDistanciaPlugIn");

    /**
     * Package-private, and null until initialize creates the tool.
     */
    MedirDistanciaTool medirDistancia = null;

    public void initialize(PlugInContext context) throws Exception {
        medirDistancia = new MedirDistanciaTool();
        context.getWorkbenchFrame().getToolBar().addCursorTool(
                medirDistancia.getName(), medirDistancia);
    }

    public boolean execute(PlugInContext context) throws Exception {

        return true;
    }

    /**
     * Delegates to the tool, so it must not be called before initialize has run.
     */
    public Icon getIcon() {
        return medirDistancia.getIcon();
    }
}
