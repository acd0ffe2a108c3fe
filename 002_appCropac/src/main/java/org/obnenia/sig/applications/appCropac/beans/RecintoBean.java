/*
 * Carries the data of one recinto: five integer codes, a superficie value and five lists of olive
 * groups (admisibles arrancados, adicionales arrancados, admisibles arrancados no reemplazados,
 * admisibles reemplazados, adicionales plantados). The getters return the live field objects and
 * the setters store the caller's reference as is, so a list filled through either route is shared,
 * not copied.
 */
package org.obnenia.sig.applications.appCropac.beans;

import java.util.ArrayList;
import java.util.List;

public class RecintoBean {

	/**
	 * The int codes stay 0 and superficie stays 0.0 until their setters are called.
	 */
	private int cPv; 
	private int cTm; 
	private int cPol; 
	private int cPar; 
	private int cRec;
	private double superficie;
	
	/**
	 * Each list starts as an empty ArrayList, so its getter returns an empty list rather than null
	 * unless a setter passed null; the lists are raw, so readers must cast what they take out.
	 */
	private List admisiblesArrancados = new ArrayList();
	private List adicionalesArrancados = new ArrayList();
	private List admisiblesArrancadosNoReemplazados = new ArrayList();
	private List admisiblesReemplazados = new ArrayList();
	private List adicionalesPlantados = new ArrayList();
	
	public int getCPar() {
		return cPar;
	}
	public void setCPar(int par) {
		cPar = par;
	}
	public int getCPol() {
		return cPol;
	}
	public void setCPol(int pol) {
		cPol = pol;
	}
	public int getCPv() {
		return cPv;
	}
	public void setCPv(int pv) {
		cPv = pv;
	}
	public int getCRec() {
		return cRec;
	}
	public void setCRec(int rec) {
		cRec = rec;
	}
	public int getCTm() {
		return cTm;
	}
	public void setCTm(int tm) {
		cTm = tm;
	}
	public double getSuperficie() {
		return superficie;
	}
	public void setSuperficie(double superficie) {
		this.superficie = superficie;
	}

	public List getAdicionalesArrancados() {
		return adicionalesArrancados;
	}

	public void setAdicionalesArrancados(List adicionalesArrancados) {
		this.adicionalesArrancados = adicionalesArrancados;
	}

	public List getAdicionalesPlantados() {
		return adicionalesPlantados;
	}

	public void setAdicionalesPlantados(List adicionalesPlantados) {
		this.adicionalesPlantados = adicionalesPlantados;
	}

	public List getAdmisiblesArrancados() {
		return admisiblesArrancados;
	}

	public void setAdmisiblesArrancados(List admisiblesArrancados) {
		this.admisiblesArrancados = admisiblesArrancados;
	}

	public List getAdmisiblesArrancadosNoReemplazados() {
		return admisiblesArrancadosNoReemplazados;
	}

	public void setAdmisiblesArrancadosNoReemplazados(
			List admisiblesArrancadosNoReemplazados) {
		this.admisiblesArrancadosNoReemplazados = admisiblesArrancadosNoReemplazados;
	}

	public List getAdmisiblesReemplazados() {
		return admisiblesReemplazados;
	}

	public void setAdmisiblesReemplazados(List admisiblesReemplazados) {
		this.admisiblesReemplazados = admisiblesReemplazados;
	}
	
}
