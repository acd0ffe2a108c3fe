/*
 * Describes a relationship by its origin and destination Layers, the field name on each side and a
 * set of rules, and serves as the base of RelationShipMN and RelationShipTopology.
 */
package org.obnenia.sig.core.catalog.geodatabase;

import java.util.Set;

public class RelationShip1N {
	private Long id;
	private String nameFieldLayerOrigen;
	private String nameFieldLayerDestino;
	private Layer layerOrigen;
	private Layer layerDestino;
	private Set rules;
	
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
	
	public Set getRules() {
		return rules;
	}
	
	public void setRules(Set aRules) {
		rules = aRules;
	}
	
	/**
	 * Two relationships are equal when both field names and the rules sets match; id and the two
	 * layers are ignored. Because the test uses instanceof, a RelationShipMN or
	 * RelationShipTopology can equal a plain RelationShip1N. Both field names and rules must be
	 * set on this object and on the argument.
	 */
	public boolean equals(Object o){
		if (!(o instanceof RelationShip1N)) return false;
		RelationShip1N other= (RelationShip1N)o;
		if (this.getNameFieldLayerDestino().equals(other.getNameFieldLayerDestino()) &&
				this.getNameFieldLayerOrigen().equals(other.getNameFieldLayerOrigen()) &&
				this.getRules().equals(other.getRules()))
			return true;
		else 
			return false;
	}
	
	public int hashCode(){
		return 0;
	}
	
}
