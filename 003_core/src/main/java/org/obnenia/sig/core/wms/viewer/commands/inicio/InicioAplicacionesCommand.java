/*
 * Loads the catalog's list of web applications into the user's session under LISTA_APLICACIONES.
 * It ignores the form and the ejecutar flag. It reads from the WMSCatalog singleton and returns
 * null.
 */
package org.obnenia.sig.core.wms.viewer.commands.inicio;

import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;

/**
 * Comando que se utiliza para obtener la lista de aplicaciones.
 */
public class InicioAplicacionesCommand extends ServletCommand {

  private static final Logger LOGGER =
    Logger.getLogger(
      "org.obnenia.sig.core.wms.viewer.commands.inicio.InicioAplicacionesCommand");

  /**
   * @see ServletCommand#execute
   *
   */
  public Object[] execute(
    ContextDataIF requestContext,
    SessionDataIF sesionUsuario,
    ResponseDataIF response,
    SIIAForm formulario,
    boolean ejecutar)
    throws ServletCommandException {
    Logger.getLogger(this.getClass());
    Object[] resultado = (Object[]) null;
    
    WMSCatalog wmsCatalogo = WMSCatalog.getInstance(false);
    
    // The list replaces any earlier LISTA_APLICACIONES entry, so each call refreshes what the
    // application chooser shows.
    List aplicaciones = wmsCatalogo.getAplicacionesWeb();
    sesionUsuario.setValue("LISTA_APLICACIONES", aplicaciones);
    
    LOGGER.debug("Lista de APLICACIONES cargada en la sesión!");
      
    return null;

  } // end execute

} //end class
