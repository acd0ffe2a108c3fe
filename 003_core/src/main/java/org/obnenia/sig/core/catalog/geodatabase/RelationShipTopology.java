/*
 * Relationship variant with no fields of its own; only its runtime class sets it apart, and the
 * inherited equals ignores that.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class RelationShipTopology extends RelationShip1N {

}
