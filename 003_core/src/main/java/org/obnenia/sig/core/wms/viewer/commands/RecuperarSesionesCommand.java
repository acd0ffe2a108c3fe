package org.obnenia.sig.core.wms.viewer.commands;

import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Comando para recuperar la lista de sesiones de usuario.
 */

public class RecuperarSesionesCommand extends ServletCommand{
	
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.catalog.AbstractCatalog");
	
	/**
	 * Ejecuta las acciones del comando.
	 *
	 * @param   contextDataIF   Datos normalmente didactará al tiles.
	 * @param   sesionUsuario   Datos de sesión de los usuarios.
	 * @param   response        Objeto respuesta, puede incluir la respuesta HTTP.
	 * @param   formulario      Contiene los datos sobre el formulario y datos que hubiera recibido.
	 */

	public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {
		
		GISUserContext contexto = (GISUserContext)sesionUsuario.getValue("GIS_SESSION");
		
		contexto.getSesionGis();
		String login = (String)sesionUsuario.getValue("LOGIN_USUARIO");
		
		long codAplicacion = ((Long)sesionUsuario.getValue("COD_APLICACION")).longValue();
		
		//CARGAR LAS SESIONES DEL USUARIO
		
		WMSCatalog wmsCatalog = WMSCatalog.getInstance(false);
	
    	List listaSesiones = wmsCatalog.recuperaSesiones(login, codAplicacion);
	
    	//ALMACENAR LISTA EN LA SESION
    	
    	
    	sesionUsuario.setValue("LISTA_SESIONES", listaSesiones);
    	return null;	
	}
}
