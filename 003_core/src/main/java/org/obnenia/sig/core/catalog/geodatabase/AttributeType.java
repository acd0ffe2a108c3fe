/*
 * Describes an attribute type by id, name and description, and equality goes by the name alone.
 */
package org.obnenia.sig.core.catalog.geodatabase;

/**
 * Esta clase representa tipos de atributo
 */
public class AttributeType {

    private Long id;
    private String nombre;
    private String descripcion;

    public AttributeType() {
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
     * The receiver's name must not be null; two types with the same name but different ids or
     * descriptions compare equal.
     */
    public boolean equals(Object o){
	if(!(o instanceof AttributeType))
	    return false;
	AttributeType r=(AttributeType)o;
	return this.getNombre().equals(r.getNombre());
    } 
    
    /**
     * Constant 0 keeps hash-based sets consistent with the name-based equals.
     */
    public int hashCode(){
	return 0;
    }		

}
