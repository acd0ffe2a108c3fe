package org.obnenia.sig.core.servlet;

import java.io.InputStream;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.obnenia.sig.core.xml.XmlPersistence;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.xml.sax.SAXParseException;

public class ServletSessionFactory {
	
	
	/**
	 * Contiene el parseador que analiza el fichero de persistencia.
	 */
	private static XmlPersistence parseador;
	
	/**
	 * La configuracion de Hibernate para el proyecto.
	 */
	private static Configuration config;
	
	/**
	 * Crea la SessionFactory de Hibernate para la webapp SIG.
	 * @param persistenceFile InputStream al fichero XML con los mapeos de la persistencia.
	 * @return La SessionFactory
	 */
	public static final SessionFactory createFactory( InputStream persistenceFile ) {
		SessionFactory sf = null;
		
		try {
			parsearFichero( persistenceFile );
			
			Iterator it = parseador.getIterador();
			
			config = new Configuration();
			
			while ( it.hasNext() ) {
				config.addClass( Class.forName( it.next().toString() ) );
			}
			sf = config.buildSessionFactory();
		} // try
		catch( ClassNotFoundException cnfe ) {
			System.out.println( "Error al cargar configuracion de las clases: clase no encontrada" );
			cnfe.printStackTrace();
		} // catch
		catch( MappingException me ) {
			System.out.println( "Error al cargar configuracion de las clases: fallo al mapear" );
			me.printStackTrace();
		} // catch
		catch( HibernateException he ) {
			System.out.println( "Error al cargar configuracion de las clases: error en Hibernate" );
			he.printStackTrace();
		} // catch
		catch( Exception e ) {
			e.printStackTrace();
		} // catch
		
		return sf;
	} // createFactory
	
	/**
	 * Parsea el fichero de persistencia y obtiene las clases que
	 * deben ser cargadas para persistir los diccionarios.
	 * @param path Flujo de entrada del fichero.
	 */
	private static void parsearFichero( InputStream path ) {
		try {
			parseador = new XmlPersistence();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// No se resuelven entidades externas
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			SAXParser saxParser = factory.newSAXParser();
			
			saxParser.parse( path, parseador );
		} // try
		catch( SAXParseException spe ) {
			System.out.println( "Error leyendo el fichero de persistencia" );
			System.out.println ("\n** Parsing error"
								+", line " + spe.getLineNumber ()
								+ ", uri " + spe.getSystemId ());
			System.out.println( "   " + spe.getMessage() );
			
			spe.printStackTrace();
		} // catch
		catch( Exception e ) {
			System.out.println( "Error leyendo el fichero de persistencia" );
			e.printStackTrace();
		} // catch
	} // parsearFichero

} // ServletSessionFactory
