/*
 * Zooms the map out to the full extent stored in the user's GIS session, fitted to the screen's
 * aspect ratio, then redraws it through GetMapCommand. Like CenterAtCommand, it reads and writes
 * the GIS_SESSION session value and does nothing when no layer is visible.
 */
package org.obnenia.sig.core.wms.viewer.commands;

import com.vividsolutions.jts.geom.Envelope;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

public class DoZoomToFullExtentCommand extends ServletCommand{
	private static final Logger LOGGER=Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.DoZoomToFullExtentCommand");
	public Object[] execute(ContextDataIF contextDataIF,SessionDataIF sesionUsuario,ResponseDataIF response,SIIAForm formulario,boolean ejecutar){
		//Obtiene el contexto de la aplicación
		GISUserContext contexto = (GISUserContext)sesionUsuario.getValue("GIS_SESSION");
		LOGGER.debug("Variable de sesión obtenida: GIS_SESSION");

		//Obtención de las coordenadas que establece la extensión completa del mapa
		if(contexto.hayVisibles()){
			SesionGis sesionGIS = contexto.getSesionGis();
			double xmaxF=sesionGIS.getXMaxFullExtent();//xmax
			double xminF=sesionGIS.getXMinFullExtent();//xmin
			double ymaxF=sesionGIS.getYMaxFullExtent();//ymax
			double yminF=sesionGIS.getYMinFullExtent();//ymin
			// The JTS Envelope constructor takes x1, x2, y1, y2, so the full extent is passed as
			// xmin, xmax, ymin, ymax.
			Envelope e = new Envelope(xminF, xmaxF, yminF, ymaxF);
			// The view is set from the adapted envelope, not the raw full extent, so the box gets
			// the proportions the context computes for the screen.
			e = contexto.adaptEnvelopeToScreenAspectRatio(e);
			sesionGIS.setYmax(new Double(e.getMaxY()));
			sesionGIS.setYmin(new Double(e.getMinY()));
			sesionGIS.setXmax(new Double(e.getMaxX()));
			sesionGIS.setXmin(new Double(e.getMinX()));
			LOGGER.debug("Nuevas coordenadas mundiales de visualización almacenadas en el contexto.");
			// The updated context is written back under the same key before the map is requested.
			sesionUsuario.setValue("GIS_SESSION", contexto);
			LOGGER.debug("Variable de sesión almacenada: GIS_SESSION.");
			//Ordena un refrescado de la página para que se vea el último zoom to o pan realizado.
			new GetMapCommand().execute(contextDataIF, sesionUsuario, null, formulario, ejecutar);
			LOGGER.debug("Nuevo mapa solicitado.");
		}
		// Always returns null, whether or not the view changed.
		return null;
	}

}
