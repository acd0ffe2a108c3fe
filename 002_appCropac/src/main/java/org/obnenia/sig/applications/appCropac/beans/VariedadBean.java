/*
 * Holds a cVariedad and dVariedad string pair, both empty rather than null by default; toString
 * returns dVariedad, the text a combo box shows.
 */
package org.obnenia.sig.applications.appCropac.beans;

public class VariedadBean{
	
	private String cVariedad = "";
	private String dVariedad = "";
	
	public String getCVariedad() {
		return cVariedad;
	}
	public void setCVariedad(String cVariedad) {
		this.cVariedad = cVariedad;
	}
	public String getDVariedad() {
		return dVariedad;
	}
	public void setDVariedad(String dVariedad) {
		this.dVariedad = dVariedad;
	}
	
	public String toString(){
		return getDVariedad();
	}

}
