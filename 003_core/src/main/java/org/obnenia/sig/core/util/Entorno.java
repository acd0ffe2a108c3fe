package org.obnenia.sig.core.util;

import java.sql.Timestamp;

/**
 * Constantes de entorno de la aplicación.
 */
public class Entorno {

	/**
	 * Campo FECHA_INICIO
	 */
	public static final String FECHA_INICIO_COLUMN = "FECHA_INI"; //$NON-NLS-1$

	/**
	 * Campo FECHA_FIN
	 */
	public static final String FECHA_FIN_COLUMN = "FECHA_FIN"; //$NON-NLS-1$

	/**
	 * Constructor privado de la clase
	 */
	private Entorno() {
	}
	
	/**
	 * FECHA_FIN por defecto
	 */
	public static final Timestamp DEFAULT_FECHA_FIN = new Timestamp(2500, 1, 1, 0, 1, 1, 1);	
	
	/**
	 * Usuario por defecto donde buscar el catalogo de la bbdd
	 */	
	public static final String USUARIO_CATALOGO = "_GIS_CTRL";

	/**
	 * Directorio de los ficheros de log
	 */
	public static final String FICHEROS_LOG = "./";
	
}
