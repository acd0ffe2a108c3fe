/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package org.obnenia.sig.core.catalog.sld.resources;

public class ResourceLoader
{

}
