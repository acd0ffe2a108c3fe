package org.obnenia.sig.core.wms.viewer.commands;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;

public class EliminarAreaDeCroquisNextCommand extends ServletCommand {
	
    private static final Logger LOGGER = 
   
   	Logger.getLogger("org.obnenia.sig.applications.forestacion.commands.EliminarAreaDeCroquisNextCommand");
    
   
   /**
    * Método execute de ServletCommand.
    * @param contextDataIF información referente al contexto de la aplicación.
    * @param sesionUsuario información referente a la variable de sesión.
    * @param response información referente a la respuesta de la petición.
    * @param formulario información referente al formulario recibido.
    * @param ejecutar boolean true.
    */
	public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario,
      ResponseDataIF response, SIIAForm formulario, boolean ejecutar)
	    {
	     Logger log = Logger.getLogger(getClass());
	     contextDataIF.setAttributeValue("ELIMINAR_DE_CROQUIS", "true");
	     LOGGER.debug("Variable de petición almacenada: ELIMINAR_DE_CROQUIS.");
	     
	     String lineasCroquis = (String) formulario.getProperty("lineasCroquis").getValor();
	     log.debug("Leído el polígono del formulario. \n" + 
	     	       "lineasCroquis= " +
	     	        lineasCroquis);
	     StringTokenizer st = new StringTokenizer(lineasCroquis, ";");
	     String primerPuntoX = st.nextToken();
	     String primerPuntoY = st.nextToken();

	     String primerPunto = primerPuntoX + ";" + primerPuntoY;
     
	     // Se cierra el polígono añadiendo el primer punto al final
	     String poligonoCroquis = lineasCroquis + primerPunto + ";";
	     
	     sesionUsuario.setValue("POLIGONO_CROQUIS", poligonoCroquis);
		
		return null;

	}


}
