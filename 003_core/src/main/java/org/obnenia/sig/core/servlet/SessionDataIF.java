package org.obnenia.sig.core.servlet;

import org.hibernate.Session;

/**
 * Interfaz que unifica la implementacion de acceso a datos de sesion
 * tanto si es una sesion de una servlet como si es una de una applet.
 */
public interface SessionDataIF {
	
	/**
	 * Devuelve el valor de un atributo por su nombre.
	 * @param nombrePropiedad Nombre del atributo.
	 * @return El objeto con el valor del atributo o null si no ha sido inicializado.
	 */
	public abstract Object getValue( String nombrePropiedad );
	
	/**
	 * Establece el valor de un objeto almacenado en sesion.
	 * @param nombrePropiedad Nombre de la propiedad a modificar.
	 * @param valor El valor que se quiere establecer.
	 */
	public abstract void setValue( String nombrePropiedad, Object valor );
	
	/**
     * Borra una propiedad de la sesion. Si no existe no realiza ninguna accion.
     * @param nombrePropiedad Nombre de la propiedad a borrar.
     */
	public abstract void removeValue( String nombrePropiedad );

	/**
	 * Devuelve la sesion de Hibernate actual.
	 * @return La sesion de Hibernate para acceder a la persistencia.
	 */
	public abstract Session getPersistenceSession();
	
	/**
	 * Establece la sesion de Hibernate para este usuario.
	 * @param sesion La sesion de Hibernate.
	 */
	public abstract void setPersistenceSession( Session sesion );

} // SessionDataIF
