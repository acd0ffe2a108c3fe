/*
 * Raster format entry with an id and a name.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class Raster_Format {
	private long id;
	
	private String nombre;
	
	public long getId() {
		return id;
	}

	public void setId(long aId) {
		id = aId;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String aNombre) {
		nombre = aNombre;
	}

	/**
	 * Compares names only, so two formats with different ids but the same nombre are equal; nombre
	 * must be set on the argument.
	 */
	public boolean equals(Object o){
		if(!(o instanceof Raster_Format)) return false;
		Raster_Format other = (Raster_Format)o;
		return other.getNombre().equals(this.getNombre());
	}
	
	public int hashCode(){
		return 0;
	}
}
