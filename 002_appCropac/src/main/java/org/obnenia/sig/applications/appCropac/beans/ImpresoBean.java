/*
 * Holds the cImpreso, dImpreso and nombreImpreso strings of one entry, each empty rather than null
 * by default; toString returns only dImpreso.
 */
package org.obnenia.sig.applications.appCropac.beans;

public class ImpresoBean{
	
	private String cImpreso = "";
	private String dImpreso = "";
	private String nombreImpreso = "";
	
	public String getCImpreso() {
		return cImpreso;
	}
	public void setCImpreso(String cVariedad) {
		cImpreso = cVariedad;
	}
	public String getDImpreso() {
		return dImpreso;
	}
	public void setDImpreso(String dVariedad) {
		dImpreso = dVariedad;
	}
	
	public String toString(){
		return getDImpreso();
	}
	/**
	 * nombreImpreso is stored apart from dImpreso and has no effect on toString, so two beans can
	 * share a displayed text yet carry different names.
	 */
	public String getNombreImpreso() {
		return nombreImpreso;
	}
	public void setNombreImpreso(String nombreImpreso) {
		this.nombreImpreso = nombreImpreso;
	}

}
