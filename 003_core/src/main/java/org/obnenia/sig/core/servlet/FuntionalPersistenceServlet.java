/*
 * Extends FuntionalServlet with a Hibernate SessionFactory, which inicializa builds together with
 * the command factory and mappings.
 */
package org.obnenia.sig.core.servlet;

import java.io.File;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public abstract class FuntionalPersistenceServlet extends FuntionalServlet {

	protected SessionFactory sessionFactory;
	
	public FuntionalPersistenceServlet()
	{
		super();
	} //end FuntionalPersistenceServlet

	
	public void inicializa(String mappingsFile, String persistenceFile)
	{
		commandFactory = AbstractServletCommandFactory.createFactory();
    	// The mappings file is loaded as a resource relative to the concrete subclass, while the
    	// persistence file below is a file-system path.
    	mappings = new CommandFormMappings(this.getClass().getResourceAsStream(mappingsFile));
    			
    	try {
            // Create the SessionFactory
    		
            File file = new File(persistenceFile);

            sessionFactory = new Configuration().configure(file).buildSessionFactory();
            
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
	}
	
}//end FuntionalPersistenceServlet
