/*
 * Swaps the current map extent in the GIS session for the saved previous one, then has
 * GetMapCommand request the redrawn map, but only when hayVisibles() is true.
 */
package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

public class DoZoomToAnteriorCommand extends ServletCommand {
	private static final Logger LOGGER=Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.DoZoomToAnteriorCommand");
	public Object[] execute(ContextDataIF contextDataIF,SessionDataIF sesionUsuario,ResponseDataIF response,SIIAForm formulario,boolean ejecutar){
		//Obtiene el contexto de la aplicación
		GISUserContext contexto = (GISUserContext)sesionUsuario.getValue("GIS_SESSION");
		LOGGER.debug("Variable de sesión obtenida:GIS_SESSION");

		//Obtención de las coordenadas que establece el ultimo Zoom To
		if(contexto.hayVisibles()){
			// The saved extent is copied as-is into the current one; in the shown code,
			// DoZoomToPoliCommand saves it, through DoZoomCommand, before a polygon zoom.
			Double c_xmin=contexto.getSesionGis().getXMinAnt();
			Double c_ymin=contexto.getSesionGis().getYMinAnt();
			Double c_xmax=contexto.getSesionGis().getXMaxAnt();
			Double c_ymax=contexto.getSesionGis().getYMaxAnt();
			contexto.getSesionGis().setXmin(c_xmin);
			contexto.getSesionGis().setYmin(c_ymin);
			contexto.getSesionGis().setXmax(c_xmax);
			contexto.getSesionGis().setYmax(c_ymax);
			LOGGER.debug("Nuevas coordenadas mundiales de visualización almacenadas en el contexto.");
			// The context goes back into the session before the map is requested.
			sesionUsuario.setValue("GIS_SESSION", contexto);
			LOGGER.debug("Variable de sesión almacenada: GIS_SESSION.");
			//Ordena un refrescado de la página para que se vea el último zoom to o pan realizado.
			new GetMapCommand().execute(contextDataIF, sesionUsuario, null, formulario, ejecutar);
			LOGGER.debug("Nuevo mapa solicitado.");
		}
		// Returns null on both paths, so callers get no parameters back.
		return null;
	}

}
