/*
 * Records one named field of a layer's metadata with a description; two entries are equal when
 * their field names match, regardless of layer or id.
 */
package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase representa un campo en particular de un metadato de la geodatabase
 */
public class Metadato {

    /**
     * Primitive long, so it reads 0 before setId is called.
     */
    private long id;
    private String nombreCampo;
    private String descripcion;
    private Layer layer;

    public Metadato() {
    }

    public long getId () {
        return id;
    }

    public void setId (long aId) {
        id = aId;
    }

    public String getNombreCampo () {
        return nombreCampo;
    }

    public void setNombreCampo (String aNombreCampo) {
        nombreCampo = aNombreCampo;
    }

    public String getDescripcion () {
        return descripcion;
    }

    public void setDescripcion (String aDescripcion) {
        descripcion = aDescripcion;
    }

    public Layer getLayer () {
        return layer;
    }

    public void setLayer (Layer aLayer) {
        layer = aLayer;
    }

    public boolean equals(Object o){
	if(!(o instanceof Metadato))
	    return false;
	Metadato r=(Metadato)o;
	// The receiver's field name must be non-null, while a null field name on the argument's side
	// just yields false.
	return this.getNombreCampo().equals(r.getNombreCampo());
    } 
  
    public int hashCode(){
	return 0;
    }		

}
