/*
 * Draws a scale bar near the top-left corner of the map view after every repaint. initialize
 * registers the plugin as a listener of the layer view panel. Each painted callback derives pixels
 * per model unit from the panel and the current extent, and dibujaEscala then draws five
 * alternating red and white segments with a length label. The selection and cursor callbacks do
 * nothing.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.LayerViewPanelListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JDialog;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

/**
 * Dibuja una barra de escala sobre la vista del mapa cada vez que se pinta.
 * 
 * 
 */
public class MostrarEscalaPlugIn extends AbstractPlugIn implements
        PluginWithApplicationContextIF, LayerViewPanelListener {

    private static final Logger LOGGER = Logger
            .getLogger("org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.MostrarEscalaPlugIn");

    String contexto;

    PlugInContext context;

    JDialog dialog;

    private static final String NAME = "Localizador de parcelas SIGPAC";

    public void initialize(PlugInContext context) throws Exception {
        context.getWorkbenchContext().getLayerViewPanel().addListener(this);
        this.context = context;
    }

    public boolean execute(PlugInContext context) throws Exception {
        return true;
    }

    public String getName() {
        return NAME;
    }

    public void setApplicationContext(String contexto) {
        this.contexto = contexto;
    }

    public AbstractApplicationContext getApplicationContext() {
        return ContextManager.getInstance().getApplicationContext(contexto);
    }

    /**
     * Worked example: for a view 3000 units wide, log10(3000 / 30) = 2, so deltaReal is 100 units,
     * each segment is 100 * f pixels long, and the label reads "500 m". For widths below about 9.5
     * units the exponent rounds negative and the int cast makes deltaReal 0.
     */
    private void dibujaEscala(Graphics2D g, int origenxEscala,
            int origenyEscala, Envelope zoom, double f) {
        // Removing the clip lets the bar draw anywhere on the panel, whatever clip the caller left
        // set.
        g.setClip(null);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1.0f));
        g.setFont(new Font(null, Font.PLAIN, 12));
        int anchoEscala = (int) (f * zoom.getWidth() / 10);

        int numCifras = (int) Math
                .round((Math.log(zoom.getWidth() / (30)) / Math.log(10)));
        int deltaReal = (int) Math.pow(10, numCifras);
        double delta = f * deltaReal;
        

        // Datos para dibujar el rectangulo
        Rectangle2D rect;
        double st = origenxEscala;
        for (int i = 0; i < 5; i++) {
            rect = new Rectangle2D.Double();
            g.setColor(i % 2 == 0 ? Color.RED : Color.WHITE);
            rect.setRect(st, origenyEscala, delta, 5);
            g.fill(rect);
            g.setColor(Color.BLACK);
            g.draw(rect);
            st += delta;
        }
        // The label is drawn in white at four one-pixel offsets and then in black on top, which
        // gives a white halo that keeps it readable over the map.
        g.setColor(Color.WHITE);
        g.drawString(deltaReal*5+" m", (int) st + 5 + 1, origenyEscala + 5);
        g.drawString(deltaReal*5+" m", (int) st + 5 - 1, origenyEscala + 5);
        g.drawString(deltaReal*5+" m", (int) st + 5, origenyEscala + 5 + 1);
        g.drawString(deltaReal*5+" m", (int) st + 5, origenyEscala + 5 - 1);
        g.setColor(Color.BLACK);
        g.drawString(deltaReal*5+" m", (int) st + 5, origenyEscala + 5);
    }

    public void selectionChanged() {
    }

    public void cursorPositionChanged(String xText, String yText) {
    }

    public void painted(Graphics g) {
        context = context.getWorkbenchContext().createPlugInContext();
        Envelope zoom = context.getWorkbenchContext().getLayerViewPanel()
                .getViewport().getEnvelopeInModelCoordinates();
        // f is the panel height in pixels divided by the extent height in model units, giving
        // pixels per model unit; it is applied to horizontal segment lengths as well.
        double f = context.getWorkbenchContext().getLayerViewPanel().getSize()
                .getHeight()
                / zoom.getHeight();

        // The origin 30, 30 is in panel pixels, measured from the top-left corner.
        dibujaEscala((Graphics2D) g, 30, 30, zoom, f);
    }

}
