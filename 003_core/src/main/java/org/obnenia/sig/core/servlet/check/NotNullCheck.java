package org.obnenia.sig.core.servlet.check;

import org.obnenia.sig.core.servlet.PropertyError;
import org.obnenia.sig.core.servlet.PropertySIIAForm;

/**
 * Chequeo por el cual no debe ser nula una propiedad.
 */
public class NotNullCheck implements PropertyCheck {

	/**
	 * Constructor.
	 */
	public NotNullCheck() {
		
	} // NotNullCheck
	
	/**
	 * Realiza la comprobacion de si la propiedad cumple el requisito
	 * de no ser nula.
	 * @param property El PropertySIIAForm que tiene el valor y la lista
	 * de errores.
	 * @return La certeza o no de la validacion del chequeo.
	 */
	public boolean check( PropertySIIAForm property ) {
		Object propertyValue = property.getValor();
		String description = "";
		
		if( property.getDescription() != null && !property.getDescription().equals( "" ) )
			description = property.getDescription();
		else
			description = property.getNombre();

		if( propertyValue != null && !propertyValue.toString().equals( "" ) )
			return true;
		else {
			property.setError( new PropertyError( property,
				"La propiedad <B>" 
				+ description 
				+ "</B> debe tener un valor obligatoriamente."
			) );
				
			return false;
		} // else
	} // check

} // NotNullCheck
