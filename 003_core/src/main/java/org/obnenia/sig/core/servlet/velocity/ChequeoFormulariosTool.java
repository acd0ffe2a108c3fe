package org.obnenia.sig.core.servlet.velocity;

import java.util.HashMap;

/**
 * Pequenya clase para obtener los chequeos, uno por cada formulario o grupo de
 * formularios que contengan un mismo bean.
 * 
 */
public class ChequeoFormulariosTool {

	/**
	 * Tabla de los chequeos indexada por el nombre del formulario.
	 */
	private HashMap formularios = new HashMap();
	
	/**
	 * Devuelve el chequeo asociado al formulario con ese nombre,
	 * creandolo si no existe.
	 * @param nombre El id unico del formulario en el HashMap.
	 * @return El chequeo con las listas de los errores.
	 */
	public Chequeo getFormulario( String nombre ) {
		Chequeo c = null;
		
		c = ( Chequeo ) formularios.get( nombre );
		
		if( c == null ) {
			c = new Chequeo();
			formularios.put( nombre, c );
		} // if( c == null )
		
		return c;
	} // getFormulario
	
	/**
	 * Obtiene el HashMap de los formularios con su nombre como llave
	 * y su chequeo correspondiente como valor.
	 * @return El HashMap de formularios.
	 */
	public HashMap getFormularios() {
		return formularios;
	} // getFormularios
	
} // ChequeoFormulariosTool
