/*
 * Links one Rule to one RelationShip1N together with a set of events; the link's equality rests on
 * that pair.
 */
package org.obnenia.sig.core.catalog.geodatabase;

import java.util.Set;

public class RelationShip_Rule {
	private Long id;
	private RelationShip1N relacion;
	private Rule rule;
	private Set eventListenersUsuario;
	private Set eventos;
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long aId) {
		id = aId;
	}
	
	public RelationShip1N getRelacion() {
		return relacion;
	}
	
	public void setRelacion(RelationShip1N aRelacion) {
		relacion = aRelacion;
	}
	
	public Rule getRule() {
		return rule;
	}
	
	public void setRule(Rule aRule) {
		rule = aRule;
	}
	
	public Set getEventos() {
		return eventos;
	}
	
	public void setEventos(Set aEventos) {
		eventos = aEventos;
	}
	
	/**
	 * Two links match when their rules share a class name and their relationships match under
	 * RelationShip1N.equals; id and eventos are ignored. Rule and relacion must be set on this
	 * object.
	 */
	public boolean equals(Object o){
		if (!(o instanceof RelationShip_Rule)) return false;
		RelationShip_Rule other= (RelationShip_Rule)o;
		if (this.getRule().equals(other.getRule()) && 
			this.getRelacion().equals(other.getRelacion()))
			return true;
		else
			return false;
	}

	public int hashCode(){
		return 0;
	}
	
}
