package org.obnenia.sig.core.wms.viewer.commands;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.geom.EnvelopeIntersector;

import java.awt.Point;
import java.awt.geom.NoninvertibleTransformException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.catalog.geodatabase.LayerAttribute;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ContextDataServlet;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.context.WebApplicationContext;
import org.obnenia.sig.core.wms.parsers.InfoFeatureTypeTXTParser;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * La clase <i>IdentificaRecintoSeleccionadoCommand</i> hereda de <i>ServletCommand</i>. Se encarga de recoger los valores de
 * los parámetros de entrada pasados por el usuario de la sesión, buscar los recintos de la capa Recintos SIGPAC en el
 * punto seleccionado y dejar la información obtenida en la petición para mostrarla al usuario.
 *
 **/
public class IdentificaRecintoSeleccionadoCommand extends ServletCommand{

  private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.IdentificaRecintoSeleccionadoCommand");
  WebApplicationContext webAppContext = null;
  GISUserContext contexto = null;
  /**
   * Método principal que debe tener toda clase descendiente de la clase <i>ServletCommand</i>, y que es el responsable
   * de la ejecución de todas las tareas correspondientes al comando.
   * @param requestContext ContextDataIF El objeto data que contiene datos de la Request de la aplicación.
   * @param sesionUsuario SessionDataIF El objeto sesión de la aplicación.
   * @param response ResponseDataIF El objeto data que contiene datos de la respuesta Response de la aplicación.
   * @param formulario SIIAForm El objeto data que contiene datos de los formularios de la aplicación.
   * @param ejecutar boolean Si un comando se ejecuta o no.
   * @return Siempre devolvemos <i>null</i>.
   */
  public Object[] execute(ContextDataIF requestContext, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {
    contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
    webAppContext = WebApplicationContext.getInstance();
    LOGGER.debug("Variable de sesi\u00f3n obtenida: GIS_SESSION");
    String respuesta = "";

    //Obtención del tema existente en el contexto.
    ThemeGIS temaRecintosSigpac = (ThemeGIS) contexto.getMapaTemas().get("RECINTOS_SIGPAC");

    temaRecintosSigpac.isVisibleInScale(contexto.getWidthWorld());

    String resultado = "<table width='100%' align='left'>";
    //Hay que comprobar que está activo, visible y dentro del rango de visibilidad.
    if (temaRecintosSigpac.getActivo() && temaRecintosSigpac.getVisible() && visibleCapaRecintosSIGPAC()) {
      //Obtenemos la coordenada del punto.
      double x = ((Double) formulario.getProperty("x").getValor());
      double y = ((Double) formulario.getProperty("y").getValor());
      LOGGER.debug(new StringBuffer("Lectura de los valores de la coordenada del punto: x=")
      .append(x)
      .append(", y=")
      .append(y)
      .toString());
      
      new InfoFeatureTypeTXTParser(requestContext);
     
      // La petición sólo debe pedir datos de la capa Recintos
      String layersString = "";
      layersString = new StringBuffer(layersString).append("PARCELA_CROQUIS_AUX").toString();
      //No nos importan los decimales
      int xInt = new Double(x).intValue();
      int yInt = new Double(y).intValue();


      //***** [3] Composicion de las variables de la petición ******
      //El bbox se coge directamente del bbox almacenado en la sesión del usuario.

      String bbox =  new StringBuffer()
      .append(contexto.getSesionGis().getXmin())
      .append(",")
      .append(contexto.getSesionGis().getYmin())
      .append(",")
      .append(contexto.getSesionGis().getXmax())
      .append(",")
      .append(contexto.getSesionGis().getYmax())
      .toString();

      StringTokenizer stBbox = new StringTokenizer(bbox,",");
      double xmin = Double.parseDouble(stBbox.nextToken());
      double ymin = Double.parseDouble(stBbox.nextToken());
      double xmax = Double.parseDouble(stBbox.nextToken());
      double ymax = Double.parseDouble(stBbox.nextToken());

      Envelope vista = new Envelope(xmin,xmax,ymin,ymax);

      requestContext.setAttributeValue("session","true");
      requestContext.setAttributeValue("bbox",bbox);
      requestContext.setAttributeValue("styles",null);
      requestContext.setAttributeValue("Format","text/plain");
      requestContext.setAttributeValue("request","GetFeatureInfo");
      requestContext.setAttributeValue("layers",layersString);

      String anchopx = Integer.toString(contexto.getAnchopx());
      requestContext.setAttributeValue("width",anchopx);
      String altopx = Integer.toString(contexto.getAltopx());
      requestContext.setAttributeValue("height",altopx);
      String xString = Integer.toString(xInt);
      String yString = Integer.toString(yInt);
      requestContext.setAttributeValue("x",xString);
      requestContext.setAttributeValue("y",yString);

      //***** [4] Consulta de los elementos en el punto seleccionado ******
      String mensaje = null;
      String informacionCapas = null;

      MapServerContext mapServerContext = MapServerContext.getInstance();
      List layers = new ArrayList();

      Layer serverLayer = (Layer) mapServerContext.getLayer("RECINTOS_SIGPAC");
      //Si la capa tiene atributos que podemos consultar la añadimos a la lista de layers.
      if (serverLayer!=null)
      	if ((serverLayer.getAtributosConsultables()!= null)
        && (!serverLayer.getAtributosConsultables().isEmpty())) {
        layers.add(serverLayer);
      }

      Coordinate worldCoord = null;
      new Point(xInt, yInt);
      int anchopxInt = new Integer(anchopx).intValue();
      int altopxInt = new Integer(altopx).intValue();
      //El punto está en espacio de pantalla, hay que pasarlo a espacio de mundo.
      worldCoord = pix2world(vista,anchopxInt,altopxInt,xInt,yInt);

      HttpServletRequest req = ((ContextDataServlet) requestContext).getServletRequest();
      String contextoPet = req.getContextPath();

      try {
        if (layers != null) {
          HashMap layersLooked = (HashMap) layerToSpecifiedFeaturesMap(layers.iterator(), getBoxInModelCoordinates(worldCoord));
          LOGGER.info("Procesando la respuesta");

          //Procesamos las capas con elementos encontrados para mostrar el resultado al usuario
          if (layersLooked.size() > 0) {
            //Entonces la consulta ha tenido éxito y se puede obtener información para el usuario
            for (Iterator itLayers = layers.iterator(); itLayers.hasNext();) {
              Layer layer = (Layer) itLayers.next();
              LOGGER.info(new StringBuffer("Procesando la layer ").append(layer.getNombre()).toString());

              //Si hay info en la capa
              if (layersLooked.containsKey(layer)) {
                LOGGER.info("Layer encontrada");
                HashSet features = (HashSet) layersLooked.get(layer);
                features.size();
                if (features != null) {
                  LOGGER.info("Layer con elementos encontrados");
                  resultado = new StringBuffer(resultado)
                  .append("<form method='post' name='FormularioAnyadirRecintoACroquis' action='$urlServlet'>")
                  .toString();

                  resultado = new StringBuffer(resultado)
                  .append(new StringBuffer("<tr><td align='left' colspan='2'>"))
                  .toString();

                  //Obtenemos el gif con el nombre de la capa.
                  resultado = new StringBuffer(resultado)
                  .append(
                      new StringBuffer("<span class='menu'><font size='2' face='Verdana'><B><img src='")
                      .append(contextoPet).append("/imagenes/simbolos/")
                      .append(layer.getNombre())
                      .append(".gif' valign='absmiddle'/>&nbsp;")
                      .append(layer.getPublicName())
                      .append("</B></font></span>")
                      .toString())
                      .toString();

                  resultado = new StringBuffer(resultado)
                  .append(new StringBuffer("</td>"))
                  .toString();

                  Collection col = layer.getAtributosConsultables();

                  Iterator itFeatures = features.iterator();

                  int contador = 1;
                  Feature feature = (Feature) itFeatures.next();
                  //Comprobación del uso del recinto para crearle al atributo C_USO su valor en español tal y como está oficialmente para nosotros.
                  String uso = "";

                  if (feature.getAttribute("C_USO")!=null){
                    uso = (String)feature.getAttribute("C_USO");
                    feature.setAttribute("C_USO",webAppContext.getUso(uso));
                  }

                  //Guardamos el feature como variable de sesión para que cuando se quiera añadir a croquis se pueda recuperar.
                  sesionUsuario.setValue("FEATURE_SELECCIONADO", feature);

                  Iterator itCollection = col.iterator();
                  resultado = new StringBuffer(resultado)
                  .append(new StringBuffer("<tr>"))
                  .append("<td width='6%'>&nbsp;</td>")
                  .append("<td align='left'>")
                  .toString();
                  while (itCollection.hasNext()) {
                    try {
                      LayerAttribute atributo = (LayerAttribute) itCollection.next();
                      Object atributteValue = feature.getAttribute(atributo.getNombre());
                      if (atributo != null && atributteValue != null) {
                        resultado = new StringBuffer(resultado)
                        .append(
                            new StringBuffer("<img src='").append(contextoPet).append("/imagenes/flecha.gif' valign='absmiddle'/>&nbsp;")
                            .append("<font size='1' face='Verdana'><B>")
                            .append(atributo.getNombrePublico())
                            .append("</B> = ")
                            .append(atributteValue.toString())
                            .append("</font><br>")
                            .toString())
                            .toString();
                      }
                    } catch (Exception ex2) {
                      LOGGER.error("",ex2);
                    }
                  }
                  contador++;

                  resultado = new StringBuffer(resultado)
                  .append(new StringBuffer("</td></tr>"))
                  .toString();
                  resultado = new StringBuffer(resultado)
                  .append("</form>")
                  .toString();
                }
                else {
                  //La capa no tiene elementos en el punto seleccionado.
                  if (layer.getNombre().equals("PARCELA_CROQUIS_AUX")) {
                    LOGGER.info("Layer de Recintos SIGPAC sin elementos encontrados");
                    String info = "No hay ning\u00fan recinto en el punto seleccionado";
                    informacionCapas = info;
                  }
                  else {
                    //La capa no tiene informacion disponible sobre el punto.
                    LOGGER.info("Layer sin elementos encontrados");
                    resultado = new StringBuffer(resultado)
                    .append(new StringBuffer("<tr><td colspan='2'>"))
                    .toString();
                    resultado = new StringBuffer(resultado)
                    .append(
                        new StringBuffer("<span class='menu' align='center'><font size='1' face='Verdana'>")
                        .append("<img src='").append(contextoPet).append("/imagenes/simbolos/")
                        .append(layer.getNombre())
                        .append(".gif' valign='absmiddle'/>&nbsp;")
                        .append("<B>La capa ")
                        .append(layer.getPublicName())
                        .append(" no contiene informaci\u00f3n<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;en el punto seleccionado. ")
                        .append("</font></span>")
                        .append("</B></td>")
                        .toString())
                        .toString();

                  }
                }
              }
              else {
                LOGGER.info("Layer NO encontrada");
              }
            }
          }
          else {
            //Ninguna capa tiene elementos en el punto seleccionado
            LOGGER.warn("No se ha encontrado informacion para ninguna capa");
            resultado = new StringBuffer(resultado)
            .append(
                new StringBuffer("<tr><td colspan='2' align='center'>")
                .toString())
                .toString();

            resultado = new StringBuffer(resultado)
            .append(
                (new StringBuffer(
                "<span class='menu' align='center'><font size='1' face='Verdana'>"
                + "<B>El punto seleccionado no contiene informaci\u00f3n. </font></span></B></td>")
                .toString()))
                .toString();
          }
        }
        LOGGER.debug(new StringBuffer("Enviamos el resultado ").append(resultado).toString());

        informacionCapas = mensaje;

      } catch (NoninvertibleTransformException ex1) {
        LOGGER.error(ex1);
        String info = new StringBuffer("<tr colspan='2'><td><span class='menu' align='center'><font size='1' face='Verdana'>")
        .append("Se ha producido un error en la identificaci\u00f3n de elementos. ")
        .append("</font></span></td></tr>")
        .toString();
        mensaje = info;
        informacionCapas = mensaje;
      } catch (Exception ex) {
        LOGGER.error(ex);
        String info = new StringBuffer("<tr colspan='2'><td><span class='menu' align='center'><font size='1' face='Verdana'>")
        .append("Se ha producido un error en la identificaci\u00f3n de elementos. ")
        .append("</font></span></td></tr>")
        .toString();
        mensaje = info;
        informacionCapas = mensaje;
      }

      LOGGER.debug(new StringBuffer("Respuesta del servlet MapServer ante la petici\u00f3n url FeatureInfo ").append(respuesta).toString());
      requestContext.setAttributeValue("INFORMACION_RECINTOS", informacionCapas);

    }
    resultado =  new StringBuffer(resultado)
    .append("</table>")
    .append("<br>")
    .toString();
    requestContext.setAttributeValue("INFORMACION_RECINTOS", resultado);
    LOGGER.debug("Variable de sesi\u00f3n almacenada: INFORMACION_RECINTOS.");
    return null;
  }

  /**
   * Pasa de coordenadas de pantalla a coordenadas reales para tener los objetos que hay en el punto de mundo.
   *
   * @param env Envelope de la vista actual.
   * @param w int
   * @param h int
   * @param x int
   * @param y int
   * @return A Coordinate.
   */
  private Coordinate pix2world(Envelope env, int w, int h, int x, int y) {
    Coordinate c = new Coordinate();
    c.x = env.getMinX() + env.getWidth() / w * (x);
    c.y = env.getMinY() + env.getHeight() / h * (h - y);
    c.z = 0;
    return c;
  }


  protected Envelope getBoxInModelCoordinates(Coordinate coord) throws NoninvertibleTransformException {
    //Caja alrededor del punto, ya que un punto no es un área.
    double minX = coord.x;
    double maxX = coord.x;
    double minY = coord.y;
    double maxY = coord.y;
    final int MAGIC_PIXELCOORD_ERROR = 2;

    minX -= MAGIC_PIXELCOORD_ERROR;
    maxX += MAGIC_PIXELCOORD_ERROR;
    minY -= MAGIC_PIXELCOORD_ERROR;
    maxY += MAGIC_PIXELCOORD_ERROR;

    return new Envelope(
        minX, maxX,
        minY, maxY);
  }

  /**
   * Método para obtener, por cada capa, los elementos que intersecan con el rectángulo dado.
   * @param layerIterator Iterator Iterador con las diferentes capas a consultar.
   * @param boxInModelCoordinates Envelope Rectangulo con los datos de cuadricula.
   * @return A map.
   * @throws NoninvertibleTransformException Exception.
   */
  private Map layerToSpecifiedFeaturesMap
  (Iterator layerIterator, Envelope boxInModelCoordinates)
  throws NoninvertibleTransformException {
    HashMap resultados = new HashMap();
    try {
      Iterator i = layerIterator;
      //Iteramos por todas las capas
      while (i.hasNext()) {
        Layer layer = (Layer) i.next();

        //Calculate the features that intersect with the selectEnvelope.
        Set intersectingFeatures = intersectingFeatures(
            layer,
            boxInModelCoordinates);

        //Add only layers with data within the requested envelope
        if (intersectingFeatures.isEmpty()) {
          continue;
        }
        resultados.put(layer, intersectingFeatures);

      }
      return resultados;
    } catch(Exception ex) {
      LOGGER.error("Error en layerToSpecifiedFeaturesMap", ex);
    }
    return resultados;
  }

  /**
   * Método para obtener los elementos de una capa que intersecan con el rectángulo dado.
   * @param layer Capa a consultar.
   * @param envelope Rectángulo de búsqueda.
   * @return A set of intersecting features.
   */
  private Set intersectingFeatures(Layer layer, Envelope envelope) {
    HashSet intersectingFeatures = new HashSet();
    List candidateFeatures;
    try {
      candidateFeatures = layer.getFeatureCollection().query(envelope);
      if (candidateFeatures == null) {
        //Nothing else to do.
        return intersectingFeatures;
      }

      for (Iterator i = candidateFeatures.iterator(); i.hasNext();) {
        Feature feature = (Feature) i.next();

        if (envelope.contains(feature.getGeometry().getEnvelopeInternal())
            || EnvelopeIntersector.intersects(feature.getGeometry(), envelope)) {
          intersectingFeatures.add(feature);
        }
      }
      return intersectingFeatures;
    }
    catch (Exception ex) {
      LOGGER.error(ex);
      return new HashSet();
    }
  }

  /**
   * Método para comprobar si la capa de los recintos parcelas del SIGPAC procede mostrarla al usuario dado su cambio
   * de escala para la obtención de su visibilidad.
   * @return Un valor booleano que indica si se tiene que visualizar o no la capa Recintos SIGPAC.
   */
  private boolean visibleCapaRecintosSIGPAC(){
    boolean visible = false;

    double widthWorld = contexto.getWidthWorld();
    if ( (widthWorld > 0.0) && (widthWorld <= 5000.0)) {
      visible = true;
    }
    return visible;
  }

  /**
   * Método que escribe la respuesta del servidor al usuario como texto plano.
   *
   * @param response ResponseDataIF Objeto que contiene datos de la respuesta del servidor ante una petición.
   * @param respuesta String Texto de la respuesta.
   */
  private void sendResponse(ResponseDataIF response, String respuesta) {
    ServletOutputStream out = null;

    try {
      out = (ServletOutputStream) response.getOutputStream();
      response.setContentType("text/plain");
      out.print(respuesta);

    } catch (IOException ex2) {
      LOGGER.error(ex2);
    }
    finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ex3) {
          LOGGER.error(ex3);
        }
      }
    }
  }
}
