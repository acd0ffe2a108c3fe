/*
 * Attaches busy monitors to on-demand feature collections in the workbench. During initialize it
 * walks the application model layers of the JumpApplicationContext named by setApplicationContext,
 * finds the matching workbench layer by public name, and unwraps its feature collection. Each
 * collection that is a FeatureCollectionOnDemand has its data accessor given a
 * JumpDataAccesorBusyMonitor tied to the workbench context. execute does nothing else.
 */
package org.obnenia.sig.core.jump.plugin.utils;

import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.io.dataaccesor.JumpDataAccesorBusyMonitor;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;
import org.obnenia.sig.core.jump.context.PluginWithApplicationContextIF;

public class ThreadedLoadingPlugin extends AbstractPlugIn implements
        PluginWithApplicationContextIF {
	private static final Logger LOGGER = Logger
	        .getLogger("org.obnenia.sig.applications.core.jump.plugins.utils.LocalizadorSigpacPlugin");

	/**
	 * Context name; it must be set before initialize, which resolves it and casts the result to
	 * JumpApplicationContext.
	 */
	String contexto;
	private static final String NAME="Threaded Loading";
	/**
	 * The icon is null, so getIcon returns no icon.
	 */
	private static final ImageIcon ICON = null;
	
	
	public void initialize(PlugInContext context) throws Exception {
		
	 /* 
	  * Recorremos las capas del workbench y asignamos un monitor de ocupado
	  * a las colecciones cargadas bajo demanda
	  */	

		 JumpApplicationContext appJumpContext = (JumpApplicationContext) getApplicationContext();
		 // Each element is cast to the catalog Layer type, and a non-matching element throws
		 // ClassCastException.
		 List layers = appJumpContext.getAppModelLayers();
	        Iterator it = layers.iterator();
	        while (it.hasNext()) {
	            org.obnenia.sig.core.catalog.geodatabase.Layer gL = (org.obnenia.sig.core.catalog.geodatabase.Layer) it
	                    .next();
	            com.vividsolutions.jump.workbench.model.Layer layer = appJumpContext
	                    .getLayer(gL.getPublicName());
	            // getUltimateWrappee reaches past all wrappers, so the instanceof test sees the
	            // real collection class.
	            FeatureCollection fc = layer.getFeatureCollectionWrapper()
				.getUltimateWrappee();
            if (fc instanceof FeatureCollectionOnDemand) {
                FeatureCollectionOnDemand fcod = (FeatureCollectionOnDemand) fc;

                // The same data accessor is passed to the monitor and to the setter, tying the
                // monitor to the accessor it watches.
                fcod.getDataAccesor().setBusyMonitor(
                        new JumpDataAccesorBusyMonitor(fcod.getDataAccesor(),
                                context.getWorkbenchContext()));
            }

	        }

	}

	public ThreadedLoadingPlugin() {

	}

	/**
	 * Performs no action and returns true.
	 */
	public boolean execute(PlugInContext plug) throws Exception {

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
	

/**
 * Resolves the context through the ContextManager singleton on every call.
 */
public AbstractApplicationContext getApplicationContext() {
	return ContextManager.getInstance().getApplicationContext(contexto);
}
}
