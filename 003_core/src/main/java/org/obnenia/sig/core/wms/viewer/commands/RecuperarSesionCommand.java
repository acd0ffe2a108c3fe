/*
 * Restores a previously saved GIS session into the user's GIS context when ejecutar is true. It
 * looks up the stored session by the form's "id" and replaces the context's session with it. It
 * then rebuilds the context's groupings and theme maps from that session's ordered themes, stores
 * the context back and hands off to GetMapCommand. When ejecutar is false, it keeps the form in
 * the session and raises an error asking the user to pick a session.
 */
package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Comando para recuperar una sesión.
 */
public class RecuperarSesionCommand extends ServletCommand {
	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.catalog.AbstractCatalog");

	/**
	 * Ejecuta las acciones del comando.
	 *
	 * @param contextDataIF
	 *            Datos normalmente didactará al tiles.
	 * @param sesionUsuario
	 *            Datos de sesión de los usuarios.
	 * @param response
	 *            Objeto respuesta, puede incluir la respuesta HTTP.
	 * @param formulario
	 *            Contiene los datos sobre el formulario y datos que hubiera
	 *            recibido.
	 */
	public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario, boolean ejecutar)
	throws org.obnenia.sig.core.servlet.ServletCommandException {
		if(ejecutar) {
			GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");

			Long idSesionSeleccionada = null;
			// When the form carries no id value, idSesionSeleccionada stays null and is passed on
			// as is.
			if( formulario.getProperty("id").getValor() != null){
				idSesionSeleccionada = (Long)formulario.getProperty("id").getValor();
			} // lee id

			WMSCatalog wmsCatalog = WMSCatalog.getInstance(false);

			// The lookup also receives the context's current session before that session is
			// replaced on the next line.
			SesionGis oldSesionGis = wmsCatalog.getOldSessionGIS(idSesionSeleccionada, contexto.getSesionGis() );
			contexto.setSesionGis(oldSesionGis);

			boolean hayActivos = false;
            boolean hayVisiblesEntreLosActivos = false;
		    String layers = "";
		    String layerAux = "";
		    ThemeGIS themeAux = null;
		    // Both maps are reinitialised before the loop, then filled with each theme of the
		    // restored session in the order getTemasOrdenados returns.
		    contexto.incializaMapaAgrupaciones();
            contexto.incializaMapaTemas();
            ThemeGIS[] it = contexto.getSesionGis().getTemasOrdenados();
            ThemeGIS theme = null;
            for(int i = 0; i < it.length; i++) {
            	theme = it[i];
            	contexto.addTheme(theme);
                contexto.addThemeLayer(theme);
		    } // for

            contextDataIF.setAttributeValue("CERRAR", "true");

            // The context is written back before GetMapCommand runs, with the same context and
            // session data and a null response.
            sesionUsuario.setValue("GIS_SESSION", contexto);
            new GetMapCommand().execute(contextDataIF, sesionUsuario, null, formulario, ejecutar);
            LOGGER.debug("La sesión se ha refrescado con éxito");

	    }
	    else {
	    	// The form is saved in the session before the exception with code 3 is thrown.
	    	sesionUsuario.setValue( "formulario", formulario );
	    	throw new ServletCommandException("Seleccione una sesión.", 3);
	    }

		return null;
	} // execute
} // RecuperarSesionCommand
