package org.obnenia.sig.core.wms.viewer.commands;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * La clase <i>ImprimeImagenCommand</i> hereda de <i>ServletCommand</i>. Se encarga de recoger los valores de los
 * parámetros de entrada pasados por el usuario de la sesión, generando los parámetros de la petición al Servlet de
 * MapServer con la variable request=GetPrintMap para imprimir el recorte de pantalla del usuario.
 *
 */
public class ImprimeImagenCommand extends ServletCommand {

  private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.ImprimeImagenCommand");

  /**
   * Método principal que debe tener toda clase descendiente de la clase <i>ServletCommand</i>, y que es el responsable
   * de la ejecución de todas las tareas correspondientes al comando.
   * @param contextDataIF ContextDataIF El objeto data que contiene datos de la Request de la aplicación.
   * @param sesionUsuario SessionDataIF El objeto session de la aplicación.
   * @param response ResponseDataIF El objeto data que contiene datos de la respuesta Response de la aplicación.
   * @param formulario SIIAForm El objeto data que contiene datos de los formularios de la aplicación.
   * @param ejecutar boolean Si un comando se ejecuta o no.
   * @return Siempre devolvemos <i>null</i>.
   */
  public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {
    // Guardamos una referencia del objeto contexto de la aplicación al objeto session.
    GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
    LOGGER.debug("Variable de sesi\u00f3n obtenida: GIS_SESSION");
    String url_imagen = "SIN CAPAS";
    String format = "";
    // Para poder imprimir una imagen el usuario antes debe tener al menos una capa activada y visible.
    if ((contexto.hayActivos()) && (contexto.hayVisibles()) && (contexto.hayVisiblesEntreLosActivos())) {
      //Antes de empezar a escribir la url obtendremos de cada objeto ThemeGis el nombre de la Layer.
      format = (String) formulario.getProperty("format").getValor();
      String pformat = (String) formulario.getProperty("pformat").getValor();
      String orientacion = (String) formulario.getProperty("orientacion").getValor();
      String titulo = (String) formulario.getProperty("titulo").getValor();
      LOGGER.debug("Lectura de los valores del formulario.");
      String layers = "";
      List listStyles = null;
      String styles = "";

      //Obtenemos los temas en el orden correcto para posteriormente recoger sus datos y pasarlos como parámetro.
      //Hay que respetar el orden en el caso de que varias capas tengan transparencia.
      ThemeGIS[] temas = contexto.getSesionGis().getTemasOrdenados();
      for (int i = 0; i < temas.length; i++) {
        ThemeGIS theme = temas[i];
        //Hay que comprobar si están activos, visibles y en el rango de escala de visibilidad.
        if ((theme.getActivo()) && (theme.getVisible()) && (theme.isVisibleInScale( (contexto.getWidthWorld())))) {
          // Añadimos a un parámetro los valores que cumplen las 3 características.
          // Obtenemos el estilo de la capa y almacenamos todas las Stylized Layers de la Capa en un ArrayList
          listStyles = contexto.getLayerStyles(theme.getLayer().getNombre());

          if (listStyles.size() > 0) {
            //Añadimos la layer a la petición.
            layers = layers + theme.getLayer().getNombre() + ",";
            // Un estilo por capa, el activo (como GetMapCommand), para que layers[i] y styles[i] vayan juntos
            styles = styles + contexto.getActiveStyle(theme.getLayer().getNombre()) + ",";
          }
        }
      }
      //Quitamos la última coma si se ha añadido alguna capa.
      if (layers.length() > 0) {
        layers = layers.substring(0, layers.length() - 1);
        styles = styles.substring(0, styles.length() - 1);
      }

      //El bbox se saca del bbox en el que se encuentra el usuario dentro del portal.
      url_imagen =
          new StringBuffer("bbox=").append( (contexto.getSesionGis().getXmin()).doubleValue())
          .append(",")
          .append( (contexto.getSesionGis().getYmin()).doubleValue())
          .append(",")
          .append( (contexto.getSesionGis().getXmax()).doubleValue())
          .append(",")
          .append( (contexto.getSesionGis().getYmax()).doubleValue())
          .append("&styles=")
          .append(styles)
          .append("&Format=")
          .append(codificar(format))
          .append("&request=GetPrintMap")
          .append("&layers=")
          .append(layers)
          .append("&width=")
          .append(contexto.getAnchopx())
          .append("&height=")
          .append(contexto.getAltopx())
          //Establecemos el SRS por defecto
          .append("&srs=EPSG:0")
          //Establecemos la orientación.
          .append("&orientation=")
          .append(codificar(orientacion))
          .append("&pformat=")
          .append(codificar(pformat))
          .toString();
      LOGGER.debug(new StringBuffer("Petici\u00f3n= ").append(url_imagen).toString());
      //Mirar si el título viene vacío.
      if (!titulo.equals("")) {
        url_imagen = url_imagen + "&titulo=" + codificar(titulo);
      }
      LOGGER.debug("Imagen enviada la usuario.");
    }
    //Almacenamos el resultado en la petición.
    contextDataIF.setAttributeValue("URL_IMAGEN_IMPRESA", url_imagen);
    contextDataIF.setAttributeValue("FORMATO", format);
    return null;
  }

  /**
   * Codifica un valor para usarlo como parámetro de la petición.
   * @param valor String Valor a codificar.
   * @return El valor codificado.
   */
  private static String codificar(String valor) {
    if (valor == null) {
      return null;
    }
    try {
      return URLEncoder.encode(valor, "UTF-8");
    } catch (UnsupportedEncodingException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
