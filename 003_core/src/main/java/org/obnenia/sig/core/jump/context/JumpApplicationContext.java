/*
 * Keeps the workbench's registry of layers for a GIS application: the layers known to the current
 * user, their editable, selectable and active flags, and the single layer the user has selected.
 * Feature lookups and edits are resolved by layer name and reach the innermost collection behind
 * the layer's wrapper, then take a branch on whether it is loaded on demand or held in memory.
 * loadApplication is the entry point: it opens a catalog session, publishes this context,
 * registers each theme's layer, activates the flagged ones and then instantiates the session's
 * plugins. A layer must be registered through addLayer before selectLayer or the editing checks
 * are used, since those read its Boolean flags.
 */
package org.obnenia.sig.core.jump.context;

import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.plugin.PlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.LayerViewPanel;
import com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle;

import java.awt.Color;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.obnenia.sig.core.catalog.control.AgrupacionCapa;
import org.obnenia.sig.core.catalog.control.Aplicacion;
import org.obnenia.sig.core.catalog.control.Aplicacion_Modulo;
import org.obnenia.sig.core.catalog.control.Plugin;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.context.ContextManager;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.jump.catalog.JUMPFachadaCatalogo;

public class JumpApplicationContext extends AbstractApplicationContext {

	/**
	 * Facade to access the geodatabase
	 */
	public static JUMPFachadaCatalogo catalog;

	/**
	 * Reference to the layer selected by the user
	 */
	private Layer selectedLayer;
	
	/**
	 * Hashtable mapping each layer name to a Boolean telling whether
	 * the layer is editable for the current user.
	 */
	private Hashtable editableLayers;
	
	/**
	 * Hashtable containing the layers that are active for the current user.
	 * If a name is a key in the hashtable then the
	 * layer is active, else not.
	 */
	private Hashtable activeLayers;

	/**
	 * Hashtable mapping each layer name to a Boolean telling whether
	 * the layer is seleccionable for the current user.
	 */
	private Hashtable seleccionableLayers;

	
	/**
	 * Catalog layer models of the themes whose workbench layer loaded, in the order
	 * loadApplication registered them.
	 */
	private ArrayList appModelLayers = new ArrayList();

	public JumpApplicationContext(URL url, String context) {
		super(url, context);

		// Facade built with the no-argument constructor; the other constructor passes explicit
		// connection settings instead.
		catalog = new JUMPFachadaCatalogo();
		editableLayers  = new Hashtable();				
		seleccionableLayers  = new Hashtable();				
		activeLayers  = new Hashtable();				
		initializeFence();
	}

	public JumpApplicationContext(URL url, String context, String host, String db, String usr, String passwd, String tipo) {
		super(url, context);

		catalog = new JUMPFachadaCatalogo(host, db, usr, passwd, tipo);
		editableLayers  = new Hashtable();				
		seleccionableLayers  = new Hashtable();				
		activeLayers  = new Hashtable();				
		initializeFence();
	}

