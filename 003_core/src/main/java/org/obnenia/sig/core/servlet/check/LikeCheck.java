package org.obnenia.sig.core.servlet.check;

import org.apache.regexp.RE;
import org.obnenia.sig.core.servlet.PropertyError;
import org.obnenia.sig.core.servlet.PropertySIIAForm;

/**
 * Chequeo que comprueba si la cadena pasada se ajusta a un
 * patron de expresion regular.
 */
public class LikeCheck implements PropertyCheck {

	/**
	 * Expresion regular.
	 */
	private RE pattern;

	/**
	 * Constructor.
	 */
	public LikeCheck() {
		
	} // LikeCheck
	
	/**
	 * Establece el patron de la expresion regular, sin distinguir
	 * mayusculas de minusculas.
	 * @param pattern La expresion regular.
	 */
	public void setPattern( String pattern ) {
		this.pattern = new RE( pattern, RE.MATCH_CASEINDEPENDENT );
	} // setPattern

	/**
	 * Realiza la comprobacion de si el valor de la propiedad se
	 * ajusta al patron.
	 * @param property El PropertySIIAForm que tiene el valor y la lista
	 * de errores.
	 * @return La certeza o no de la validacion del chequeo.
	 */
	public boolean check( PropertySIIAForm property ) {
		boolean resultado = pattern.match( property.getValor().toString() );
		String description = "";
		
		if( property.getDescription() != null && !property.getDescription().equals( "" ) )
			description = property.getDescription();
		else
			description = property.getNombre();
		
		if( !resultado ) {
			property.setError( new PropertyError( property,
				"El valor "
				+ escapeHtml( property.getValor() )
				+ " no se ajusta al patron especificado para la propiedad <B>"
				+ description
				+ "</B>."
			) );
		} // if

		return resultado;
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

} // LikeCheck
