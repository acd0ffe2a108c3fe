package org.obnenia.sig.core.servlet.velocity;

/**
 * Utilidad con rutinas de acceso a los arrays de datos
 * de la plantilla de Velocity.
 */
public class ArrayTool {
	
	/**
	 * Constructor.
	 */
	public ArrayTool() {
		
	} // ArrayTool
	
	/**
	 * Devuelve el valor del array pasado para el indice indicado.
	 * @param index Indice en el que agarrar el dato.
	 * @param array Array donde se encuentran los datos.
	 * @return El objeto o null si no se puede obtener el dato.
	 */
	public static Object get( int index, Object[] array ) {
		Object resultado = null;
		
		if( array != null && index >= 0 && index < array.length )
			resultado = array[ index ];
		
		return resultado;
	} // get
	
} // ArrayTool
