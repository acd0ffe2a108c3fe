/*
 * Storage type entry with an id, a description and a name.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class Storage_Type {

	private Long id;
	
	private String descripcion;
	
	private String nombre;
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long aId) {
		id = aId;
	}
	
	public String getDescripcion() {
		return descripcion;
	}
	
	public void setDescripcion(String aDescripcion) {
		descripcion = aDescripcion;
	}
	
	public String getNombre() {
		return nombre;
	}
	
	public void setNombre(String aNombre) {
		nombre = aNombre;
	}
	
	/**
	 * Matches on nombre alone, so id and descripcion are ignored; nombre must be set on this
	 * object, and with hashCode fixed at 0 every entry lands in the same hash bucket.
	 */
	public boolean equals(Object o){
		if(!(o instanceof Storage_Type)) return false;
		Storage_Type other = (Storage_Type)o;
		return this.getNombre().equals(other.getNombre());
	}
	
	public int hashCode(){
		return 0;
	}
}
