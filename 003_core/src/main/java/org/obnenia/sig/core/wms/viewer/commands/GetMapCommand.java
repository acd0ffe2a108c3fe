package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Clase GetMapCommand.
 * <p>Aplica sólo a los temas que están activos, son visibles y visibles en el ámbito de escala.
 */
public class GetMapCommand extends ServletCommand {
    // Logger
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.GetMapCommand");


    /**
     * Constructor de la clase GetMapCommand.
     */
    public GetMapCommand() {
        super();
    }


    /**
     * Este método se encarga de construir la cadena de petición al servlet MapServer,
     * para obtener como resultado la imagen correspondiente al mapa para el bbox de la sesión GIS
     * y al tamaño de ventana del usuario. La cadena se guarda en la sesión como URL_PETICION.
     * Los parámetros STYLES y LAYERS se configurarán con los estilos activos y nombres de las capas
     * seleccionadas, respectivamente. El resto serán:
     * <br>Format=image/jpeg
     * <br>request=GetMap
     * <br>srs=EPSG:0
     *
     * @param contextDataIF
     * @param sesionUsuario
     * @param response
     * @param formulario
     * @param ejecutar
     * @return null
     */
    public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario,
                            ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {

        // Variables temporales para el procesamiento.
        GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
        LOGGER.debug("Variable de sesión obtenida: GIS_SESSION");
        String request = "SIN CAPAS";
        // This real-world width decides, for each theme below, whether it is visible at the
        // current scale.
        double ancho = contexto.getWidthWorld();
        LOGGER.debug(new StringBuffer("ancho=").append(ancho).toString());

        // If any of these checks fails, no request is built and the default "SIN CAPAS" is what
        // gets stored.
        if (contexto.hayActivos() && contexto.hayVisibles() && contexto.hayVisiblesEntreLosActivos()) {
            String STYLES = "";
            String LAYERS = "";

            // se pueden cargar sólo si alguno de ellos está activo y visible
            // y visible en la escala actual.
            ThemeGIS[] temas = contexto.getSesionGis().getTemasOrdenados();
            for (int i = 0; i < temas.length; i++) {
                ThemeGIS theme = temas[i];
                // A layer with no active style is left out of both lists. LAYERS and STYLES
                // therefore always have the same number of entries, and the n-th style belongs to
                // the n-th layer.
                if (theme.getActivo() && theme.getVisible() && theme.isVisibleInScale(ancho)) {

                    String styleName = contexto.getActiveStyle(theme.getLayer().getNombre());
                    if (styleName != null) {
                        LAYERS += theme.getLayer().getNombre() + ",";
                        STYLES += styleName + ",";
                    }
                }
            }
            // Se elimina la última coma de LAYERS y STYLES.
            if(LAYERS.length() > 0){
                // Both strings grow together, so checking LAYERS also covers STYLES. For example,
                // "A,B," and "s1,s2," become "A,B" and "s1,s2". If no theme passes, both stay
                // empty and the request is still built.
                LAYERS = LAYERS.substring(0, LAYERS.length()-1);
                STYLES = STYLES.substring(0, STYLES.length()-1);
            }

            // Se añade el bbox.
            request = new StringBuffer().append("bbox=")
                    .append(contexto.getSesionGis().getXmin().doubleValue())
                    .append(",").append(contexto.getSesionGis().getYmin().doubleValue())
                    .append(",").append(contexto.getSesionGis().getXmax().doubleValue())
                    .append(",").append(contexto.getSesionGis().getYmax().doubleValue())
                    .append("&styles=").append(STYLES) // Se añade los estilos.
                    .append("&Format=image/jpeg")
                    .append("&request=GetMap")
                    .append("&layers=").append(LAYERS)
                    .append("&width=").append(contexto.getAnchopx())
                    .append("&height=").append(contexto.getAltopx())
                    .append("&srs=EPSG:0").toString();

            LOGGER.debug(new StringBuffer("Cadena de petición: ").append(request).toString());
            sesionUsuario.setValue("GIS_SESSION", contexto);
            LOGGER.debug("Variable de sesión almacenada: GIS_SESSION.");
        }
        // Always written: either the request string or "SIN CAPAS".
        sesionUsuario.setValue("URL_PETICION", request);
        return null;
    }
}
