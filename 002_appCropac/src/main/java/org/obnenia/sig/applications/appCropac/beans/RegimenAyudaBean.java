/*
 * Holds a cRegimenAyuda and dRegimenAyuda string pair, both empty rather than null by default;
 * toString returns dRegimenAyuda for list and combo display.
 */
package org.obnenia.sig.applications.appCropac.beans;

public class RegimenAyudaBean{
	
	private String cRegimenAyuda = "";
	private String dRegimenAyuda = "";
	
	public String getCRegimenAyuda() {
		return cRegimenAyuda;
	}
	public void setCRegimenAyuda(String regimenAyuda) {
		cRegimenAyuda = regimenAyuda;
	}
	public String getDRegimenAyuda() {
		return dRegimenAyuda;
	}
	public void setDRegimenAyuda(String regimenAyuda) {
		dRegimenAyuda = regimenAyuda;
	}
	
	public String toString(){
		return getDRegimenAyuda();
	}

}
