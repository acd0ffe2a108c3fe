/*
 * Recentres the map on a clicked pixel while keeping the current world width and height, then
 * redraws it by running GetMapCommand. Nothing changes when the user context reports no visible
 * layers.
 */
package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

public class CenterAtCommand extends ServletCommand 
{
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.CenterAtCommand");
    public Object[] execute(ContextDataIF contextDataIF,SessionDataIF sesionUsuario,ResponseDataIF response,SIIAForm formulario,boolean ejecutar) {
        // The GIS_SESSION session value must already hold the user's GISUserContext.
        GISUserContext contexto = (GISUserContext)sesionUsuario.getValue("GIS_SESSION");
        LOGGER.debug("Variable de sesión obtenida:GIS_SESSION");
        if(contexto.hayVisibles()){
            LOGGER.debug("Hay temas visibles");
            // x and y are pixel positions and must arrive in the form as Double values.
            double x =((Double) formulario.getProperty("x").getValor()).doubleValue();
            double y=((Double)formulario.getProperty("y").getValor()).doubleValue();
            // Half the current extent on each side of the new centre: with width 1000 and height
            // 600, and a click that maps to (5000, 3000), the view becomes x 4500–5500 and y
            // 2700–3300.
            double halfWidth=contexto.getWidthWorld()/2;
             double halfHeight=contexto.getHeightWorld()/2;
            LOGGER.debug("Obtención del pto medio en pixels: halfWidth="+ halfWidth+" halfHeight"+halfHeight);
            //transformación de pixels en mundo
            double[]coords=contexto.pixelToWorld(x,y);
            contexto.getSesionGis().setXmin(new Double(coords[0]-halfWidth));
            contexto.getSesionGis().setXmax(new Double(coords[0]+halfWidth));
            contexto.getSesionGis().setYmin(new Double(coords[1]-halfHeight));
            contexto.getSesionGis().setYmax(new Double(coords[1]+halfHeight));
            LOGGER.debug("Nuevas coordenadas mundiales de visualización almacenadas en el contexto.");
            sesionUsuario.setValue("GIS_SESSION", contexto);
            LOGGER.debug("Variable de sesión almacenada:GIS_SESSION");
            // The redraw runs with a null response and the same context data and form.
            new GetMapCommand().execute(contextDataIF, sesionUsuario, null, formulario, ejecutar);
            LOGGER.debug("Nuevo mapa solicitado.");
        }
        // Always returns null, whether or not the view moved.
        return null;
    }
}
