/*
 * Raster accessor that adds a url string; equality comes from the inherited id.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class Raster_Servlet_Data_Accesor extends Raster_Data_Accesor {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String aUrl) {
		url = aUrl;
	}
	

}
