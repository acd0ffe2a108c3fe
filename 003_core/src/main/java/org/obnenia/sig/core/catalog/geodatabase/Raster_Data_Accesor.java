/*
 * Base raster accessor holding only an id; equals compares ids alone, so the file, remote and
 * servlet subclasses, which inherit it, also match by id.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class Raster_Data_Accesor {
	private Long id;
	
	public Long getId() {
		return id;
	}

	public void setId(Long aId) {
		id = aId;
	}

	public boolean equals(Object o){
		if(!(o instanceof Raster_Data_Accesor)) return false;
		Raster_Data_Accesor other = (Raster_Data_Accesor)o;
		return other.getId().equals(this.getId());
	}
	
	public int hashCode(){
		return 0;
	}

}
