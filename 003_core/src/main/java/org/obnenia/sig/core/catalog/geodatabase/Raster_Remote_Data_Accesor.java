/*
 * Raster accessor that adds an ip string and an Integer port, stored unchecked; equality still
 * rests on the inherited id.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class Raster_Remote_Data_Accesor extends Raster_Data_Accesor {

	private String ip;
	
	private Integer puerto;

	public String getIp() {
		return ip;
	}

	public void setIp(String aIp) {
		ip = aIp;
	}

	public Integer getPuerto() {
		return puerto;
	}

	public void setPuerto(Integer aPuerto) {
		puerto = aPuerto;
	}

	
}
