/*
 * Holds the identifier, name and description of a geometry type, and treats two instances as equal
 * when their names match.
 */
package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase debe de contener el tipo de geometria que tiene 
 * la Columna espacial en la Geodatabase
 */
public class Geometry_Type {

    private Long id;
    private String nombre;
    private String descripcion;

    public Geometry_Type() {
    }

    public Long getId () {
        return id;
    }

    public void setId (Long aId) {
        id = aId;
    }

    public String getNombre () {
        return nombre;
    }

    public void setNombre (String aNombre) {
        nombre = aNombre;
    }

    public String getDescripcion () {
        return descripcion;
    }

    public void setDescripcion (String aDescripcion) {
        descripcion = aDescripcion;
    }


    /**
     * Only nombre decides equality, so id and descripcion are ignored; this object's nombre must
     * be non-null before comparing.
     */
    public boolean equals(Object o){
	if(!(o instanceof Geometry_Type))
	    return false;
	Geometry_Type r=(Geometry_Type)o;
	return this.getNombre().equals(r.getNombre());
    } 
  
    /**
     * Returning the same value for every instance keeps hashCode consistent with the name-based
     * equals.
     */
    public int hashCode(){
	return 0;
    }		
}
