/*
 * Paints the workbench layer view with the application's own Renderer and reuses the last
 * off-screen image when nothing relevant has changed. initialize registers the plugin as a layer
 * view panel listener, and painted then runs on each repaint. The render cache lives in static
 * fields, so every instance shares one cached image, zoom, layer list and cacheable flag.
 * setApplicationContext must be called before the first repaint, because painted looks up the
 * application context by that name.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.LayerViewPanelListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;
import org.obnenia.sig.core.renderer.Renderer;

public class OriginalModelRendererPlugin extends AbstractPlugIn implements PluginWithApplicationContextIF,
	LayerViewPanelListener {
    private static final Logger LOGGER = Logger
	    .getLogger("org.obnenia.sig.applications.core.jump.plugins.utils.OriginalRendererPlugin");

    String contexto;

    PlugInContext context;

    /**
     * Static, so the one-time layer walk in quitaRenderizadorJump runs once for the class, not
     * once per instance.
     */
    private static boolean inicializado = false;

    /**
     * Counts paint calls; it is used only in the timing log.
     */
    private static int c = 0;

    /**
     * Together with lastLayers and lastCacheable, this is the key that decides whether lastImage
     * can be drawn again as is.
     */
    private static Envelope lastZoom;

    private static List lastLayers;

    private static Image lastImage;

    private static boolean lastCacheable;

    private static final String NAME = "Threaded Loading";

    private static final ImageIcon ICON = null;

    public void initialize(PlugInContext context) throws Exception {
	// painted reads the stored context, so initialize must run before any repaint reaches this
	// listener.
	context.getWorkbenchContext().getLayerViewPanel().addListener(this);
	this.context = context;
    }

    /**
     * Walks the application model layers and looks each one up in the workbench by its public
     * name, then marks the walk as done; the lookup results are not kept.
     */
    private void quitaRenderizadorJump() {
	// Recorremos las capas del modelo de la aplicacion y las buscamos en
	// el workbench
	JumpApplicationContext appJumpContext = (JumpApplicationContext) getApplicationContext();
	List layers = appJumpContext.getAppModelLayers();
	Iterator it = layers.iterator();
	while (it.hasNext()) {
	    org.obnenia.sig.core.catalog.geodatabase.Layer gL = (org.obnenia.sig.core.catalog.geodatabase.Layer) it
		    .next();
	    appJumpContext.getLayer(gL.getPublicName());
	}
	inicializado = true;

    }

    public OriginalModelRendererPlugin() {

    }

    /**
     * Does nothing, because the plugin works only through the painted callback.
     */
    public boolean execute(PlugInContext context) throws Exception {

	return true;
    }

    public Icon getIcon() {
	return ICON;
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

    public void selectionChanged() {

    }

    public void cursorPositionChanged(String xText, String yText) {
    }

    public void painted(Graphics graphics) {
	long time = System.currentTimeMillis();
	// A fresh plug-in context on each paint makes the layer manager and viewport reflect the
	// current workbench state.
	context = context.getWorkbenchContext().createPlugInContext();
	if (!inicializado)
	    quitaRenderizadorJump();
	List visibleLayers = context.getLayerManager().getVisibleLayers(false);
	ArrayList layers = new ArrayList();
	Iterator it = visibleLayers.iterator();
	while (it.hasNext()) {
	    com.vividsolutions.jump.workbench.model.Layer l = (com.vividsolutions.jump.workbench.model.Layer) it
		    .next();
	    // Inserting at index 0 reverses the order, so visible layers [A, B, C] become the
	    // originals of [C, B, A]; this same list feeds both the cache check and the renderer.
	    layers.add(0, l.getOriginalLayer());
	}

	Envelope zoom = context.getLayerViewPanel().getViewport()
		.getEnvelopeInModelCoordinates();
	Dimension panelSize = context.getLayerViewPanel().getViewport()
		.getPanel().getSize();
	// A hit needs all three conditions: the last render was cacheable, the model envelope is equal
	// and the layer list is equal. On the first paint lastCacheable is false, so the image is
	// always rendered.
	if (lastCacheable && zoom.equals(lastZoom) && layers.equals(lastLayers)) {
	    // Estoy en el mismo zoom que en el renderizado anterior,
	    // y la lista de layers es la misma que en el
	    // anterior
	    // luego se supone que puedo usar la imagen anterior por
	    // estar cacheada
	    graphics.drawImage(lastImage, 0, 0, null);
	} else {
	    // La imagen no es cacheable, voy a volver a dibujar
	    lastImage = new BufferedImage((int) panelSize.getWidth(),
		    (int) panelSize.getHeight(), BufferedImage.TYPE_INT_RGB);
	    Renderer rend = new Renderer(zoom);
	    Graphics2D gb = (Graphics2D) lastImage.getGraphics();
	    // The white fill supplies the background, since a TYPE_INT_RGB image has no alpha.
	    gb.setColor(Color.WHITE);
	    gb.fillRect(0, 0, (int) panelSize.getWidth(), (int) panelSize
		    .getHeight());
	    long time2 = System.currentTimeMillis();
	    rend.paint(gb, (int) panelSize.getWidth(), (int) panelSize
		    .getHeight(), layers);
	    LOGGER.info(new StringBuffer(String.valueOf(System.currentTimeMillis() - time2))
		    .append("ms en renderizar").toString());
	    graphics.drawImage(lastImage, 0, 0, null);
	    // The cache is updated only after drawing, and the renderer's own flag decides whether the
	    // next paint may reuse this image.
	    lastLayers = layers;
	    lastZoom = zoom;
	    lastCacheable = rend.isLastRenderingCacheable();
	}
	// The total covers context creation, the one-time layer walk, and either the render or the
	// cached draw.
	LOGGER.info(new StringBuffer("Dibujo ").append(c++).append(
		" tard\u00f3 en total Rend+Previos ").append(
		System.currentTimeMillis() - time).append("ms").toString());

    }
}
