package org.obnenia.sig.core.servlet.check;

import org.obnenia.sig.core.servlet.PropertySIIAForm;

/**
 * Interfaz que deben implementar todos los chequeos de las propiedades.
 */
public interface PropertyCheck {
	
	/**
	 * Realiza el chequeo.
	 * @param property La propiedad mas el valor introducido por el usuario.
	 * @return La certeza o no de la validacion del chequeo.
	 */
	public boolean check( PropertySIIAForm property );

} // PropertyCheck
