package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Comando que realiza el zoom sobre un área de visualización del mapa definida por el usuario mediante un rectángulo.
 */
public class DoZoomToRectangleCommand extends ServletCommand {

  private static final Logger LOGGER =
    Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.DoZoomToRectangleCommand");

/**
 *  Realiza el zoom del mapa.
 *
 * @param contextDataIF información referente al contexto de la aplicación.
 * @param sesionUsuario información referente a la variable de sesión.
 * @param response información referente a la respuesta de la petición.
 * @param formulario información referente al formulario recibido.
 * @param ejecutar boolean true.
 */
  public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {


    GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
    LOGGER.debug("Variable de sesión obtenida: GIS_SESSION");

    if (contexto.hayVisibles())
    {
      double px1 = ((Double)formulario.getProperty("x").getValor()).doubleValue();
      double py1 = ((Double)formulario.getProperty("y").getValor()).doubleValue();
      double px2 = ((Double)formulario.getProperty("x2").getValor()).doubleValue();
      double py2 = ((Double)formulario.getProperty("y2").getValor()).doubleValue();

      LOGGER.debug("Lectura de los valores de las coordenadas de los puntos de inicio y fin del rectángulo: pxX1="+
                   px1+", pxY1="+py1+", "+"pxX2="+px2+", pxY2"+py2);

      if (px1>px2 && py1>py2)
      {
        LOGGER.debug("Es necesario intercambiar tanto las coordenadas x como y");
        double aux = px1;
        px1 = px2;
        px2 = aux;

        aux = py1;
        py1 = py2;
        py2 = aux;
      } else if (px1<px2 && py1>py2)
      {
        LOGGER.debug("Es necesario intercambiar las coordenadas y");
        double aux = py1;
        py1 = py2;
        py2 = aux;
      } else if (px1>px2 && py1<py2)
      {
        LOGGER.debug("Es necesario intercambiar las coordenadas x");
        double aux = px1;
        px1 = px2;
        px2 = aux;
      }

      double px = Math.abs((px1-px2)/2);
      double py = Math.abs((py1-py2)/2);

      double centerX = px + Math.min(px1,px2);
      // La coordenada y del punto central del mapa tiene la posición del origen de las coordenadas pixel arriba.
      // En cambio, la coordenada y del punto central del rectángulo tiene la posición del origen de las coordenadas
      // pixel abajo.
      double centerY = py + Math.min(py1,py2);

      LOGGER.debug("Punto medio: centerX="+centerX+", centerY="+centerY);

      double factorEscalaReal = px/py;
      LOGGER.debug("factorEscalaReal="+factorEscalaReal);

      double factorEscala = (double) contexto.getAnchopx() / (double)contexto.getAltopx(); 
      LOGGER.debug("factorEscala="+factorEscala);

      if  (factorEscalaReal>factorEscala)
      {
        // Se apaisa el nuevo recuadro.
        py = px/factorEscala;
        py1 = centerY - py;
        py2 = centerY + py;
      } else
      {
        // Se carga verticalmente el nuevo recuadro.
        px = py*factorEscala;
        px1 = centerX - px;
        px2 = centerX + px;
      }

      double [] lowerLeft  = contexto.pixelToWorld(px1, py2); //(min_x, min_y)
      double [] upperRight = contexto.pixelToWorld(px2, py1); //(max_x, max_y)

      contexto.getSesionGis().setXmin(new Double(lowerLeft[0]));
      contexto.getSesionGis().setYmin(new Double(lowerLeft[1]));
      contexto.getSesionGis().setXmax(new Double(upperRight[0]));
      contexto.getSesionGis().setYmax(new Double(upperRight[1]));

      LOGGER.debug("Nuevas coordenadas mundiales de visualización almacenadas en el contexto.");
      sesionUsuario.setValue("GIS_SESSION", contexto);
      LOGGER.debug("Variable de sesión almacenada: GIS_SESSION.");

      //Se recarga el mapa con las nuevas coordenadas.
      new GetMapCommand().execute(contextDataIF, sesionUsuario, null, formulario, ejecutar);
      LOGGER.debug("Nuevo mapa solicitado.");
    }

    return null;
  }
}
