/*
 * Rule entry with an id, a description, a class name and a set of relationships.
 */
package org.obnenia.sig.core.catalog.geodatabase;

import java.util.Set;

public class Rule {
	private Long id;
	private String description;
	private String className;
	private Set relaciones;	
	@SuppressWarnings("unused")
	private Set relationShips_Rules;	
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long aId) {
		id = aId;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String aDescription) {
		description = aDescription;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String aClassName) {
		className = aClassName;
	}
	
	public Set getRelaciones() {
		return relaciones;
	}
	
	public void setRelaciones(Set aRelaciones) {
		relaciones = aRelaciones;
	}
	
	/**
	 * Rules are equal when their class names match, so two entries with different ids or
	 * descriptions but the same className count as one in a set; className must be set on this
	 * rule.
	 */
	public boolean equals(Object o){
		if(!(o instanceof Rule)) return false;
		Rule other = (Rule)o;
		return this.getClassName().equals(other.getClassName());
	}
	
	public int hashCode(){
		return 0;
	}
	
}
