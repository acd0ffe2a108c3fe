/*
 * Holds a raster type's id, name and description as a mutable bean whose equality and hash use
 * only the name.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class Raster_Type {
	private Long id;
	
	private String nombre;
	
	private String descripcion;
	
	public Long getId() {
		return id;
	}

	public void setId(Long aId) {
		id = aId;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String aNombre) {
		nombre = aNombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String aDescripcion) {
		descripcion = aDescripcion;
	}

	/**
	 * Instances with different ids or descriptions but the same nombre compare equal.
	 */
	public boolean equals(Object o){
		if(!(o instanceof Raster_Type)) return false;
		Raster_Type other = (Raster_Type)o;
		return this.getNombre().equals(other.getNombre());
	}

	public int hashCode(){
		int hash = 17;

		// A null nombre gives 37*17 = 629, so all unnamed instances share that hash.
		hash = 37*hash + (this.getNombre() == null ? 0 : this.getNombre().hashCode());

		return hash;
	}
}
