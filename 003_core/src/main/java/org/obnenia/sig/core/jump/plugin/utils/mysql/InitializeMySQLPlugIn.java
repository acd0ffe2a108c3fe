package org.obnenia.sig.core.jump.plugin.utils.mysql;

import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Plugin que se ejecuta al iniciarse el OpenJUMP y que realiza las tareas de parado y arranque de
 * la base de datos. Hay que tener en cuenta que la inicialicacion de la base de datos depende de 
 * si la aplicacion se ejecuta como Cliente a
 * un servidor o si lo hace en local con la misma base de datos. Para indicar que se esta ejecutando 
 * como un cliente se debe especificar la propiedad en el fichero de configuracion, sino se necesita
 * especificar, en este fichero de configuracion, la ruta en la que esta instalado mysql
 *
 */
public class InitializeMySQLPlugIn extends AbstractPlugIn {
	
	/** Nombre de la clase y donde se recojen los logs */
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.jump.plugin.utils.mysql.InitializeMySQLPlugIn");
	
	/** Ruta por defecto de instalacion de MySQL */
	private static final String RUTA_MYSQL_DEFAULT = "";
	
	/** Ruta de instalacion de MySQL */
	private String ruta_mysql = RUTA_MYSQL_DEFAULT;
	
    public void initialize(PlugInContext context) throws Exception {
    	context.getWorkbenchContext().getWorkbench();
    	
    	Properties prop = JUMPWorkbench.getConfiguration();
    	String host = prop.getProperty("HOST_MYSQL", RUTA_MYSQL_DEFAULT);
    	
    	/* Si el host es "" entonces indica que no queremos ejecutar la BD en otra maquina y por tanto
    	 * lo que hacemos es parar la BD y volverla a iniciar nosotros */
	    if (host.equals("")) {
	    	LOGGER.info("Iniciando la aplicacion en Modo Local");
	    	ruta_mysql = prop.getProperty("RUTA_MYSQL", RUTA_MYSQL_DEFAULT);
	    	LOGGER.warn(new StringBuffer("Parando base de datos local en la ruta ").
			                                   append(ruta_mysql).toString ());
	    	if (ruta_mysql.equals(RUTA_MYSQL_DEFAULT)) {
	    		LOGGER.warn("La aplicacion esta en modo local pero no se indica la ruta de la BD. Se supone que la BD está inicializada");
	    		// Returns without stopping or starting anything and without the final log message.
	    		return;	
	    	}
	    	
			Runtime rt = null;
			
			// A failure to run mysqladmin is only logged, and the restart is still attempted.
			try {
				rt = Runtime.getRuntime();
				String password = prop.getProperty("PASSWORD_MYSQL", "PASSWORD");
				// The password reaches mysqladmin through MYSQL_PWD rather than on the command
				// line.
				rt.exec(new StringBuffer(ruta_mysql).append("/mysqladmin -u root shutdown").toString (), entornoConPassword(password));
			} catch(IOException ex) {
				LOGGER.error("Error de E/S", ex);
			}
			
			try {
				// exec does not wait for the process, so this pause gives the shutdown time to
				// finish before the server is started again.
				Thread.sleep(5000); 
			} catch (InterruptedException ie) {
				LOGGER.error("", ie);
			}
	
			try {
				LOGGER.warn(new StringBuffer("Iniciando base de datos local en la ruta ").
	           	                                   append(ruta_mysql).toString ());
			    rt = Runtime.getRuntime();
				rt.exec(new StringBuffer(ruta_mysql).append("/mysqld-max-nt.exe --max_connections=200 --standalone --skip-innodb").toString ());
			} catch(IOException ex) {
				LOGGER.error("Error de E/S", ex);
			}
			
			try {
					// The same pause after launching the server gives it time to come up before
					// initialize returns.
					Thread.sleep(5000); 
			} catch (InterruptedException ie) {
				LOGGER.error("", ie);
			}				
	    } else {
	    	// In server mode no local process is stopped or started.
	    	LOGGER.warn(new StringBuffer("Se ha iniciado la aplicacion en Modo Servidor con el host ").append(host).toString ());
	    }
	    
	    LOGGER.info("Base de datos inicializada");
    }
    
    /**
     * All the work happens in initialize, so running the plugin does nothing.
     */
    public boolean execute(PlugInContext context) throws Exception {
        return true;
    }

    /** Entorno del proceso actual con la clave de MySQL en MYSQL_PWD si se ha configurado */
    private static String[] entornoConPassword(String password) {
        // Copy the whole current environment, because passing an environment array to exec
        // replaces it instead of adding to it.
        Map<String, String> entorno = new HashMap<String, String>(System.getenv());
        // A zero-length password adds nothing, so any MYSQL_PWD already in the environment still
        // applies.
        if (password.length() > 0) {
            entorno.put("MYSQL_PWD", password);
        }
        String[] resultado = new String[entorno.size()];
        int i = 0;
        for (Map.Entry<String, String> e : entorno.entrySet()) {
            resultado[i++] = e.getKey() + "=" + e.getValue();
        }
        return resultado;
    }

}
