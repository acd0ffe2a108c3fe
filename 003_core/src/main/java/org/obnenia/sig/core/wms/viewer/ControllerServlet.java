/*
 * Routes POST requests by their "accion" parameter. init loads action mappings from a mappings.xml
 * resource located beside this class. doPost resolves the command class, form and view for the
 * action, wraps the request and session, validates the form if there is one, runs the command and
 * stores its results in the session under "parametros" before redirecting to the view. A
 * ServletCommandException leads to the action's own error view; other failures lead to the generic
 * error page.
 */
package org.obnenia.sig.core.wms.viewer;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataServlet;
import org.obnenia.sig.core.servlet.FuntionalServlet;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataServlet;

/**
 * Controlador de la aplicación.
 */
public class ControllerServlet extends FuntionalServlet {
// Atributos.

	static Class controllerClass;
	public static Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.core.wms.viewer.ControllerServlet");

	// Métodos.
	public void init(ServletConfig config) throws ServletException {
		// The class object is cached in the static field, so the lookup by name runs only on the
		// first init; getResourceAsStream resolves mappings.xml relative to this class's package.
		Class c = controllerClass;
		if (c == null) {
			try {
				c = Class
						.forName("org.obnenia.sig.core.wms.viewer.ControllerServlet");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			controllerClass = c;
		}
		super.initialize(c.getResourceAsStream("mappings.xml"), config);
	}

	public void destroy() {
		super.destroy();
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		Logger log = Logger.getLogger(getClass());
		String action = req.getParameter("accion");
		String claseComando = null;
		ServletCommand comando = null;
		SIIAForm formulario = null;
		String vista = null;
		ContextDataServlet dataContext = null;
		SessionDataServlet sesionUsuario = null;
		String fase;
		Object[] resultadosComando = (Object[]) null;
		// Any exception while resolving the action or building the wrappers sends the client to
		// the generic error page and the command never runs.
		try {
			claseComando = mappings.getNombreClaseComandoFromAction(action);
			comando = commandFactory.createCommand(claseComando);
			formulario = mappings.getFormularioFromComando(claseComando,
					action);
			vista = mappings.getVistaForComando(claseComando, action);
			dataContext = new ContextDataServlet(req);
			sesionUsuario = new SessionDataServlet(req.getSession());
		} catch (Exception ex1) {
			log.error("ERROR", ex1);
			redirecciona(req, res, "/pages/error/error.vm");
			return;
		}
		try {
			boolean ejecutar = true;
			if (formulario != null) {
				// A failed validation does not stop execution: the command still runs and receives
				// the flag as its last argument. Without a form the flag stays true.
				ejecutar = formulario.validate(dataContext);
			}
			resultadosComando = comando.execute(dataContext, sesionUsuario,
					null, formulario, ejecutar);
			// Results are stored only after execute returns; if it throws, this call is skipped.
			sesionUsuario.setValue("parametros", resultadosComando);
			redirecciona(req, res, vista);
		} catch (ServletCommandException ex2) {
			// The message goes into the request data so the action's error view can show it.
			dataContext.setAttributeValue("mensajeError", ex2.getMessage());
			redirecciona(req, res, mappings.getVistaErrorForComando(
					claseComando, action));
		} catch (Exception e) {
			// Only toString is logged here, so there is no stack trace, unlike the setup failure
			// above.
			LOGGER.error(e.toString());
			redirecciona(req, res, "/pages/error/error.vm");
		}
	}
}
