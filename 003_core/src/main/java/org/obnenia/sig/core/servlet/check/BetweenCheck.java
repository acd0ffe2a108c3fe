package org.obnenia.sig.core.servlet.check;

import org.obnenia.sig.core.servlet.PropertyError;
import org.obnenia.sig.core.servlet.PropertySIIAForm;

/**
 * Chequeo que comprueba si el valor de la propiedad esta
 * en un rango predefinido.
 */
public class BetweenCheck implements PropertyCheck {
	
	/**
	 * Valores maximo y minimo que debe cubrir.
	 */
	private double minimumValue, maximumValue;

	public BetweenCheck() {
		
	} // Constructor
	
	/**
	 * Establece el valor minimo del rango.
	 * @param minimum El valor minimo del rango.
	 */
	public void setMinimum( double minimum ) {
		minimumValue = minimum;
	} // setMinimum

	/**
	 * Establece el valor maximo del rango.
	 * @param maximum El valor maximo del rango.
	 */
	public void setMaximum( double maximum ) {
		maximumValue = maximum;
	} // setMaximum
	
	/**
	 * Realiza la comprobacion de si el valor de la propiedad esta
	 * dentro del rango.
	 * @param property El PropertySIIAForm que tiene el valor y la lista
	 * de errores.
	 * @return La certeza o no de la validacion del chequeo.
	 */
	public boolean check( PropertySIIAForm property ) {
		double valor = ( ( Number ) property.getValor() ).doubleValue();
		boolean solucion = ( valor >= minimumValue ) && ( valor <= maximumValue );
		String description = "";
		
		if( property.getDescription() != null && !property.getDescription().equals( "" ) )
			description = property.getDescription();
		else
			description = property.getNombre();

		if( !solucion ) {
			property.setError( new PropertyError( property,
				"La propiedad <B>" 
				+ description 
				+ "</B> tiene que tener un valor comprendido entre "
				+ minimumValue
				+ " y "
				+ maximumValue
				+ "."
			) );
				
		} // if ( !solucion )
				
		return solucion;
	} // check

} // BetweenCheck
