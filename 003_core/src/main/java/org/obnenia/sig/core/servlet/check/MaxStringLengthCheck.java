package org.obnenia.sig.core.servlet.check;

import org.obnenia.sig.core.servlet.PropertyError;
import org.obnenia.sig.core.servlet.PropertySIIAForm;

/**
 * Chequeo por el cual no debe superar cierta longitud
 * una cadena.
 *
 */
public class MaxStringLengthCheck implements PropertyCheck {

	/**
	 * Longitud maxima de la cadena.
	 */
	private int maxLength;
	
	/**
	 * Constructor.
	 */
	public MaxStringLengthCheck() {
		
	} // MaxStringLengthCheck
	
	/**
	 * Establece la longitud maxima de la cadena.
	 * @param maxLength Longitud maxima de la cadena.
	 */
	public void setMaxLength( int maxLength ) {
		this.maxLength = maxLength;
	} // setMaxLength

	/**
	 * Realiza la comprobacion de si la propiedad cumple el requisito
	 * de tamanyo maximo de cadena.
	 * @param property El PropertySIIAForm que tiene el valor y la lista
	 * de errores.
	 * @return La certeza o no de la validacion del chequeo.
	 */
	public boolean check( PropertySIIAForm property ) {
		String valor = ( String ) property.getValor();
		boolean solucion = valor.length() <= maxLength;
		String description = "";
		
		if( property.getDescription() != null && !property.getDescription().equals( "" ) )
			description = property.getDescription();
		else
			description = property.getNombre();
		
		if( !solucion ) {
			property.setError( new PropertyError( property,
				"La propiedad <B>" 
				+ description 
				+ "</B> debe tener como m" + ( char ) 225 + "ximo "
				+ maxLength 
				+ " caracteres."
			) );				
		} // if ( !solucion )

		return solucion;
	} // check

} // MaxStringLengthCheck