	public Feature[] findBySQLExpression(String sqlExpression, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			// The layer's collection is wrapped, so the innermost collection is unwrapped to find
			// out how its features are stored.
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();

			if (fc instanceof FeatureCollectionOnDemand) {
				FeatureCollectionOnDemand fcd = (FeatureCollectionOnDemand) fc;

				return fcd.getDataAccesor().getBySQL(sqlExpression);
			}
		}
		// Null both when the name is not registered and when its collection is not loaded on
		// demand, since only that kind can run SQL.
		return null;
	}
	/**
	 * Gives null for an unknown layer name and an empty list when the collection is neither
	 * on-demand nor in-memory, so callers can tell the two cases apart.
	 */
	public List findByAttribute(String[] attributes, Object[] values, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();

			if (fc instanceof FeatureCollectionOnDemand) {
				FeatureCollectionOnDemand fcd = (FeatureCollectionOnDemand) fc;

				return fcd.getDataAccesor().getByAttribute(attributes, values);
			}
			else if (fc instanceof FeatureCollectionOnMemory) {
				FeatureCollectionOnMemory fcd = (FeatureCollectionOnMemory) fc;

				return fcd.getByAttribute(attributes, values);
			}
			else {
				return new ArrayList();
			}
		}
		return null;
	}
	/**
	 * Same dispatch as the shorter overload, passing the ordering fields, selected fields and
	 * SELECT clause through to the data accessor or the in-memory collection.
	 */
	public List findByAttribute(String[]campos, Object[] valores,
			String[] camposOrdered, String[] camposSelect, String clausulaSELECT,String layerName){
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();

			if (fc instanceof FeatureCollectionOnDemand) {
				FeatureCollectionOnDemand fcd = (FeatureCollectionOnDemand) fc;

				return fcd.getDataAccesor().getByAttribute(campos, valores, camposOrdered, camposSelect, clausulaSELECT);
			}
			else if (fc instanceof FeatureCollectionOnMemory) {
				FeatureCollectionOnMemory fcd = (FeatureCollectionOnMemory) fc;

				return fcd.getByAttribute(campos, valores, camposOrdered, camposSelect, clausulaSELECT);
			}
			else {
				return new ArrayList();
			}
		}
		return null;
	}
	/**
	 * A null or unknown name does nothing; if the layer being removed is the selected one, it is
	 * first unselected so it is no longer left editable.
	 */
	public void removeLayer(String layer) {
		if (layer != null) {
			if (layersJobs.containsKey(layer)) {
				if (selectedLayer != null && layer.equals(selectedLayer.getName()))
					unselectLayer();
				layersJobs.remove(layer);
				editableLayers.remove(layer);
			}
		}
	}

	/**
	 * In-memory collections are checked before on-demand ones; null comes back for an unknown name
	 * or any other collection type.
	 */
	public Feature[] getFeaturesFor( Long[] gids, String layerName) {

		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();
			if (fc instanceof FeatureCollectionOnMemory) {
				return findFeaturesForInMemory(gids, (FeatureCollectionOnMemory) fc);
			}
			
			if (fc instanceof FeatureCollectionOnDemand) {
				return findFeaturesForOnDemmand(gids, (FeatureCollectionOnDemand) fc);
			}
		}
		return null;
	}

	public Feature getFeatureFor(Long gid, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();
			if (fc instanceof FeatureCollectionOnMemory) {
				return findFeatureForInMemory(gid, (FeatureCollectionOnMemory) fc);
			}		
			if (fc instanceof FeatureCollectionOnDemand) {
				return findFeatureForOnDemmand(gid, (FeatureCollectionOnDemand) fc);
			}
		}
		return null;
	}

	public void addFeature(Feature feature, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();
			// Edits go to the unwrapped collection, so the change is made on the stored collection
			// rather than through the wrapper.
			fc.add(feature);
		}
	}

	public void addFeatures(ArrayList features, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();
			fc.addAll(features);
		}
	}

	public void deleteFeature(Feature feature, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();
			fc.remove(feature);
		}
	}
	
	public void deleteFeatures(ArrayList features, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();
			fc.removeAll(features);
		}
	}

	/**
	 * A replacement is a remove followed by an add, so the new feature goes wherever add places
	 * it, not into the old feature's position.
	 */
	public void updateFeature(Feature oldFeature, Feature newFeature, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();
			fc.remove(oldFeature);
			fc.add(newFeature);
		}
	}
	
	/**
	 * Single-attribute form of the lookup, with the same null and empty-list results.
	 */
	public List findByAttribute(String attribute, Object valor, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = (FeatureCollection) layer.getFeatureCollectionWrapper().getUltimateWrappee();

			if (fc instanceof FeatureCollectionOnDemand) {
				FeatureCollectionOnDemand fcd = (FeatureCollectionOnDemand) fc;

				return fcd.getDataAccesor().getByAttribute(attribute, valor);
			}
			else if (fc instanceof FeatureCollectionOnMemory) {
				FeatureCollectionOnMemory fcd = (FeatureCollectionOnMemory) fc;

				return fcd.getByAttribute(attribute, valor);
			}
			else {
				return new ArrayList();
			}
		}
		return null;
	}	
	/**
	 * Unknown names only log a warning and leave any current selection as it is.
	 */
	public void selectLayer(String layerName) {
		if (layersJobs.containsKey(layerName)) {
			// Both flags must have been stored by addLayer; a missing entry leaves null here and
			// unboxing it throws a NullPointerException.
			Boolean editable = (Boolean) editableLayers.get(layerName);
			Boolean seleccionable = (Boolean) seleccionableLayers.get(layerName);
			// Selectable takes priority: such a layer is selected without being made editable,
			// even if its editable flag is also true.
			if (seleccionable.booleanValue()){
				unselectLayer();
				selectedLayer = (Layer) layersJobs.get(layerName);
			}
			else if (editable.booleanValue()) {
				unselectLayer();
				selectedLayer = (Layer) layersJobs.get(layerName);
				selectedLayer.setEditable(true);
			}
		}
		else LOGGER.warn(new StringBuffer("No se ha encontrado la layer ").append(layerName).toString());
	}

	/**
	 * True only when a layer is selected and its editable flag is true; a layer chosen only
	 * because it is selectable gives false.
	 */
	public boolean isLayerSelectedForEditing() {
		if (getSelectedLayerForEditing() != null)
			return true;
		return false;
	}
	
	/**
	 * Clears the editable state on the layer before dropping it, so selecting another layer never
	 * leaves the old one editable.
	 */
	public void unselectLayer() {
		if (selectedLayer != null) {
			selectedLayer.setEditable(false);
			selectedLayer = null;
		}
	}

	private Layer getSelectedLayerForEditing() {
		if (selectedLayer != null) {
			Boolean editable = (Boolean) editableLayers.get(selectedLayer.getName());
			if (editable.booleanValue())
				return selectedLayer;
		}
		return null;
	}

	/**
	 * Null layers are ignored; a repeated name overwrites the earlier layer and flags. Hashtable
	 * rejects null values, so both Booleans must be non-null.
	 */
	public void addLayer(Layer layer, Boolean esEditable, Boolean esSeleccionable ) {
		if (layer != null) {
			layersJobs.put(layer.getName(), layer);
			editableLayers.put(layer.getName(), esEditable);
			seleccionableLayers.put(layer.getName(), esSeleccionable);
		}
	}
	/**
	 * The layer is added to the workbench under the given category name, and is then recorded as
	 * active under its current name.
	 */
	public void activateLayer(Layer layer, String categoria, LayerManager manager){
		manager.addLayer(categoria, layer);					
		activeLayers.put(layer.getName(),layer);
		
	}
	public boolean isLayerActive(String name){
		return activeLayers.containsKey(name);
	}
	public void desactivateLayer(Layer lyr, LayerManager manager){
		manager.remove(lyr);	
		activeLayers.remove(lyr.getName());		
	}
	/**
	 * Only the active-layer key moves to the new name; the registry and the flag tables stay keyed
	 * under the layer's current name.
	 */
	public void renameLayer(Layer lyr,String name){
		activeLayers.remove(lyr.getName());
		activeLayers.put(name,lyr);

	}
	public boolean isLayerActive(Layer lyr){
		return activeLayers.containsKey(lyr.getName());		
	}	
	

	public Collection getLayers() {
		return layersJobs.values();
	}
	public Layer getLayer(String layerName) {
		if (layersJobs.containsKey(layerName)){
			return (Layer) layersJobs.get(layerName);
		}
		return null;
	}
	public Layer getSelectedLayer(){
		return selectedLayer;
	}
	public void loadApplication(PlugInContext context, String usuario, String password, Aplicacion aplicacion){
		LayerManager layerManager = context.getWorkbenchContext().getLayerManager();
		
		LOGGER.info("Cargando el catalogo de datos");
		
		LOGGER.info("Catalogo de datos cargado con exito");
		
		LOGGER.info("Creando una nueva sesion");
		//se adquieren los datos  de la session
		SesionGis gisSession = catalog.getNewSessionGIS(usuario, password, aplicacion.getId());
		
		LOGGER.info("Cargando el contexto");

		//se publica el contesto para que pueda servir de singleton a toda la aplicacion
		ContextManager.getInstance().setApplicationContext(aplicacion.getNombre(), this);
		
		// si la session se ha inicializado
		if (gisSession != null){
			LOGGER.info("Cargando los temas de la sesion");
			ThemeGIS[]  temas = gisSession.getTemasOrdenados();
			//se recorren todas las layer del catalogo de datos(session)
			for(int i = temas.length -1; i >= 0 ; i--) {
				ThemeGIS tema = temas[i];

				//se carga el Layer en el workbench
				Layer layer = catalog.addLayer(tema.getLayer().getNombre(), context.getWorkbenchContext() ,tema.getEsEditable() ,tema.getVisible());
				
				if(layer == null){
					LOGGER.warn(new StringBuffer("La capa ").append(tema.getLayer().getNombre()).append(" no se ha cargado con exito").toString());
				}else{
					// Links the catalog's layer model to the workbench collection so both share
					// the same features.
					tema.getLayer().setFeatureCollection(layer.getFeatureCollectionWrapper());
					appModelLayers.add(tema.getLayer());
					addLayer(layer, tema.getEsEditable(), tema.getEsSeleccionable());
					// Only active themes that have a layer grouping are shown, because the
					// grouping name becomes the category; active themes without one are only
					// logged.
					if(tema.getActivo() && layer != null){
						AgrupacionCapa agrupacion = tema.getLayer().getAgrupacion();
						if (agrupacion != null)	{
							activateLayer(layer, agrupacion.getNombre(), layerManager); 
						}
						else{
							LOGGER.warn(new StringBuffer("Layer ").append(layer.getName()).append(" SIN AGRUPACION").toString());
						}
					}
				}			
			}
			LOGGER.info("Temas cargados con exito");
			
			LOGGER.info("Cargando la lista de plugines");
			//se cargan los plugines que existen en el catalogo
			ArrayList listaModulos = gisSession.getModulos();
			try {
				loadPlugInClasses(listaModulos, context.getWorkbenchContext());
			}
			catch (Exception ex) {
				// Any exception other than a missing class ends the plugin loop here, so plugins
				// after the failing one are not initialised.
				LOGGER.error("", ex);
			}
			LOGGER.info("Lista de plugines cargadas");
		}
	}

	public boolean checkConfigFile(Properties prop) {
		boolean solucion = true;

		// validacion de la carga de las propiedades
		if (prop.getProperty("USER_NAME") == null || prop.getProperty("USER_PASSWORD") == null) {
			solucion = false;
		}
		
		return solucion;
	}

	/**
	 * Each module entry names a plugin class, which is created through its no-argument constructor
	 * and then initialised against the workbench.
	 */
	private void loadPlugInClasses(List listaModulos, WorkbenchContext context) throws Exception {
		Iterator iter = listaModulos.iterator();
		while (iter.hasNext()) {
			Aplicacion_Modulo apMod = (Aplicacion_Modulo) iter.next();
			Plugin item = (Plugin) apMod.getModulo();
			
			try {
				Class plugInClass = Class.forName(item.getClassName());
				PlugIn plugIn = (PlugIn) plugInClass.newInstance();
				
				// Plugins that accept an application context receive it before initialize runs, so
				// they can use it while setting up.
				if (plugIn instanceof PluginWithApplicationContextIF){
					((PluginWithApplicationContextIF) plugIn).setApplicationContext(getContext());
				}

		    	  	// Only the workbench context is given; the other plugin context arguments are
		    	  	// null.
		    	  	plugIn.initialize(new PlugInContext(context, null , null, null, null));
		    	  	// A separator is added to the toolbar after the plugin is initialised, so it
		    	  	// follows whatever that plugin put there.
		    	  	if (apMod.getAddSeparator()) {
		    	  		context.getWorkbench().getFrame().getToolBar().addSeparator();
		    	  	}

			} catch (ClassNotFoundException ex) {
				LOGGER.error(new StringBuffer("La clase ")
						.append(item.getClassName())
						.append(" no ha sido encontrada")
						.toString(), ex);
			}
			LOGGER.info(new StringBuffer("El plugin ")
					.append(item.getClassName())
					.append(" ha sido registrado")
					.toString());
		}
	}
	private void initializeFence(){
		//Crea un Schema nuevo
		FeaturePrimaryKeyType fpk = new FeaturePrimaryKeyType();
		AttributeType jumpAttribute = AttributeType.toAttributeType("LONG");
		fpk.addAttributeType("GID",jumpAttribute);
		FeatureSchemaWithPK schema = new FeatureSchemaWithPK();
		schema.setPrimaryKeyType(fpk);
		schema.addAttribute("GID", jumpAttribute);
		AttributeType jumpAttributeGeom = AttributeType.toAttributeType("GEOMETRY");
		schema.addAttribute("GEOM", jumpAttributeGeom);
			
		new FeatureCollectionOnMemory(new ArrayList(), schema);
		
		BasicStyle basicStyle = new BasicStyle();
		// Style with a dark olive outline and a yellow fill, drawn at alpha 52 with both line and
		// fill on.
		basicStyle.setLineColor(new Color(130, 128, 0, 255));
		basicStyle.setFillColor(new Color(255,255,0));
		basicStyle.setAlpha(52);
		basicStyle.setRenderingLine(true);
		basicStyle.setRenderingFill(true);		
		
	}
	
	/**
	 * Returns the live list itself, so changes by the caller show up here.
	 */
	public List getAppModelLayers() {
		return appModelLayers;
	}
	
	/**
	 * Scale is the map width shown divided by the physical width of the panel on screen, with
	 * model units taken as meters.
	 */
	public int getScale(LayerViewPanel lv) {
		// Pixels per meter: dots per inch divided by 0.0254 meters per inch, e.g. 96 dpi gives
		// about 3779.5.
		double ppm = Toolkit.getDefaultToolkit().getScreenResolution() / 0.0254;
		double metersScreenMapWidth = lv.getSize().getWidth() / ppm; 
		double metersMapWidth = lv.getViewport().getEnvelopeInModelCoordinates().getWidth();
		// Example: an 800 pixel panel at 96 dpi is about 0.2117 m wide; showing 10000 model units
		// gives 10000 / 0.2117 = 47244.
		double scale = metersMapWidth / metersScreenMapWidth;

		// The cast truncates the fraction, so a scale of 47244.09 is returned as 47244.
		return (int)scale;
	}
}
