/*
 * Raster accessor that adds a location string; equality still comes from the inherited id
 * comparison.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class Raster_File_Data_Accesor extends Raster_Data_Accesor {

	private String ubicacion;

	public String getUbicacion() {
		return ubicacion;
	}

	public void setUbicacion(String aUbicacion) {
		ubicacion = aUbicacion;
	}

	
}
