package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;

/**
 * Comando para refrescar la sesión.
 */

public class RefrescarSesionCommand extends ServletCommand{

	private static final Logger LOGGER = Logger.getLogger(RefrescarSesionCommand.class.getName());
	
	public RefrescarSesionCommand() {
		super();
	} // constructor

	/**
	 * Ejecuta las acciones del comando.
	 *
	 * @param   contextDataIF   Datos normalmente didactará al tiles.
	 * @param   sesionUsuario   Datos de sesión de los usuarios.
	 * @param   response        Objeto respuesta, puede incluir la respuesta HTTP.
	 * @param   formulario      Contiene los datos sobre el formulario y datos que hubiera recibido.
	 */
	public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario,ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {
		//SE MARCA EL FLAG PARA QUE SE INICIALICE EL MENU EN EL GIS
		contextDataIF.setAttributeValue("INICIALIZA_MENU", "true");
        LOGGER.debug("Variable de petición almacenada: INICIALIZA_MENU");
		new GetMapCommand().execute(contextDataIF, sesionUsuario, null, formulario, ejecutar);
		LOGGER.debug("Nuevo mapa solicitado.");
		return null;
	} // execute

} // RefrescarSesionCommand
