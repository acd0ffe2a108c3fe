/*
 * Describes a rule event listener by id, description and class name, with a set of relation-rule
 * links.
 */
package org.obnenia.sig.core.catalog.geodatabase;

import java.util.Set;

public class RuleEventListenerMetaData {
	private String description;
	private Long id;
	private String className;
	private Set relacionesRules;
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String aDescription) {
		description = aDescription;
	}
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long aId) {
		id = aId;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String aClassName) {
		className = aClassName;
	}
	
	public Set getRelacionesRules() {
		return relacionesRules;
	}
	
	public void setRelacionesRules(Set aRelacionesRules) {
		relacionesRules = aRelacionesRules;
	}
	
	/**
	 * As in Rule, only className decides equality; id, description and relacionesRules are
	 * ignored, and className must be set on this object. Combined with the constant hashCode, this
	 * makes sets treat entries with the same class as duplicates.
	 */
	public boolean equals(Object o){
		if(!(o instanceof RuleEventListenerMetaData)) return false;
		RuleEventListenerMetaData other = (RuleEventListenerMetaData)o;
		return this.getClassName().equals(other.getClassName());
	}
	
	public int hashCode(){
		return 0;
	}
}
