package org.obnenia.sig.core.servlet.check;

import org.obnenia.sig.core.servlet.PropertyError;
import org.obnenia.sig.core.servlet.PropertySIIAForm;
import org.obnenia.sig.core.type.TipoDato;

/**
 * Chequeo base de todas las propiedades. Comprueba si el
 * tipo de la propiedad es coherente con el valor.
 */
public class DataTypeCheck implements PropertyCheck {

	/**
	 * Constructor.
	 */
	public DataTypeCheck() {
		
	} // DataTypeCheck
	
	/**
	 * Realiza la comprobacion de si la propiedad cumple el requisito
	 * de ser coherente con el tipo de dato.
	 * @param property El PropertySIIAForm que tiene el valor y la lista
	 * de errores.
	 * @return La certeza o no de la validacion del chequeo.
	 */
	public boolean check( PropertySIIAForm property ) {
		Object value = property.getValor();
		TipoDato tipo = property.getTipo();
		
		if( value == null || value.toString().equals( "" ) ) {
			Object defaultValue = property.getTipo().getDefaultValue();
			property.setValor( defaultValue );
			
			return true;
		}
		
		try {
			Object valueType = tipo.getValorFrom( value );
			property.setValor( valueType );
			
			return true;
		} // try
		catch( IllegalArgumentException e ) {
			String description = "";
			
			if( property.getDescription() != null && !property.getDescription().equals( "" ) )
				description = property.getDescription();
			else
				description = property.getNombre();
			
			property.setError( new PropertyError( property,
					"El valor "
					+ escapeHtml( value )
					+ " no se corresponde con el tipo de dato de <B>" 
					+ description 
					+ "</B>."
				) );
			
			return false;
		} // catch
	} // check

	/**
	 * Convierte el valor en texto HTML, sustituyendo los caracteres especiales.
	 * @param value El valor a mostrar.
	 * @return El texto con los caracteres especiales sustituidos.
	 */
	private static String escapeHtml( Object value ) {
		String texto = String.valueOf( value );
		StringBuffer sb = new StringBuffer( texto.length() );

		for( int i = 0; i < texto.length(); i++ ) {
			char c = texto.charAt( i );
			switch( c ) {
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '&': sb.append( "&amp;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			} // switch
		} // for

		return sb.toString();
	} // escapeHtml

} // DataTypeCheck
