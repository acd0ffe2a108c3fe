package org.obnenia.sig.core.context;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.hibernate.persistence.HibernateFactorySession;
import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.Session;

/**
 * Clase abstracta que representa el contexto de las capas a las que podremos acceder.
 */
public abstract class AbstractApplicationContext {
	protected Hashtable layersJobs;
	protected Feature[] featuresSeleccionadas;
	protected static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.context.AbstractApplicationContext");
	protected URL url;
	protected String context;


	/**
	 * Constructor de la clase AbstractApplicationContext
	 * 
	 * @param url
	 *            , la URL con datos de conexion a la BBDD
	 * @param context
	 *            , nombre del contexto
	 */
	public AbstractApplicationContext(URL url, String context) {
		this.url = url;
		this.context = context;
		if (url != null){
			HibernateFactorySession.init(url,context);
		}
       layersJobs = new Hashtable();
	}
	
	/**
	 * No realiza ninguna inicializacion
	 */
	public static void initialize(String context) {
	}

	public void closeHibernateSession(Session session) {
		 
		try{
			session.close();
		}catch ( HibernateException  ex ) {
            LOGGER.error("Error cerrando sesion" ,  ex );
        }

	}
	
	public Session openHibernateSession(Interceptor interceptor, String context) {
		Session session = null;
		try{
			session = HibernateFactorySession.createSession(context, interceptor );
		}catch ( HibernateException  ex ){
			LOGGER.error("Error abriendo sesion" ,  ex );
		}
		return session;
	}
	
	/**
	 * Deshabilita el acceso a la capa dada, accesible desde el contexto
	 * 
	 */
	public abstract void removeLayer(String layerName);

	/**
	 * Elimina todos las capas accesibles a traves de este contexto
	 * 
	 */
	public void removeAllLayers() {
		this.layersJobs.clear();
	}

	/**
	 * Devuelve el EnvelopeIncludeAllFeatures dado los features
	 * 
	 * @param features
	 *            , array de features de donde buscar
	 * @return , devuelve elEnvelope
	 */
	public Envelope getEnvelopeIncludeAllFeatures(Feature[] features) {
		Geometry geom;
		Envelope vista = new Envelope();
		Feature feat;
		if (features != null) {
			for (int i = 0; i < features.length; i++) {
				feat = features[i];
				geom = feat.getGeometry();
				vista.expandToInclude(geom.getEnvelopeInternal());
			}
			return vista;
		} else {
			return vista;
		}

	}

	/**
	 * Devuelve un envelope que incluye a todos los features dado en una lista.
	 * Utilidad para hacer zoom a todos los features dados
	 * 
	 * @param listaFeatures
	 *            , lista de features de donde buscar
	 * @return , devuelve elEnvelope
	 */
	public Envelope getEnvelopeIncludeAllFeatures(List listaFeatures) {
		Geometry geom;
		Envelope vista = new Envelope();
        Feature feat;
		if (listaFeatures != null) {
			for (int i = 0; i < listaFeatures.size(); i++) {
				feat = (Feature) listaFeatures.get(i);
				geom = feat.getGeometry();
				vista.expandToInclude(geom.getEnvelopeInternal());
			}
			return vista;
		} else {
			return vista;
		}

	}

	/**
	 * Devuelve el array donde los Features coincidan con los arrays de
	 * identificadores.
	 * 
	 * @param ids
	 *            , array de identificadores de los features
	 * @param layerName
	 *            , nombre de la que se quiere operar
	 * @return , devuelve el array donde los Features coincidan con los arrays
	 *         de identificadores.
	 */
	public abstract Feature[] getFeaturesFor(Long[] ids, String layerName);

	/**
	 * Devuelve el Feature que coincida con el identificador
	 * 
	 * @param id
	 *            , identificador del feature
	 * @param layerName
	 *            , nombre de la capa que se quiere operar
	 * @return , devuelve el Feature
	 */
	public abstract Feature getFeatureFor(Long id, String layerName);

