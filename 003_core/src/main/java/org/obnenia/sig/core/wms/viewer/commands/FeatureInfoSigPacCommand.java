package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.mapServer.commands.GetFeatureInfoSigPacCommand;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Clase FeatureInfoSigPacCommand.
 */

public class FeatureInfoSigPacCommand extends ServletCommand {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.FeatureInfoCommand");
    private static final String RECINTOS = "RECINTOS_SIGPAC";
    private static final String ZONAS_RESTRICCION = "ZONAS_RESTRICCION_HERBICIDAS";

    public FeatureInfoSigPacCommand() {

    }

    /**
     * Works like FeatureInfoCommand, but only RECINTOS_SIGPAC and ZONAS_RESTRICCION_HERBICIDAS can
     * be queried, whatever the client selected. The request is sent only when at least one of them
     * is active, visible and queryable at the current width.
     */
    public Object[] execute(ContextDataIF requestContext, SessionDataIF sesionUsuario,
                            ResponseDataIF response, SIIAForm formulario,
                            boolean ejecutar) {

        // Variables temporales para el procesamiento.
        GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
        LOGGER.debug("Variable de sesión obtenida: GIS_SESSION");

        // Stays empty when nothing qualifies or the call fails, and is still stored as
        // INFORMACION_CAPAS.
        String respuesta = "";
        String layers = "";

        // Sólo si es visible alguno de los temas activos, se realiza la petición.
        if(contexto.hayVisibles()){
            // Se leen los valores x,y de la posición de click.
            double x = ((Double) formulario.getProperty("x").getValor()).doubleValue();
            // Both x and y must hold Double values; the casts throw otherwise.
            double y = ((Double) formulario.getProperty("y").getValor()).doubleValue();
            LOGGER.debug(new StringBuffer("Lectura de los valores de la coordenada del punto: x=").append(x).append(", y=").append(y).toString());

            ThemeGIS[] temas = contexto.getSesionGis().getTemasOrdenados();
            ThemeGIS theme = null;
            boolean recintosEnc = false;
            // Para cada tema, se añade al parámetro LAYERS, el nombre de la capa asociada (TABLE).
            for (int i = 0; i < temas.length; i++) {
                theme = (ThemeGIS) temas[i];
                // Se tiene que pedir el ancho del mundo real.
                if ((RECINTOS.equals(theme.getLayer().getNombre()) || ZONAS_RESTRICCION.equals(theme.getLayer().getNombre()))
                        && theme.getActivo().booleanValue() && theme.getVisible().booleanValue()
                        && theme.isConsultable(contexto.getWidthWorld())) {
                    // Name order follows getTemasOrdenados. For example,
                    // "RECINTOS_SIGPAC,ZONAS_RESTRICCION_HERBICIDAS," before the trailing comma is
                    // removed.
                    layers += theme.getLayer().getNombre() + ",";
                }
            }
            // Se elimina la última coma.
            if(layers.length() > 0){
                layers = layers.substring(0, layers.length()-1);

                // intValue truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
                int xInt = new Double(x).intValue();
                int yInt = new Double(y).intValue();

                requestContext.setAttributeValue("session", "true");

                // The bbox is xmin,ymin,xmax,ymax of the GIS session. Unlike FeatureInfoCommand,
                // styles is set to null below instead of the style keys.
                requestContext.setAttributeValue("bbox", new StringBuffer().append(contexto.getSesionGis().getXmin()).append(",")
                        .append(contexto.getSesionGis().getYmin()).append(",")
                        .append(contexto.getSesionGis().getXmax()).append(",")
                        .append(contexto.getSesionGis().getYmax()).toString());
                // Establecemos los estilos.
                requestContext.setAttributeValue("styles", null);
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
                    Object[] resultado = (new GetFeatureInfoSigPacCommand()).execute(requestContext, sesionUsuario, response, formulario, ejecutar);
                    respuesta = (String)resultado[0];
                }catch(ServletCommandException ex){
                    // The failure is only logged. respuesta keeps "", so an empty
                    // INFORMACION_CAPAS is stored.
                    LOGGER.error(ex);
                }
                LOGGER.debug(new StringBuffer("Respuesta del servlet MapServer ante la petición url FeatureInfoSigPac ").append(respuesta).toString());
            }
        }
        // Finalmente, se almacena la información recibida como variable de petición.
        requestContext.setAttributeValue("INFORMACION_CAPAS", respuesta);
        LOGGER.debug("Variable de sesión almacenada: INFORMACION_CAPAS.");
        return null;
    }
}
