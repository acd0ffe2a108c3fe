package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;

/**
 * Clase GuardarPoliNextCommand.
 */
public class GuardarPoliNextCommand extends ServletCommand{

  //Log
  private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.GuardarPoliNextCommand");

  /**
   * Constructor de la clase GuardarPoliNextCommand.
   *
   */
  public GuardarPoliNextCommand()
  {
    super();
  }

  /**
   * Este método se encarga de obtener el polígono que se encuentra en el formulario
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
    // Se activa la variable de petición GUARDARPOLI.
    contextDataIF.setAttributeValue("GUARDARPOLI", "true");
    LOGGER.debug("Variable de petición almacenada: GUARDARPOLI.");

    // Se obtiene la cadena de coordenadas a partir del campo poligono del formulario.
    String poligono = (String) formulario.getProperty("poligono").getValor();

    log.debug(new StringBuffer("Leído el polígono del formulario. \npoligono= ").append(poligono).toString());
    // GuardarPoliCommand later reads POLIGONO, parses it as "x1;y1;x2;y2;..." pairs and needs at
    // least three of them. The raw form value is stored unchecked, even when it is null.
    sesionUsuario.setValue("POLIGONO",poligono);
    return null;
  }

}
