package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Saves the user's current GIS session as a new stored session with the given name and
 * description, then makes the new one the context's current session.
 */
public class GuardarSesionComoCommand extends ServletCommand {

  private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.GuardarSesionComoCommand");

  public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario, boolean ejecutar) throws ServletCommandException {
    // Guardamos una referencia del objeto contexto de la aplicación al objeto session.
    GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
    LOGGER.debug("Variable de sesi\u00f3n obtenida: GIS_SESSION");
    //Obtenemos el nombre y la descripción introducidos por el usuario.
    String nombreSesion = (String) formulario.getProperty("nombre").getValor();
    String descripcionSesion = (String) formulario.getProperty("descripcion").getValor();

    LOGGER.debug(new StringBuffer("Lectura de valores de formulario: nombre de sesi\u00f3n:")
    .append(nombreSesion)
    .append(",")
    .append("descripcion: ")
    .append(descripcionSesion)
    .toString());
    //Obtenemos el objeto WMSCatalog
    WMSCatalog wmsCatalog = WMSCatalog.getInstance(false);
    // Almacenamos todo en la base de datos y nos quedamos con el objeto SesionGis que nos devuelve.
    SesionGis nuevaSesion = wmsCatalog.crearSesionUsuario(nombreSesion, descripcionSesion, contexto.getSesionGis());
    // A null result means nothing was stored; throwing here leaves the user's context still
    // pointing at the previous session.
    if (nuevaSesion == null) {
      throw new ServletCommandException("No se ha podido guardar la sesi\u00f3n.", ServletCommandException.ERROR_PERSISTENCIA);
    }

    LOGGER.debug("Nueva sesi\u00f3n creada.");
    //La sesión recién creada pasa a ser la sesión actual del contexto del usuario.
    contexto.setSesionGis(nuevaSesion);
    // Los temas de la sesion nueva son copias: el contexto pasa a usarlos (como RecuperarSesionCommand)
    contexto.incializaMapaAgrupaciones();
    // Both maps are emptied before being refilled, so no theme or grouping of the previous session
    // stays in the context.
    contexto.incializaMapaTemas();
    // Themes are added in the order given by getTemasOrdenados, each as both a theme and a layer.
    org.obnenia.sig.core.catalog.control.ThemeGIS[] temas = nuevaSesion.getTemasOrdenados();
    for (int i = 0; i < temas.length; i++) {
      contexto.addTheme(temas[i]);
      contexto.addThemeLayer(temas[i]);
    }
    // Set only once the session has been stored and the context switched to it.
    contextDataIF.setAttributeValue("CERRAR_GUARDAR_COMO", "true");
    // La variable de sesión la borramos para que almacene una nueva lista de sesiones.
    sesionUsuario.removeValue("LISTA_SESIONES");
    LOGGER.debug("La sesi\u00f3n de usuario se ha guardado con \u00e9xito");
    return null;
  }
}