	/**
	 * Añade un feature a la capa expecificada
	 * 
	 * @param feat
	 *            , feature que se quiere añadir
	 * @param layerName
	 *            , nombre de la capa a la que se añadira
	 */
	public abstract void addFeature(Feature feat, String layerName);

	/**
	 * Añade los features a la capa expecificada
	 * 
	 * @param geoms
	 *            , features que se queiren añadir
	 * @param nombreCapa
	 *            , nombre de la cpa a la que se añadira
	 */
	public abstract void addFeatures(ArrayList geoms, String nombreCapa);

	/**
	 * Elimina un feature de una capa
	 * 
	 * @param feat
	 *            , feature a eliminar
	 * @param nombreCapa
	 *            , nombre de la capa a la que se realizara la operacion
	 */
	public abstract void deleteFeature(Feature feat, String nombreCapa);

	/**
	 * Modifica un feature de la capa expecificada
	 * 
	 * @param oldFeat
	 *            , anterior feature
	 * @param newFeat
	 *            , nuevo feature
	 * @param nombrecapa
	 *            , nombre de la capa en la que se operara
	 */
	public abstract void updateFeature(Feature oldFeat, Feature newFeat, String nombrecapa);

	/**
	 * Elimina los features de una capa
	 * 
	 * @param geoms
	 *            , features a eliminar
	 * @param nombreCapa
	 *            , nombre de la capa a la que se realizara la operacion
	 */
	public abstract void deleteFeatures(ArrayList geoms, String nombreCapa);

	/**
	 * Ejecuta la query SQL y devuelve el array de los features
	 * 
	 * @param sqlExpression
	 *            , SQL que se quiere ejecutar
	 * @param nombreCapa
	 *            , capa donde se aplicara la SQL
	 * @return , devuelve el array de los features que coincidan
	 */
	public abstract Feature[] findBySQLExpression(String sqlExpression, String nombreCapa);

	public abstract List findByAttribute(String nameAttr, Object value, String nombreCapa);

	public abstract List findByAttribute(String[] nameAttr, Object[] value, String nombreCapa);

	public abstract List findByAttribute(String[] nameAttr, Object[] value, String[] comparisonOperator, String[] logicalOperator, String orderBy,
			String nombreCapa);

	/**
	 * Busqueda con clave primaria en monemoria
	 * 
	 * @param gid
	 *            , clave primaria del feature a buscar
	 * @param fc
	 *            , coleccion donde se realiza la busqueda en memoria
	 * @return , devuelve el feature de la coleccion de origen que coincide
	 *         con el gid expecificado, o null si no existe
	 */
	protected Feature findFeatureForInMemory(Long gid, FeatureCollectionOnMemory fc) {
		Feature feat;
		int[] indexPK = ((FeatureSchemaWithPK) fc.getFeatureSchema()).getPrimaryKeyIndexes();
		Iterator iter = fc.iterator();
		Object value;
		while (iter.hasNext()) {
			feat = (Feature) iter.next();
			value = feat.getAttribute(indexPK[0]);

			if (value == null)
				continue;

			if (value.equals(gid))
				return feat;
		}
		return null;
	}

	/**
	 * Busqueda con clave primaria en monemoria
	 * 
	 * @param gids
	 *            , array de claves primarias a buscar
	 * @param fc
	 *            , coleccion donde se realiza la busqueda en memoria
	 * @return , devuelve el array de features que en la coleccion de origen
	 *         coinciadn con los gids expecificados
	 */
	protected Feature[] findFeaturesForInMemory(Long[] gids, FeatureCollectionOnMemory fc) {
		ArrayList listadeFeatures = new ArrayList();
		Feature feat;
		int[] indexPK = ((FeatureSchemaWithPK) fc.getFeatureSchema()).getPrimaryKeyIndexes();
		Iterator iter = fc.iterator();
		while (iter.hasNext()) {
			feat = (Feature) iter.next();
			Object value = feat.getAttribute(indexPK[0]);
			if (value == null)
				continue;
			for (int i = 0; i < gids.length; i++) {
                if (value.equals(gids[i]))
                  {   listadeFeatures.add(feat);
                      break;
                  }
			}
		}
		Feature[] features = new Feature[listadeFeatures.size()];
		listadeFeatures.toArray(features);
		return features;
	}

