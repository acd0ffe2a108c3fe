/*
 * Collects, in document order, the class names given by the clase attribute of each
 * persistence-class element, and getIterador exposes them once parsing has finished. The
 * persistencia start and end tags only print progress messages to standard output.
 */
package org.obnenia.sig.core.xml;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlPersistence extends DefaultHandler {

	/**
	 * Raw list of class-name Strings; duplicates are kept, and nothing here ever clears it.
	 */
	private ArrayList persistenceClasses;

	/**
	 * Constructor de XmlPersistence
	 */
	public XmlPersistence() {
		super();
		this.persistenceClasses = new ArrayList();
	}

	/**
	 * Método invocado para cada tag
	 * 
	 * @param namespaceURI
	 * @param localName
	 * @param name
	 */
	public void startElement(String namespaceURI, String localName,
			String name, Attributes attrs) {

		if (name.equalsIgnoreCase("persistence-class")) {
			this.leePersistenceClass(attrs);
		} else if (name.equalsIgnoreCase("persistencia")) {
			System.out.println("Parseando fichero de persistencia...");
		}
	}

	/**
	 * Método invocado al cerrar cada tag
	 * 
	 * @param namespaceURI
	 * @param localName
	 * @param name
	 */
	public void endElement(String namespaceURI, String localName, String name)
			throws SAXException {
		if (name.equalsIgnoreCase("persistencia")) {
			System.out.println("Fin del procesamiento del fichero de persistencia");
		}
	}

	private void leePersistenceClass(Attributes attrs) {
		String nombreClase = null;
		for (int i = 0; i < attrs.getLength(); i++) {
			String nattr = attrs.getQName(i);
			String val = attrs.getValue(i);

			if (nattr.equalsIgnoreCase("clase")) {
				nombreClase = val;
			}
		}
		
		// A persistence-class element without clase is skipped rather than adding null.
		if(nombreClase != null){
			this.persistenceClasses.add(nombreClase);
		}
	}
	
	/**
	 * Iterates the handler's own list, so calling remove on the iterator also removes that entry
	 * from the list.
	 */
	public Iterator getIterador(){
		return this.persistenceClasses.iterator();
	}
}
