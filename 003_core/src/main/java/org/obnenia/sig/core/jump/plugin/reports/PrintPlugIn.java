/*
 * Toolbar button that opens a map print dialog. The dialog is built on the first execute and
 * reused after that. Every execute refreshes it with the currently visible layers and the envelope
 * of the current view before showing it, so the dialog reflects the map as it stands when the
 * button is clicked.
 */
package org.obnenia.sig.core.jump.plugin.reports;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.jump.images.IconLoader;
import org.obnenia.sig.core.jump.plugin.dialogs.PrintDialog;

public class PrintPlugIn extends AbstractPlugIn {
    private static final Logger LOGGER = Logger
            .getLogger("org.obnenia.sig.core.jump.plugin.reports.PrintPlugIn");

    private static final ImageIcon ICON = IconLoader.icon("print.gif");

    private static final String NAME = "Imprimir mapa";

    private PrintDialog dialogo;

    public PrintPlugIn() {
    }

    public void initialize(PlugInContext context) throws Exception {
        // Passes null as the enable check, so the button has no enabling conditions.
        context.getWorkbenchFrame().getToolBar().addPlugIn(getIcon(), this,
                null, context.getWorkbenchContext());
    }

    public boolean execute(PlugInContext context) throws Exception {
        /*
         * Iniciación del diálogo
         */
        if (dialogo == null) {
            dialogo = new PrintDialog(context.getWorkbenchFrame(), false);
        }
        /*
         * Pasamos los parámetros al diálogo
         */
        List layers = context.getLayerManager().getVisibleLayers(true);
        // Envelope of the viewport in model coordinates, which is the map extent currently on
        // screen.
        Envelope vista = context.getLayerViewPanel().getViewport()
                .getEnvelopeInModelCoordinates();
        dialogo.setLayersJob(layers);
        dialogo.setVista(vista);

        dialogo.setVisible(true);

        return true;
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getName() {
        return NAME;
    }
}
