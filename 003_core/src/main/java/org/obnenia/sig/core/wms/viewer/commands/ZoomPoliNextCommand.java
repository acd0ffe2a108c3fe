package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;

/**
 * Comando para hacer zoom a un poligono. Marca la petición de zoom a polígono
 * y guarda en la sesión el polígono leído del formulario.
 */
public class ZoomPoliNextCommand extends ServletCommand{

    private static final Logger LOGGER = Logger.getLogger(ZoomPoliNextCommand.class.getName());
    
	public ZoomPoliNextCommand() {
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

		Logger log = Logger.getLogger(getClass());
		contextDataIF.setAttributeValue("ZOOMPOLI", "true");
		LOGGER.debug("Variable de petición almacenada: ZOOMPOLI.");
                
        String poligono = (String)formulario.getProperty("poligono").getValor();
        log.debug("Leído el polígono del formulario. \npoligono= "+poligono);

        sesionUsuario.setValue("POLIGONO", poligono);
		return null;
	} // execute

} // ZoomPoliNextCommand
