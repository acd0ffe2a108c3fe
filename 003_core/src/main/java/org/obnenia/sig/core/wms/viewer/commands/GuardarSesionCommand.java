package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * La clase <i>GuardarSesionCommand</i> hereda de <i>ServletCommand</i>. Se encarga de guardar en el catálogo el objeto
 * <i>SesionGis</i> almacenado en la variable <i>contexto</i> de la sesión del usuario.
 *
 */
public class GuardarSesionCommand extends ServletCommand {

  private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.GuardarSesionCommand");

  /**
   * Método principal que debe tener toda clase descendiente de la clase <i>ServletCommand</i>, y que es el responsable
   * de la ejecución de todas las tareas correspondientes al comando.
   * @param contextDataIF ContextDataIF El objeto data que contiene datos de la Request de la aplicación.
   * @param sesionUsuario SessionDataIF El objeto sesión de la aplicación.
   * @param response ResponseDataIF El objeto data que contiene datos de la respuesta Response de la aplicación.
   * @param formulario SIIAForm El objeto data que contiene datos de los formularios de la aplicación.
   * @param ejecutar boolean Si un comando se ejecuta o no.
   * @return Siempre devolvemos <i>null</i>.
   */
  public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {
    // Guardamos una referencia del objeto contexto de la aplicación al objeto session.
    GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
    LOGGER.debug("Variable de sesi\u00f3n obtenida: GIS_SESSION");

    //Obtenemos el objeto WMSCatalog
    WMSCatalog wmsCatalog = WMSCatalog.getInstance(false);
    //Actualizamos una sesión ya creada en nuestra Base de Datos.
    wmsCatalog.guardarSesionUsuario(contexto.getSesionGis());
    // La variable de sesión la borramos para que almacene una nueva lista de sesiones.
    sesionUsuario.removeValue("LISTA_SESIONES");

    LOGGER.debug("La sesi\u00f3n de usuario se ha guardado con \u00e9xito");

    return null;
  }
}
