/*
 * Holds a single Hibernate SessionFactory in a static field and offers helpers to open sessions
 * and to commit or roll back transactions. The init methods are instance methods but write the
 * shared static factory, so each successful call replaces the factory for every user of the class.
 * getSession and getSessionFactory read that field and need a prior successful init, because a
 * null factory makes them fail. rollback logs and swallows Hibernate errors, while commit logs
 * them and rethrows.
 */
package org.obnenia.sig.core.hibernate.persistence;

import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class HibernateOnlySession {
	/**
	 * Static and shared across all instances; the last successful init decides its value.
	 */
	protected static SessionFactory factory;
	private static final Logger LOGGER = Logger.getLogger(HibernateOnlySession.class);
	
	/**
	 * A missing file raises a RuntimeException outside the Hibernate catch and leaves any previous
	 * factory in place.
	 */
	public void init(String path) {
		LOGGER.debug("Inicializando Hibernate");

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
			// Assigned only if the build succeeds, so a failed init keeps the old factory.
			factory = config.buildSessionFactory();
			LOGGER.debug("Factoria de HIBERNATE inicializada");
		} catch (HibernateException ex) {
			LOGGER.error("ERROR HIBERNATE", ex);
			throw new RuntimeException(
					"Error al cargar el fichero de configuracion de Hibernate");
		}
	}

	public void init(Configuration config) {
		LOGGER.debug("Inicializando Hibernate");

		try {
			LOGGER.debug("Usando configuracion para iniciar Hibernate");
			factory = config.buildSessionFactory();
			LOGGER.debug("Factoria de HIBERNATE inicializada");
		} catch (HibernateException ex) {
			LOGGER.error("ERROR HIBERNATE", ex);
			throw new RuntimeException(
					"Error al cargar la configuracion de Hibernate");
		}
	}

	public void init(URL urlFile) {
		LOGGER.debug("Inicializando Hibernate");

		try {
			LOGGER.debug("Existe el fichero de configuracion");

			Configuration config = new Configuration().configure(urlFile);
			factory = config.buildSessionFactory();
			LOGGER.debug("Factoria de HIBERNATE inicializada");
		} catch (HibernateException ex) {
			LOGGER.error("ERROR HIBERNATE", ex);
			throw new RuntimeException(
					"Error al cargar la URL de configuracion de Hibernate");
		}
	}

	/**
	 * Each call opens a new Session that the caller must close; a null interceptor gives a plain
	 * session.
	 */
	public static synchronized Session getSession(Interceptor interceptor)
			throws HibernateException {
		Session sesion = null;
		LOGGER.debug("La sesion de HIBERNATE es nula");

			if (interceptor == null)
				sesion = factory.openSession();
			else
				sesion = factory.openSession(interceptor);

			LOGGER.info("Obteniendo una nueva sesion de HIBERNATE "
					+ sesion.toString());

		return sesion;
	}
	public static SessionFactory getSessionFactory(){
		LOGGER.debug("Obteneiedo la SessionFactory "+factory.toString());
		return factory;
	}
	/**
	 * A null transaction is ignored, and a failed rollback is only logged, so cleanup code can
	 * carry on.
	 */
	public static void rollback(Transaction tx){
		if (tx != null) {
			try {
				tx.rollback();
			} catch (HibernateException ex) {
				LOGGER.error("ERROR DE HIBERNATE", ex);
			}
		}
	}
	
	/**
	 * A null transaction is ignored; a failing commit is logged and the same exception is
	 * propagated, so the caller's handler can still roll back.
	 */
	public static void commit(Transaction tx) throws HibernateException{
			if (tx != null) {
				try {
					tx.commit();
				} catch (HibernateException ex) {
					LOGGER.error("ERROR DE HIBERNATE", ex);
					throw(ex);
				}
			}
		}
	
}
