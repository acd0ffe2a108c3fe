/*
 * Writes features to a shapefile whose path is given when the object is built, using the JUMP
 * ShapefileWriter. setSchema must run first: it stores the schema and creates an empty in-memory
 * FeatureDataset. Each addAll call then appends to that dataset and writes the whole dataset to
 * the file. Write errors are logged rather than thrown, and the time each addAll takes is logged
 * too.
 */
package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.io.DriverProperties;
import com.vividsolutions.jump.io.ShapefileWriter;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.geotools.data.shapefile.shp.ShapeType;
import org.geotools.filter.Filter;

public class ShapeFileDataAccesor extends AbstractJumpDataAccesor {

	/**
	 * In-memory dataset that addAll writes out. It is null until setSchema runs, and each
	 * setSchema call replaces it, which drops any features added before.
	 */
	private FeatureCollection featureCollection;
	/**
	 * Path of the .shp file, passed to the writer under the "File" driver property.
	 */
	private String shapeFile;

	/**
	 * Receives write exceptions and the timing line for each addAll call.
	 */
	private Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.io.dataaccesor.ShapeFileDataAccesor");

	public ShapeFileDataAccesor(String shapeFile){
		this.shapeFile=shapeFile;
	}
	public int size() {
		throw new UnsupportedOperationException("El método size() aún no está implementado.");
	}

	/**
	 * Appends the features to the dataset, then writes every feature held since the last
	 * setSchema, not only the new ones. For example, adding 3 features and then 2 more leaves a
	 * file with 5. If setSchema has not been called, featureCollection is still null and the first
	 * line fails.
	 */
	public void addAll(Collection features) {
		long t1,t2;
		t1=System.currentTimeMillis();
		featureCollection.addAll(features);
		ShapefileWriter shapeFileWriter=new ShapefileWriter();
		// The writer reads its target file from these properties, so "File" must be set before
		// write is called.
		DriverProperties dp=new DriverProperties();
		//Indicamos el fichero .shp donde escribiremos
		dp.set("File",shapeFile);
		//Escribimos el los shapes 
		try{		
			// Any exception from the writer is caught and logged, so the caller is not told
			// whether the file was written. The features stay in the dataset either way.
			shapeFileWriter.write(featureCollection,dp);
		}
		catch(Exception ex){
			LOGGER.error(ex);
		}
		// The elapsed time covers both the in-memory append and the file write.
		t2=System.currentTimeMillis();
		LOGGER.info(new StringBuffer("Time of add() operation is ").append(t2-t1).append(" ms").toString());
	}

	/**
	 * Assigns the schema to the inherited field and starts a fresh empty dataset built on it. This
	 * must come before addAll, because addAll uses this dataset.
	 */
	public void setSchema(FeatureSchema schema) {
		this.schema=schema;
		featureCollection=new FeatureDataset(schema);
	}
	
	private ShapeType getShapeType(Collection features){
		if(features.size()>0){
			com.vividsolutions.jump.feature.Feature feat=
			(com.vividsolutions.jump.feature.Feature ) features.iterator().next();
			Geometry geometria=feat.getGeometry();
		
		if (geometria instanceof Polygon )
			return ShapeType.POLYGON;
		if (geometria instanceof  MultiPoint)
			return ShapeType.MULTIPOINT;
		if (geometria instanceof  LineString)
			return 	ShapeType.ARC;
		if (geometria instanceof Point)
			return 	ShapeType.POINT;
		}
		return null;
	}

	public Feature[] getByExpresion(Filter expresion, String filtroSql, Envelope vista) {
		throw new UnsupportedOperationException("El método getByExpresion() aún no está implementado.");
	}

	public List query(Envelope rectangle, boolean checkScale) {
		throw new UnsupportedOperationException("El método query() aún no está implementado.");
	}

	public List getByAttribute(String atributeName, Object atributeValue) {
		throw new UnsupportedOperationException("El método getByAttribute() aún no está implementado.");
	}

	public List getByAttribute(String[] atributeNames, Object[] atributeValues) {
		throw new UnsupportedOperationException("El método getByAttribute() aún no está implementado.");
	}
	
	public List getFeatures() {
		throw new UnsupportedOperationException("El método getFeatures() aún no está implementado.");
	}

	public FeatureIterator getIteratorByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
		throw new UnsupportedOperationException("El método getIteratorByPrimaryKey() aún no está implementado.");
	}

	public long addFeature(Feature feature) {
		throw new UnsupportedOperationException("El método addFeature() aún no está implementado.");
	}

	public void update(Feature feature) {
	}

	public FeatureIterator queryIterator(Envelope rectangle) {
		throw new UnsupportedOperationException("El método queryIterator() aún no está implementado.");
	}

	public void createPersistentStore() {
	}

	/**
	 * Passes only the rectangle on to query(Envelope). The overloads that take a filter string
	 * below do the same and do not use the filter.
	 */
	public List uncachedQuery(Envelope rectangle) {
		return query(rectangle);
	}

	public List uncachedQuery(String filter, Envelope rectangle) {
		return query(rectangle);
	}

	public List query(String filter, Envelope rectangle) {
		return query(rectangle);
	}

	public List query(Envelope rectangle) {
		throw new UnsupportedOperationException("El método query() aún no está implementado.");
	}
	public FeatureIterator getIteratorBySQL(String whereSql) {
        throw new UnsupportedOperationException("El método getIteratorBySQL() aún no está implementado.");
    }
		
	public Feature[] getBySQL(String whereSql) {
        throw new UnsupportedOperationException("El método getBySQL() aún no está implementado.");
    }
	
	public List getByAttribute(String[] atributeNames,
							   Object[] atributeValues,
							   String[] atributesOrdered,
							   String[] atributesSelect,
							   String clausulaSELECT) {
        throw new UnsupportedOperationException("El método getByAttribute() aún no está implementado.");
    }
	
	public Envelope getEnvelope() {
		throw new UnsupportedOperationException("El método getEnvelope() aún no está implementado.");
	}
	
    public Feature[] getByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
        throw new UnsupportedOperationException("El método getByPrimaryKey() aún no está implementado.");
    }

	public FeatureIterator getFeaturesIterator() {
		throw new UnsupportedOperationException("El método getFeaturesIterator() aún no está implementado.");
	}
	public FeatureIterator getIteratorByExpresion(Filter filtro, Envelope vista) {
		return null;
	}
	public void updateAll(List features) {
		throw new UnsupportedOperationException("El método updateAll(List features) aún no está implementado.");
	}
	public List getBySQL(String sql, int minPrecision) {
		return null;
	}
	public void removeAll(Collection features) {
	}
}
