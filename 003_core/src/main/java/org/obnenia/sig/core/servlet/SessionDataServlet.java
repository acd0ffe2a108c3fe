package org.obnenia.sig.core.servlet;

import javax.servlet.http.HttpSession;

import org.hibernate.Session;

/**
 * Datos de sesion comunes a todo el proyecto, guardados en la sesion web.
 */
public class SessionDataServlet implements SessionDataIF {
	
	/**
	 * Datos de la sesion web.
	 */
	protected HttpSession sesion;
	
	/**
	 * Identificador de la propiedad de sesion que guarda la sesion de persistencia
	 * de Hibernate.
	 */
	public static final String SESSION_ID = "sesionPersistencia";
	
	/**
	 * Constructor. Almacena la sesion web.
	 */
	public SessionDataServlet( HttpSession sesion ) {
		this.sesion = sesion;
	} // SessionDataServlet
	
	/**
	 * Devuelve el valor de un atributo por su nombre.
	 * @param nombrePropiedad Nombre del atributo.
	 * @return El objeto con el valor del atributo o null si no ha sido inicializado.
	 */
	public Object getValue( String nombrePropiedad ) {
		
		return sesion.getAttribute( nombrePropiedad );
	} // getValue
	
	/**
	 * Establece el valor de un objeto almacenado en sesion.
	 * @param nombrePropiedad Nombre de la propiedad a modificar.
	 * @param valor El valor que se quiere establecer.
	 */
	public void setValue( String nombrePropiedad, Object valor ) {
		
		sesion.setAttribute( nombrePropiedad, valor );
	} // setValue
	
	/**
     * Borra una propiedad de la sesion. Si no existe no realiza ninguna accion.
     * @param nombrePropiedad Nombre de la propiedad a borrar.
     */
	public void removeValue( String nombrePropiedad ) {
		
		sesion.removeAttribute( nombrePropiedad );
	} // removeValue

	/**
	 * Devuelve la sesion de Hibernate actual.
	 * @return La sesion de Hibernate para acceder a la persistencia.
	 */
	public Session getPersistenceSession() {

		return ( Session ) sesion.getAttribute( SessionDataServlet.SESSION_ID );
	} // getPersistenceSession
	
	/**
	 * Establece la sesion de Hibernate para este usuario.
	 * @param sesion La sesion de Hibernate.
	 */
	public void setPersistenceSession( Session sesion ) {
		this.sesion.setAttribute( SessionDataServlet.SESSION_ID, sesion );
	} // setPersistenceSession

} // SessionDataServlet
