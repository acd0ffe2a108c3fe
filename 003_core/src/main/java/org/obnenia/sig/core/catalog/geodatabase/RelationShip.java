/*
 * Holds one relationship between an origin and a destination Layer: the field on each side, an int
 * type code, the name of an intermediate table with its origin field, and a set of rules. It has
 * no equals or hashCode of its own, so two instances are equal only when they are the same object.
 * It neither extends nor shares code with RelationShip1N.
 */
package org.obnenia.sig.core.catalog.geodatabase;

import java.util.Set;

public class RelationShip {
	
	private Long id;
	private String nameFieldLayerOrigen;
	private String nameFieldLayerDestino;
	/**
	 * Public type codes for tipoRelacion; TOPOLOGICA is protected, so only this package and
	 * subclasses can refer to it.
	 */
	public static final int ALFANUMERICA_1_N=0;
	public static final int ALFANUMERICA_M_N=2;
	protected static final int TOPOLOGICA=3;
	private int tipoRelacion;
	private String nameTablaIntermedia;
	private String nameFieldOrigenTablaIntermedia;
	private String nameFieldDestinoTablaIntermedia;
	private Set rules;
	private Layer layerOrigen;
	private Layer layerDestino;
	private EntidadIntermedia entidadIntermedia;
	
	public Long getId() {
		return id;
	}
	
	
	public void setId(Long aId) {
		id = aId;
	}
	
	public String getNameFieldLayerOrigen() {
		return nameFieldLayerOrigen;
	}
	
	public void setNameFieldLayerOrigen(String aNameFieldLayerOrigen) {
		nameFieldLayerOrigen = aNameFieldLayerOrigen;
	}
	
	public String getNameFieldLayerDestino() {
		return nameFieldLayerDestino;
	}
	
	public void setNameFieldLayerDestino(String aNameFieldLayerDestino) {
		nameFieldLayerDestino = aNameFieldLayerDestino;
	}
	
	
	public int getTipoRelacion() {
		return tipoRelacion;
	}
	
	/**
	 * Any int is stored unchanged; nothing checks it against the codes above.
	 */
	public void setTipoRelacion(int aTipoRelacion) {
		tipoRelacion = aTipoRelacion;
	}
	
	
	public String getNameTablaIntermedia() {
		return nameTablaIntermedia;
	}
	
	public void setNameTablaIntermedia(String aNameTablaIntermedia) {
		nameTablaIntermedia = aNameTablaIntermedia;
	}
	
	
	public String getNameFieldOrigenTablaIntermedia() {
		return nameFieldOrigenTablaIntermedia;
	}
	
	public void setNameFieldOrigenTablaIntermedia(String aNameFieldOrigenTablaIntermedia) {
		nameFieldOrigenTablaIntermedia = aNameFieldOrigenTablaIntermedia;
	}
	

	public Set getRules() {
		return rules;
	}
	
	public void setRules(Set aRules) {
		rules = aRules;
	}
	

	public Layer getLayerOrigen() {
		return layerOrigen;
	}
	
	public void setLayerOrigen(Layer aLayerOrigen) {
		layerOrigen = aLayerOrigen;
	}
	

	public Layer getLayerDestino() {
		return layerDestino;
	}
	
	public void setLayerDestino(Layer aLayerDestino) {
		layerDestino = aLayerDestino;
	}
	
}
