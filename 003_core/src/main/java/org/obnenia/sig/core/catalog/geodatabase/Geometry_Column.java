/*
 * Describes a column that stores geometries: its coordinate dimension, the layer it belongs to,
 * its geometry and storage types, the accessor used to read its features and whether everything is
 * held in memory. Equality, and so membership in sets and lists, goes by the column name alone,
 * since every instance shares the same hash.
 */
package org.obnenia.sig.core.catalog.geodatabase;

import org.apache.log4j.Logger;

/**
 * Esta clase tiene las columnas que almacenan geometrias
 */
public class Geometry_Column {

    private static Logger LOGGER = 
	Logger.getLogger( "org.obnenia.sig.core.catalog.geodatabase.Geometry_Column" );

    private Long id;
    private int coord_dimension;
    private int max_ppr;
    private Layer layer;
    private Geometry_Type geometry_type;
    private Storage_Type storage_type;
    private FeatureDataAccesor dataAccesor;
    private String name;
    /**
     * Boxed, so it is null until set; callers that unbox it into a boolean must allow for that.
     */
    private Boolean allInMemory;

    public Geometry_Column() {
    }

    public Long getId () {
        return id;
    }

    public void setId (Long aId) {
        id = aId;
    }

    public int getCoord_dimension () {
        return coord_dimension;
    }

    public void setCoord_dimension (int aCoord_dimension) {
        coord_dimension = aCoord_dimension;
    }

    public int getMax_ppr () {
        return max_ppr;
    }

    public void setMax_ppr (int aMax_ppr) {
        max_ppr = aMax_ppr;
    }

    public Layer getLayer () {
        return layer;
    }

    public void setLayer (Layer aLayer) {
        layer = aLayer;
    }

    public Geometry_Type getGeometry_type () {
        return geometry_type;
    }

    public void setGeometry_type (Geometry_Type aGeometry_type) {
        geometry_type = aGeometry_type;
    }

    public Storage_Type getStorage_type () {
        return storage_type;
    }

    public void setStorage_type (Storage_Type aStorage_type) {
        storage_type = aStorage_type;
    }

    public FeatureDataAccesor getDataAccesor () {
        return dataAccesor;
    }

    public void setDataAccesor (FeatureDataAccesor aDataAccesor) {
        dataAccesor = aDataAccesor;
    }

    public String getName () {
        return this.name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public Boolean getAllInMemory() {
        return this.allInMemory;
    }

    public void setAllInMemory(Boolean allInMemory) {
        this.allInMemory = allInMemory;
    }

    /**
     * The receiver's name must be non-null; columns of different layers that share a name compare
     * equal.
     */
    public boolean equals(Object o){
	if(!(o instanceof Geometry_Column))
	    return false;
	Geometry_Column r=(Geometry_Column)o;
	return this.getName().equals(r.getName());
    } 
  
    /**
     * Constant 0 for all instances, consistent with the name-based equals.
     */
    public int hashCode(){
	return 0;
    }		
}
