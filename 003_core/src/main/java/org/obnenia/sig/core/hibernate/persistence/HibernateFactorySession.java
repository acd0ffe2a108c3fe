/*
 * Keeps one Hibernate SessionFactory per context name in a static table and opens sessions from
 * it. Each init overload builds a factory from a configuration file path, a prepared Configuration
 * or a configuration URL, and stores it under the context. If a factory is already registered for
 * that context, init only logs a warning. createSession needs a prior successful init for the same
 * context; otherwise it logs an error and returns null. Hibernate failures during init are logged
 * and rethrown as a RuntimeException that carries only a message.
 */
package org.obnenia.sig.core.hibernate.persistence;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class HibernateFactorySession {

	/**
	 * Maps each context name to its built SessionFactory and is shared by every init overload and
	 * by createSession. Entries are only ever added, never removed or replaced.
	 */
	private static Hashtable factorias=new Hashtable();

	private static final Logger LOGGER = Logger.getLogger(HibernateFactorySession.class);
	
	/**
	 * Builds the factory from a file path. A missing file raises a RuntimeException before
	 * Hibernate is touched, and that exception escapes the HibernateException catch.
	 */
	public static void init(String path,String contexto) {
		// A second call for the same context does nothing beyond the warning, so the first
		// configuration registered wins.
		if(!factorias.containsKey(contexto)){
			LOGGER.info("Inicializando Factoria de Hibernate para el contexto "
							+ contexto);
			try {
				File file = new File(path);
				LOGGER.debug("El fichero de configuracion de HIBERNATE es "
						+ file.getPath());
				if (!file.exists()) {
					LOGGER
							.error("Error al cargar el fichero de configuracion de Hibernate");
					throw new RuntimeException(
							"Error al cargar el fichero de configuracion de Hibernate");
				}
				LOGGER.debug("Existe el fichero de configuracion");

				Configuration config = new Configuration().configure(file);
				SessionFactory factory = config.buildSessionFactory();
				// This line is reached only when buildSessionFactory succeeded, so a failed build
				// leaves no entry and a later init can try again.
				factorias.put(contexto,factory);
				LOGGER.debug("Factoria de HIBERNATE inicializada");
			} catch (HibernateException ex) {
				LOGGER.error("ERROR HIBERNATE", ex);
				throw new RuntimeException(
						"Error al cargar el fichero de configuracion de Hibernate");
			}
		}
		else{
			LOGGER.warn("La factoria para el contexto "+contexto+" ya esta INICIADA");
		}
	}
	/**
	 * Builds from the caller's Configuration as given; nothing is read from disk here.
	 */
	public static void init(Configuration config,String contexto) {
		if(!factorias.containsKey(contexto)){
			LOGGER.info("Inicializando Factoria de Hibernate para el contexto "
							+ contexto);

			try {
				LOGGER.debug("Usando configuracion para iniciar Hibernate");
				SessionFactory factory = config.buildSessionFactory();
				factorias.put(contexto,factory);
				LOGGER.debug("Factoria de HIBERNATE inicializada");
			} catch (HibernateException ex) {
				LOGGER.error("ERROR HIBERNATE", ex);
				throw new RuntimeException(
						"Error al cargar la configuracion de Hibernate");
			}
		}
		else{
			LOGGER.warn("La factoria para el contexto "+contexto+" ya esta INICIADA");
		}
	}
	/**
	 * Loads the configuration from a URL; unlike the path overload, no existence check is made
	 * before configure.
	 */
	public static void init(URL urlFile,String contexto) {
		if(!factorias.containsKey(contexto)){
			LOGGER.info("Inicializando Factoria de Hibernate para el contexto "
							+ contexto);

			try {
				LOGGER.debug("Existe el fichero de configuracion");
	
				Configuration config = new Configuration().configure(urlFile);
				SessionFactory factory = config.buildSessionFactory();
				factorias.put(contexto,factory);
				LOGGER.debug("Factoria de HIBERNATE inicializada");
			} catch (HibernateException ex) {
				LOGGER.error("ERROR HIBERNATE", ex);
				throw new RuntimeException(
						"Error al cargar la URL de configuracion de Hibernate");
			}
		}
		else{
			LOGGER.warn("La factoria para el contexto "+contexto+" ya esta INICIADA");
		}
	}
	/**
	 * Opens a new Session on every call, and the caller is responsible for closing it.
	 */
	public static synchronized Session createSession(String contexto,Interceptor interceptor)
			throws HibernateException {
		Session sesion = null;
		if (factorias.containsKey(contexto)) {
				LOGGER.info("Creando una nueva sesion de HIBERNATE");
				SessionFactory factory=(SessionFactory)factorias.get(contexto);
				
				// A null interceptor opens a plain session; otherwise the interceptor is attached
				// to this session only.
				if (interceptor == null)
					sesion = factory.openSession();
				else
					sesion = factory.openSession(interceptor);

				LOGGER.info("Ssion de HIBERNATE creada con exito");
				return sesion;
		} else {
			LOGGER.error("No existe factoria creada para el contexto "+contexto);
			// Returns null instead of throwing when the context was never initialised, so callers
			// must check the result.
			return null;
		}
	}

}
