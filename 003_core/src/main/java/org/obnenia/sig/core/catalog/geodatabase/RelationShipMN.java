/*
 * Relationship variant that adds an EntidadIntermedia; equals is inherited, so that entity plays
 * no part in equality.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class RelationShipMN extends RelationShip1N {
	private EntidadIntermedia entidadIntermedia;

	public EntidadIntermedia getEntidadIntermedia() {
		return entidadIntermedia;
	}

	public void setEntidadIntermedia(EntidadIntermedia aEntidadIntermedia) {
		entidadIntermedia = aEntidadIntermedia;
	}
}
