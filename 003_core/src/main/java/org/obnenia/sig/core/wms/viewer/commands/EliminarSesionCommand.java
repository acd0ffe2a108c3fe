/*
 * Deletes a stored GIS user session chosen in a form. When ejecutar is true, it reads the
 * GISUserContext from the "GIS_SESSION" session value and the Long "id" from the form, asks the
 * WMSCatalog to delete that session, and drops the "LISTA_SESIONES" session value. When ejecutar
 * is false, it keeps the form in the session and throws ServletCommandException with code 3.
 */
package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Comando que elimina la sesión seleccionada
 */
public class EliminarSesionCommand extends ServletCommand {

  private static final Logger LOGGER =
    Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.EliminarSesionCommand");

  public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario,
                          ResponseDataIF response, SIIAForm formulario, boolean ejecutar)
    throws ServletCommandException {


    if (ejecutar) {
      // Recuperación del contexto de la sesión.
      GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");

      LOGGER.debug("Variable de sesión obtenida: GIS_SESSION");

      // Recuperación del identificador de la sesión seleccionada.
      Long idSesionSeleccionada = null;
      // If the form's "id" value is null, idSesionSeleccionada stays null and is still passed to
      // eliminarSesionUsuario.
      if (formulario.getProperty("id").getValor() != null) {
        idSesionSeleccionada = (Long) formulario.getProperty("id").getValor();
        LOGGER.debug("Obtención del identificador de la sesión seleccionada. id=" +
                     idSesionSeleccionada);
      }

      // Se borra la sesión de usuario de la base de datos
      WMSCatalog wmsCatalog = WMSCatalog.getInstance(false);
      wmsCatalog.eliminarSesionUsuario(idSesionSeleccionada, contexto.getSesionGis());

      // Discards the session list stored under "LISTA_SESIONES" once the deletion has run.
      sesionUsuario.removeValue("LISTA_SESIONES");
      LOGGER.debug("La sesión de usuario se ha eliminado con éxito");

      return null;
    } else {
      // Storing the form before throwing keeps the received values in the session after the
      // exception.
      sesionUsuario.setValue("formulario", formulario);
      throw new ServletCommandException("Seleccione una sesión", 3);
    }
  }
}
