/*
 * Holds a cCultivo and dCultivo string pair, both empty rather than null by default; toString
 * returns dCultivo, which Swing lists and combo boxes display.
 */
package org.obnenia.sig.applications.appCropac.beans;

public class CultivoBean{
	
	private String cCultivo = "";
	private String dCultivo = "";
	
	public String getCCultivo() {
		return cCultivo;
	}
	public void setCCultivo(String cultivo) {
		cCultivo = cultivo;
	}
	public String getDCultivo() {
		return dCultivo;
	}
	public void setDCultivo(String cultivo) {
		dCultivo = cultivo;
	}
	
	public String toString(){
		return getDCultivo();
	}

}
