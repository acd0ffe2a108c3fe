/*
 * Application context that reads its configuration from the application.cfg.xml resource beside
 * this class; initialize must be called before getInstance, which returns null until then.
 */
package org.obnenia.sig.core.jump.context;

import java.net.URL;

public class DemoApplicationContext extends JumpApplicationContext {

	private static DemoApplicationContext instancia;

	public DemoApplicationContext(URL url, String context) {
		super(url, context);
	}
	
	public static void initialize(String context){
		instancia = new DemoApplicationContext(getHibernateURL(), context);
	}

	public static DemoApplicationContext getInstance() {
		return instancia;
	}

	private static URL getHibernateURL() {
		URL url = null;
		try {
	    	Class c = demoContextClass;
	        if (c == null) {
	            try {
	                c = Class.forName("org.obnenia.sig.core.jump.context.DemoApplicationContext");
	            } catch (ClassNotFoundException e) {
	                throw new NoClassDefFoundError(e.getMessage());
	            }
	            demoContextClass = c;
	        }
	        // Resolved relative to this class's package; any failure is swallowed, leaving the URL
	        // null.
	        url = c.getResource("application.cfg.xml");
	    } catch (Exception e) {
	    }
		return url;
	}
	/**
	 * Caches the class looked up by name, so later calls skip Class.forName.
	 */
	static Class demoContextClass;
}
