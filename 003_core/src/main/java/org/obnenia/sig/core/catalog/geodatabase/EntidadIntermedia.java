/*
 * Links an M:N relationship to a geometry column through a pair of field names, one for the origin
 * side and one for the destination side. Equality rests only on those two names.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class EntidadIntermedia {

    private Long id;
    private String nameFieldOrigen;
    private String nameFieldDestino;
    private Geometry_Column geometryColumn;
    private RelationShipMN relation;

    public EntidadIntermedia() {
    }

    public Long getId () {
        return id;
    }

    public void setId (Long aId) {
        id = aId;
    }

    public String getNameFieldOrigen () {
        return nameFieldOrigen;
    }

    public void setNameFieldOrigen (String aNameFieldOrigen) {
        nameFieldOrigen = aNameFieldOrigen;
    }

    public String getNameFieldDestino () {
        return nameFieldDestino;
    }

    public void setNameFieldDestino (String aNameFieldDestino) {
        nameFieldDestino = aNameFieldDestino;
    }

    public Geometry_Column getGeometryColumn () {
        return geometryColumn;
    }

    public void setGeometryColumn (Geometry_Column aGeometryColumn) {
        geometryColumn = aGeometryColumn;
    }

    public RelationShipMN getRelation () {
        return relation;
    }

    public void setRelation (RelationShipMN aRelation) {
        relation = aRelation;
    }

    /**
     * For example, two instances with origin "a" and destination "b" are equal even if their ids,
     * geometry columns or relations differ; the receiver's two names must be non-null, while a
     * null on the argument's side just yields false.
     */
    public boolean equals(Object o){
	if(!(o instanceof EntidadIntermedia))
	    return false;
	EntidadIntermedia r=(EntidadIntermedia)o;
	if((this.getNameFieldOrigen().equals(r.getNameFieldOrigen()) &&
	    this.getNameFieldDestino().equals(r.getNameFieldDestino())))
	    return true;
	else
	    return false;
    } 
  
    /**
     * Every instance returns 0, matching the name-based equals.
     */
    public int hashCode(){
	return 0;
    }		

}