	/**
	 * Busqueda con clave primaria onDemmand
	 * 
	 * @param gids
	 *            , array de claves primarias a buscar
	 * @param fc
	 *            , coleccion donde se realiza la busqueda
	 * @return , devuelve el array de features que en la coleccion de origen
	 *         coinciadn con los gids expecificados
	 */
	protected Feature[] findFeaturesForOnDemmand(Long[] gids, FeatureCollectionOnDemand fc) {
		FeatureSchemaWithPK schema = (FeatureSchemaWithPK) fc.getFeatureSchema();
		int[] indexPK = schema.getPrimaryKeyIndexes();
		FeaturePrimaryKeyType primaryKeyType = schema.getPrimaryKeyType();
		String pkName = schema.getAttributeName(indexPK[0]);
		ArrayList keysValues = new ArrayList();
		for (int i = 0; i < gids.length; i++) {
			FeaturePrimaryKeyValue primaryKey = new FeaturePrimaryKeyValue(primaryKeyType);
			primaryKey.addFeatureAttr(pkName, gids[i]);
			keysValues.add(primaryKey);
		}
		FeaturePrimaryKeyValue[] keys = new FeaturePrimaryKeyValue[gids.length];
        keysValues.toArray(keys);
		return fc.getDataAccesor().getByPrimaryKey(keys);
	}

	/**
	 * Busqueda con clave primaria onDemmand
	 * 
	 * @param gid
	 *            , clave primaria
	 * @param fc
	 *            , coleccion donde se realiza la busqueda
	 * @return , devuelve un feature con clave primaria de los gids
	 */
	protected Feature findFeatureForOnDemmand(Long gid, FeatureCollectionOnDemand fc) {
		FeatureSchemaWithPK schema = (FeatureSchemaWithPK) fc.getFeatureSchema();
		int[] indexPK = schema.getPrimaryKeyIndexes();
		FeaturePrimaryKeyType primaryKeyType = schema.getPrimaryKeyType();
		String pkName = schema.getAttributeName(indexPK[0]);
		FeaturePrimaryKeyValue primaryKey = new FeaturePrimaryKeyValue(primaryKeyType);
		primaryKey.addFeatureAttr(pkName, gid);
		FeaturePrimaryKeyValue[] keys = new FeaturePrimaryKeyValue[] { primaryKey };
		Feature[] features = fc.getDataAccesor().getByPrimaryKey(keys);
		if ((features != null) && (features.length > 0)) {
			return features[0];
		} else {
			LOGGER.warn(new StringBuffer("No se ha encontrado el elemento con gid=")
			.append(gid.toString()).toString());
			return null;
		}
	}

	/**
	 * Selecciona los features dados
	 * 
	 * @param features
	 *            , array de features a seleccionar
	 */
	public void selectFeatures(Feature[] features) {
		featuresSeleccionadas = features;
	}

	/**
	 * Selecciona los features dados
	 * 
	 * @param features
	 *            , lista de features a seleccionar
	 */
	public void selectFeatures(List features) {
		Feature[] listaTemporal = new Feature[features.size()];
		features.toArray(listaTemporal);
		featuresSeleccionadas = listaTemporal;
	}

	/**
	 * Devuelve los features seleccionados
	 * 
	 * @return , array de fetuares seleccionados
	 */
	public Feature[] getSelectedFeatures() {
		return featuresSeleccionadas;
	}

	/**
	 * Limpia la variable featuresSeleccionadas
	 * 
	 */
	public void unselectSelectedFeatures() {
		featuresSeleccionadas = null;
	}

	public String getContext() {
		return context;
	}
}
