package org.obnenia.sig.core.wms.viewer.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.mapServer.commands.GetFeatureInfoCommand;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Clase FeatureInfoCommand.
 * <p>Consulta sólo los temas seleccionados que están activos, son visibles y consultables en la escala actual.
 */

public class FeatureInfoCommand extends ServletCommand {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.FeatureInfoCommand");


    public FeatureInfoCommand() {

    }

    /**
     * Builds a GetFeatureInfo request from the clicked point and the current map state, then
     * stores the reply as the request attribute INFORMACION_CAPAS. Always returns null.
     */
    public Object[] execute(ContextDataIF requestContext, SessionDataIF sesionUsuario,
                            ResponseDataIF response, SIIAForm formulario,
                            boolean ejecutar) {

        // Variables temporales para el procesamiento.
        GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
        LOGGER.debug("Variable de sesión obtenida: GIS_SESSION");

        List layersAux = new ArrayList();
        String cadenaIdentificadores = "";
        // Starts empty so that INFORMACION_CAPAS is always set, also when no theme is visible and
        // no request is made.
        String respuesta = "";

        // Sólo si es visible alguno de los temas activos, se realiza la petición.
        if(contexto.hayVisibles()) {
            // Se leen los valores x,y de la posición de click.
            double x = ((Double) formulario.getProperty("x").getValor()).doubleValue();
            // Both x and y must hold Double values; the casts throw otherwise.
            double y = ((Double) formulario.getProperty("y").getValor()).doubleValue();
            LOGGER.debug(new StringBuffer("Lectura de los valores de la coordenada del punto: x=").append(x).append(", y=").append(y).toString());
            // Se leen los identificadores de las capas visibles
            if(null != formulario.getProperty("cadenaIdentificadores").getValor()){
                // When the property is null the string stays empty, no theme matches below, and
                // the request is still sent with an empty layers value.
                cadenaIdentificadores = (String) formulario.getProperty("cadenaIdentificadores").getValor();
                LOGGER.debug("Lectura de las capas seleccionadas a visibles.");
            }

            // Identifiers are separated by ';'. StringTokenizer skips empty tokens, so "A;;B;"
            // yields only A and B.
            StringTokenizer st = new StringTokenizer(cadenaIdentificadores, ";");
            String idAux = "";
            while (st.hasMoreTokens()) {
                idAux = st.nextToken();
                layersAux.add(idAux);
            }

            String layers = "";
            ThemeGIS[] temas = contexto.getSesionGis().getTemasOrdenados();
            ThemeGIS theme = null;
            // Para cada tema, se añade al parámetro LAYERS, el nombre de la capa asociada  (TABLE).
            for (int i = 0; i < temas.length; i++) {
                // Matching against the layer name is exact and case-sensitive. The order in LAYERS
                // follows getTemasOrdenados, not the order of the identifiers.
                theme = (ThemeGIS) temas[i];
                // Se tiene que pedir el ancho del mundo real.
                if (layersAux.contains(theme.getLayer().getNombre()) && theme.getActivo().booleanValue() &&
                        theme.getVisible().booleanValue() && theme.isConsultable(contexto.getWidthWorld()))
                    layers += theme.getLayer().getNombre() + ",";
            }
            // Se elimina la última coma.
            if(layers.length() > 0)
                layers = layers.substring(0, layers.length()-1);

            // intValue truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
            int xInt = new Double(x).intValue();
            int yInt = new Double(y).intValue();

            // GetFeatureInfoCommand receives these values through requestContext, so the keys must
            // stay as written.
            requestContext.setAttributeValue("session", "true");
            // The bbox is xmin,ymin,xmax,ymax of the GIS session. The styles value set below is
            // the text form of the style map's key set, not a list built here.
            requestContext.setAttributeValue("bbox", new StringBuffer().append(contexto.getSesionGis().getXmin()).append(",")
                    .append(contexto.getSesionGis().getYmin()).append(",")
                    .append(contexto.getSesionGis().getXmax()).append(",")
                    .append(contexto.getSesionGis().getYmax()).toString());
            // Establecemos los estilos.
            requestContext.setAttributeValue("styles", contexto.getFeatureTypeStyles().keySet().toString());
            // El Format.
            requestContext.setAttributeValue("Format", "text/plain");
            // El request.
            requestContext.setAttributeValue("request", "GetFeatureInfo");
            // Las capas que son consultables.
            requestContext.setAttributeValue("layers", layers);
            // El ancho en pixels.
            requestContext.setAttributeValue("width", Integer.toString(contexto.getAnchopx()));
            // Y el alto en pixels.
            requestContext.setAttributeValue("height", Integer.toString(contexto.getAltopx()));
            // La x del punto.
            requestContext.setAttributeValue("x", Integer.toString(xInt));
            // La y del punto.
            requestContext.setAttributeValue("y", Integer.toString(yInt));

            // Petición al servlet MapServer.
            try{
                Object[] resultado = (new GetFeatureInfoCommand()).execute(requestContext, sesionUsuario, response, formulario, ejecutar);
                respuesta = (String)resultado[0];
            }catch(ServletCommandException ex){
                // The failure is only logged. respuesta keeps "", so an empty INFORMACION_CAPAS is
                // stored.
                LOGGER.error(ex);
            }
            LOGGER.debug(new StringBuffer("Respuesta del servlet MapServer ante la petición url FeatureInfo ").append(respuesta).toString());
        }
        // Finalmente, se almacena la información recibida como variable de petición.
        requestContext.setAttributeValue("INFORMACION_CAPAS", respuesta);
        LOGGER.debug("Variable de sesión almacenada: INFORMACION_CAPAS.");
        return null;
    }
}
