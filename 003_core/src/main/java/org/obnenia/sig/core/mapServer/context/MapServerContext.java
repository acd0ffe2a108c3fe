package org.obnenia.sig.core.mapServer.context;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.mapServer.catalog.MapServerCatalog;

/**
 * Contexto relacionado al MapServer.
 */
public class MapServerContext extends AbstractApplicationContext {
	private static MapServerContext instancia;

	/** Catálogo del MapServer, accesible desde afuera de la clase */
	public static MapServerCatalog catalog;

	/** Logger a nivel Context */
	public static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.core.mapServer.context.MapServerContext");

	/** Capas por nombre, contenidas en un HashMap */
	private HashMap nameLayerToLayer;
	private ArrayList orderedLayers;
	private HashMap nameStyleToStyle;
	private HashMap originalLayers;

	private Layer selectedLayer;

	/**
	 * Contructor del Mapserver Contexto. Registra todas las capas del
	 * catálogo.
	 * 
	 * @param url
	 *            URL de configuración de la aplicación.
	 * @param context
	 *            Contexto donde se esta corriendo.
	 */
	public MapServerContext(URL url, String context) {
		super(url, context);

		catalog = new MapServerCatalog();
		nameLayerToLayer = new HashMap();
		orderedLayers = new ArrayList();
		nameStyleToStyle = new HashMap();
		originalLayers = new HashMap();

		List listLayers = catalog.getLayers();
		Iterator iter = listLayers.iterator();

		while (iter.hasNext()) {
			Layer item = (Layer) iter.next();
			addLayer(item);
		}
	}

	/**
	 * Obtiene la instancia del singleton del MapServerContext.
	 * 
	 * @return MapServerContext.
	 */
	public static MapServerContext getInstance() {
		return instancia;
	}

	public void addLayer(Layer layer) {
		if (layer != null)
			layersJobs.put(layer.getNombre(), layer);
	}

	public Layer getLayer(String layerName) {
		if (layersJobs.containsKey(layerName))
			return (Layer) layersJobs.get(layerName);
		else
			return null;
	}

	public void removeLayer(String layer) {
		if (layer != null)
			if (layersJobs.containsKey(layer))
				layersJobs.remove(layer);
	}

	public void removeAllLayers() {
		layersJobs.clear();
	}

	/**
	 * Obtiene el Envelope de todos los Features
	 * 
	 * @param features
	 *            Feature[].
	 * @return Envelope.
	 */
	public Envelope getEnvelopeIncludeAllFeatures(Feature[] features) {
		Envelope vista = new Envelope();

		if (features != null) {
			for (int i = 0; i < features.length; i++) {
				Geometry geom = features[i].getGeometry();
				vista.expandToInclude(geom.getEnvelopeInternal());
			}

			return vista;
		}

		return vista;
	}

	/**
	 * Obtiene los Features del layer cuyas claves primarias están en gids.
	 * 
	 * @param gids
	 *            Claves primarias.
	 * @param layerName
	 *            Nombre del layer.
	 * @return Features encontrados, o null si el layer no existe.
	 */
	public Feature[] getFeaturesFor(Long[] gids, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();

			if (fc instanceof FeatureCollectionOnMemory) {
				return findFeaturesForInMemory(gids,
						(FeatureCollectionOnMemory) fc);
			} else {
				if (fc instanceof FeatureCollectionOnDemand) {
					return findFeaturesForOnDemmand(gids,
							(FeatureCollectionOnDemand) fc);
				}
			}
		}

