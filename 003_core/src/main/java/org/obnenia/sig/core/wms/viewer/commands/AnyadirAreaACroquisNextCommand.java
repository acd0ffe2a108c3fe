package org.obnenia.sig.core.wms.viewer.commands;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;

/**
 * Comando que marca el estado para proceder a la inserción de un área de
 * forestación en un croquis.
 */
public class AnyadirAreaACroquisNextCommand extends ServletCommand {
	private static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.core.wms.viewer.commands.AnyadirAreaACroquisNextCommand");

	public Object[] execute(ContextDataIF contextDataIF,
			SessionDataIF sesionUsuario, ResponseDataIF response,
			SIIAForm formulario, boolean ejecutar) {
		Logger log = Logger.getLogger(getClass());
		contextDataIF.setAttributeValue("ANYADIR_A_CROQUIS", "true");
		LOGGER.debug("Variable de petición almacenada: ANYADIR_A_CROQUIS.");
		
		
		String lineasCroquis = (String) formulario.getProperty("lineasCroquis")
				.getValor();
		log.debug(new StringBuffer("Leído el polígono del formulario. ").append(
				"\nlineasCroquis= ").append(lineasCroquis).toString());
		// cerrar el polígono del croquis (añadir el primer punto al final
		// de la cadena con las coordenadas)
		StringTokenizer st = new StringTokenizer(lineasCroquis, ";");
		String primerPuntoX = st.nextToken();
		String primerPuntoY = st.nextToken();
		String primerPunto = new StringBuffer(String.valueOf(primerPuntoX))
				.append(";").append(primerPuntoY).toString();// primer punto
		String poligonoCroquis = new StringBuffer(String
				.valueOf(lineasCroquis)).append(primerPunto).append(";")
				.toString();
		sesionUsuario.setValue("POLIGONO_CROQUIS", poligonoCroquis);
		return null;
	}
}
