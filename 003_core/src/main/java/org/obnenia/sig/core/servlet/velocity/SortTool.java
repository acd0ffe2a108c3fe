package org.obnenia.sig.core.servlet.velocity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Utilidad para ordenar desde una plantilla de Velocity conjuntos
 * y listas de objetos que implementen la interfaz Comparable.
 * 
 */
public class SortTool {

	/**
	 * Constructor. Nada.
	 */
	public SortTool() {
		
	} // Constructor
	
	/**
	 * Devuelve una lista ordenada con los elementos del conjunto.
	 * @param set El conjunto a ordenar.
	 * @return Lista ordenada con los elementos del conjunto.
	 */
	public static List ordenaSet( Set set ) {
		List lista = new ArrayList( set );
		
		Collections.sort( lista );
		
		return lista;	
	}

	/**
	 * Devuelve una copia ordenada de la lista.
	 * @param lista La lista a ordenar.
	 * @return Copia ordenada de la lista.
	 */
	public static List ordenaList( List lista ) {
		List listaOrdenada = new ArrayList( lista );
		
		Collections.sort( listaOrdenada );
		
		return listaOrdenada;	
	} // ordenaList
	
} // SortTool
