package org.obnenia.sig.core.servlet.check;

import org.obnenia.sig.core.servlet.PropertyError;
import org.obnenia.sig.core.servlet.PropertySIIAForm;

/**
 * Chequeo por el cual no debe ser inferior a cierta longitud
 * una cadena.
 *
 */
public class MinStringLengthCheck implements PropertyCheck {
	
	/**
	 * Longitud minima de la cadena.
	 */
	int minLength;
	
	/**
	 * Establece la longitud minima de la cadena.
	 * @param minLength Longitud minima de la cadena.
	 */
	public void setMinLength( int minLength ) {
		this.minLength = minLength;
	} // setMinLength

	/**
	 * Realiza la comprobacion de si la propiedad cumple el requisito
	 * de tamanyo minimo de cadena.
	 * @param property El PropertySIIAForm que tiene el valor y la lista
	 * de errores.
	 * @return La certeza o no de la validacion del chequeo.
	 */
	public boolean check( PropertySIIAForm property ) {
		String valor = ( String ) property.getValor();
		boolean solucion = valor.length() >= minLength;
		String description = "";
		
		if( property.getDescription() != null && !property.getDescription().equals( "" ) )
			description = property.getDescription();
		else
			description = property.getNombre();
		
		if( !solucion ) {
			property.setError( new PropertyError( property,
				"La propiedad <B>" 
				+ description 
				+ "</B> debe tener al menos "
				+ minLength 
				+ " caracteres."
			) );				
		} // if ( !solucion )

		return solucion;
	} // check

} // MinStringLengthCheck
