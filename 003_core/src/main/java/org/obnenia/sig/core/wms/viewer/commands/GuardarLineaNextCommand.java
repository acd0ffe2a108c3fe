package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;

/**
 * Clase GuardarLineaNextCommand.
 */
public class GuardarLineaNextCommand extends ServletCommand{

  //Log
  private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.GuardarLineaNextCommand");

  /**
   * Constructor de la clase GuardarLineaNextCommand.
   *
   */
  public GuardarLineaNextCommand()
  {
    super();
  }

  /**
   * Este método se encarga de obtener la linea que se encuentra en el formulario
   *
   * @param contextDataIF
   * @param sesionUsuario
   * @param response
   * @param formulario
   * @param ejecutar
   * @return null
   */
  public Object[] execute(ContextDataIF contextDataIF,
                          SessionDataIF sesionUsuario,
                          ResponseDataIF response,
                          SIIAForm formulario,
                          boolean ejecutar) {

    Logger log = Logger.getLogger(getClass());
    // Se activa la variable de petición GUARDARLINEA.
    contextDataIF.setAttributeValue("GUARDARLINEA", "true");
    LOGGER.debug("Variable de petición almacenada: GUARDARLINEA.");

    // Se obtiene la cadena de coordenadas a partir del campo poligono del formulario.
    String linea = (String) formulario.getProperty("poligono").getValor();

    log.debug(new StringBuffer("Leído la linea del formulario. \nlinea= ").append(linea).toString());
    // GuardarLineaCommand later reads LINEA and parses it as "x1;y1;x2;y2;..." pairs. The raw form
    // value of the field poligono is stored unchecked, even when it is null.
    sesionUsuario.setValue("LINEA",linea);
    return null;
  }

}