		return null;
	}

	/**
	 * Obtiene una lista con todos los Features del layer determinado
	 * 
	 * @param layerName
	 *            layer
	 * @return Feature List
	 */
	public List getFeatures(String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);

			return layer.getFeatureCollection().getFeatures();
		}

		return null;
	}

	public Feature getFeatureFor(Long gid, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();

			if (fc instanceof FeatureCollectionOnMemory) {
				return findFeatureForInMemory(gid,
						(FeatureCollectionOnMemory) fc);
			} else {
				if (fc instanceof FeatureCollectionOnDemand) {
					return findFeatureForOnDemmand(gid,
							(FeatureCollectionOnDemand) fc);
				}
			}
		}

		return null;
	}

	/**
	 * Agrega un feature.
	 * 
	 * @param feature
	 *            Feature a agregar.
	 * @param layerName
	 *            Nombre del layer.
	 */
	public void addFeature(Feature feature, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();
			fc.add(feature);
		}
	}

	/**
	 * Agrega un grupo de Feature.
	 * 
	 * @param features
	 *            ArrayList con Features a agregar.
	 * @param layerName
	 *            Nombre del layer.
	 */
	public void addFeatures(ArrayList features, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();
			fc.addAll(features);
		}
	}

	/**
	 * Borra un feature.
	 * 
	 * @param feature
	 *            Feature a borrar.
	 * @param layerName
	 *            Nombre del layer.
	 */
	public void deleteFeature(Feature feature, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();
			fc.remove(feature);
		}
	}

	/**
	 * Borra un grupo de Feature.
	 * 
	 * @param features
	 *            ArrayList con Feature a borrar.
	 * @param layerName
	 *            Nombre del layer.
	 */
	public void deleteFeatures(ArrayList features, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();
			fc.removeAll(features);
		}
	}

	/**
	 * Actualiza un feature en la colección.
	 * 
	 * @param oldFeature
	 *            Feature anterior.
	 * @param newFeature
	 *            Feature actualizado.
	 * @param layerName
	 *            Nombre del layer.
	 */
	public void updateFeature(Feature oldFeature, Feature newFeature,
			String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();
			fc.remove(oldFeature);
			fc.add(newFeature);
		}
	}

	/**
	 * Busca por una expresión SQL un conjunto de Features.
	 * 
	 * @param sqlExpression
	 *            Expresión.
	 * @param layerName
	 *            Nombre del layer.
	 * @return Array de Features que cumplen la premisa.
	 */
	public Feature[] findBySQLExpression(String sqlExpression, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();

			if (fc instanceof FeatureCollectionOnDemand) {
				FeatureCollectionOnDemand fcd = (FeatureCollectionOnDemand) fc;

				return fcd.getDataAccesor().getBySQL(sqlExpression);
			}
		}

		return null;
	}

	/**
	 * Busca por atributo en le colección determinada.
	 * 
	 * @param campos
	 *            Nombres de los atributos.
	 * @param valores
	 *            Valores de los atributos.
	 * @param layerName
	 *            Colección a consultar.
	 * @return Lista de Features que cumplen la premisa.
	 */
	public List findByAttribute(String[] campos, Object[] valores,
			String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();

			if (fc instanceof FeatureCollectionOnDemand) {
				FeatureCollectionOnDemand fcd = (FeatureCollectionOnDemand) fc;

				return fcd.getDataAccesor().getByAttribute(campos, valores);
			} else {
				if (fc instanceof FeatureCollectionOnMemory) {
					FeatureCollectionOnMemory fcd = (FeatureCollectionOnMemory) fc;

					return fcd.getByAttribute(campos, valores);
				}
			}
		}

		return null;
	}

	/**
	 * Busca por atributo en le colección determinada, especificando un order
	 * by.
	 * 
	 * @param campos
	 *            Nombres de los atributos.
	 * @param valores
	 *            Valores de los atributos.
	 * @param camposOrdered
	 *            Nombre de los atributos a ordenar.
	 * @param camposSelect
	 *            Atributos a seleccionar.
	 * @param clausulaSELECT
	 *            Cláusula SELECT.
	 * @param layerName
	 *            Colección a consultar.
	 * @return Lista de Features que cumplen la premisa.
	 */
	public List findByAttribute(String[] campos, Object[] valores,
			String[] camposOrdered, String[] camposSelect,
			String clausulaSELECT, String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();

			if (fc instanceof FeatureCollectionOnDemand) {
				FeatureCollectionOnDemand fcd = (FeatureCollectionOnDemand) fc;

				return fcd.getDataAccesor().getByAttribute(campos, valores,
						camposOrdered, camposSelect, clausulaSELECT);
			}
		}

		return null;
	}

	/**
	 * Método que se encarga de buscar un feature en memoria por su pk.
	 * 
	 * @param gid
	 *            Primary key.
	 * @param fc
	 *            FeatureCollectionOnMemory donde buscar.
	 * @return Feature encontrado.
	 */
	protected Feature findFeatureForInMemory(Long gid, FeatureCollectionOnMemory fc) {
		int[] indexPK = ((FeatureSchemaWithPK) fc.getFeatureSchema())
				.getPrimaryKeyIndexes();

		Iterator iter = fc.iterator();

		while (iter.hasNext()) {
			Feature feat = (Feature) iter.next();

			if (feat.getAttribute(indexPK[0]).equals(gid)) {
				return feat;
			}
		}

		return null;
	}

	/**
	 * Método que se encarga de buscar features en memoria por sus pk.
	 * 
	 * @param gids
	 *            Primary keys.
	 * @param fc
	 *            FeatureCollectionOnMemory donde buscar.
	 * @return Features encontrados.
	 */
	protected Feature[] findFeaturesForInMemory(Long[] gids, FeatureCollectionOnMemory fc) {
		ArrayList listadeFeatures = new ArrayList();
		int[] indexPK = ((FeatureSchemaWithPK) fc.getFeatureSchema())
				.getPrimaryKeyIndexes();

		Iterator iter = fc.iterator();

		while (iter.hasNext()) {
			Feature feat = (Feature) iter.next();
			for (int i = 0; i < gids.length; i++) {
				if (feat.getAttribute(indexPK[0]).equals(gids[i])) {
					listadeFeatures.add(feat);
					break;
				}
			}
		}

		Feature[] features = new Feature[listadeFeatures.size()];
		listadeFeatures.toArray(features);

		return features;
	}

	/**
	 * Obtiene los Features por sus claves primarias a través del acceso a
	 * datos.
	 * 
	 * @param gids
	 *            Primary keys.
	 * @param fc
	 *            FeatureCollectionOnDemand donde buscar.
	 * @return Features encontrados.
	 */
	protected Feature[] findFeaturesForOnDemmand(Long[] gids,
			FeatureCollectionOnDemand fc) {
		int[] indexPK = ((FeatureSchemaWithPK) fc.getFeatureSchema())
				.getPrimaryKeyIndexes();

		FeaturePrimaryKeyType primaryKeyType = ((FeatureSchemaWithPK) fc
				.getFeatureSchema()).getPrimaryKeyType();
		String pkName = primaryKeyType.getAttributeName(indexPK[0]);

		ArrayList keysValues = new ArrayList();

		for (int i = 0; i < gids.length; i++) {
			FeaturePrimaryKeyValue primaryKey = new FeaturePrimaryKeyValue(
					primaryKeyType);
			primaryKey.addFeatureAttr(pkName, gids[i]);
			keysValues.add(primaryKey);
		}

		FeaturePrimaryKeyValue[] keys = new FeaturePrimaryKeyValue[gids.length];
		keysValues.toArray(keys);

		return fc.getDataAccesor().getByPrimaryKey(keys);
	}

	/**
	 * Método que se encarga de buscar un feature a través del acceso a datos
	 * por su pk.
	 * 
	 * @param gid
	 *            Primary key.
	 * @param fc
	 *            FeatureCollectionOnDemand donde buscar.
	 * @return Feature encontrado.
	 */
	protected Feature findFeatureForOnDemmand(Long gid,
			FeatureCollectionOnDemand fc) {
		int[] indexPK = ((FeatureSchemaWithPK) fc.getFeatureSchema())
				.getPrimaryKeyIndexes();

		FeaturePrimaryKeyType primaryKeyType = ((FeatureSchemaWithPK) fc
				.getFeatureSchema()).getPrimaryKeyType();
		String pkName = primaryKeyType.getAttributeName(indexPK[0]);

		FeaturePrimaryKeyValue primaryKey = new FeaturePrimaryKeyValue(
				primaryKeyType);
		primaryKey.addFeatureAttr(pkName, gid);

		FeaturePrimaryKeyValue[] keys = { primaryKey };

		Feature[] features = fc.getDataAccesor().getByPrimaryKey(keys);

		if ((features != null) && (features.length > 0)) {
			return features[0];
		} else {
			LOGGER.warn(new StringBuffer(
					"No se ha encontrado el elemento con gid=").append(
					gid.toString())
					.toString());

			return null;
		}
	}

	public HashMap getNameLayerToLayer() {
		return nameLayerToLayer;
	}

	public HashMap getNameStyleToStyle() {
		return nameStyleToStyle;
	}

	public ArrayList getOrderedLayers() {
		return orderedLayers;
	}

	public HashMap getOriginalLayers() {
		return originalLayers;
	}

	public void setNameLayerToLayer(HashMap nameLayerToLayer) {
		this.nameLayerToLayer = nameLayerToLayer;
	}

	public void setNameStyleToStyle(HashMap nameStyleToStyle) {
		this.nameStyleToStyle = nameStyleToStyle;
	}

	public void setOrderedLayers(ArrayList orderedLayers) {
		this.orderedLayers = orderedLayers;
	}

	public void setOriginalLayers(HashMap originalLayers) {
		this.originalLayers = originalLayers;
	}

	public List findByAttribute(String attribute, Object valor,
			String layerName) {
		if (layersJobs.containsKey(layerName)) {
			Layer layer = (Layer) layersJobs.get(layerName);
			FeatureCollection fc = layer.getFeatureCollection();

			if (fc instanceof FeatureCollectionOnDemand) {
				FeatureCollectionOnDemand fcd = (FeatureCollectionOnDemand) fc;

				return fcd.getDataAccesor().getByAttribute(attribute, valor);
			} else {
				if (fc instanceof FeatureCollectionOnMemory) {
					FeatureCollectionOnMemory fcd = (FeatureCollectionOnMemory) fc;

					return fcd.getByAttribute(attribute, valor);
				} else {
					return new ArrayList();
				}
			}
		}

		return null;
	}

	public static void initialize(URL url, String context) {
		instancia = new MapServerContext(url, context);
	}
	
	private boolean viewScale;
	
	private float gradoCompresion;

	public boolean isViewScale() {
		return viewScale;
	}

	public void setViewScale(boolean viewScale) {
		this.viewScale = viewScale;
	}

	public float getGradoCompresion() {
		return gradoCompresion;
	}

	public void setGradoCompresion(float gradoCompresion) {
		this.gradoCompresion = gradoCompresion;
	}
	
	

}
