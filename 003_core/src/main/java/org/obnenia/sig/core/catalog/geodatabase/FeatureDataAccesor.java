package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase especifica la conexión a un gestor de información y
 * a una fuente de datos.
 */
public class FeatureDataAccesor {

    private Long id;
    private String description;

    public Long getId () {
        return id;
    }

    public void setId (Long aId) {
        id = aId;
    }

    public String getDescription () {
        return description;
    }

    public void setDescription (String aDescription) {
        description = aDescription;
    }

    public boolean equals(Object o){
	if(!(o instanceof FeatureDataAccesor))
	    return false;
	FeatureDataAccesor r=(FeatureDataAccesor)o;
	return this.getDescription().equals(r.getDescription());
    } 
  
    public int hashCode(){
	return 0;
    }		


}
