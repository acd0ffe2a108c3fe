package org.obnenia.sig.core.wms.viewer.commands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

public class DoZoomToPoliCommand  extends ServletCommand {
	private static final Logger LOGGER=Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.DoZoomToPoliCommand");
	public Object[] execute(ContextDataIF contextData,SessionDataIF sesionUsuario,ResponseDataIF response,SIIAForm formulario,boolean ejecutar) {
		//Obtiene el contexto de la aplicación
		GISUserContext contexto = (GISUserContext)sesionUsuario.getValue("GIS_SESSION");
		LOGGER.debug("Variable de sesión obtenida:GIS_SESSION");
		String listaPuntos=(String)sesionUsuario.getValue("POLIGONO");
		LOGGER.debug("Leído listaPuntos de la sesión de usuario\n listaPuntos= "+listaPuntos);

		ArrayList poligono = new ArrayList();
		if(!listaPuntos.equals("")){
			LOGGER.debug("La lista de puntos no es vacía");
			StringTokenizer st = new StringTokenizer(listaPuntos,";");

			while (st.hasMoreTokens()) {
				poligono.add(st.nextToken());
			}

			//En "poligono" se almacena los puntos que definen un polígono, siendo el último punto igual al primero, para que este cerrado
			poligono.add(poligono.get(0));
			poligono.add(poligono.get(1));

			//Con un solo punto el polígono no se considera válido
			if(poligono.size()>4) {
				double[] vista = getViewBox(poligono);
				LOGGER.debug("Se ha obtenido la envolvente del poligono");

                                double[] coordenadasAnteriores = new double[4];
                                coordenadasAnteriores[0] = contexto.getSesionGis().getXmin();
                                coordenadasAnteriores[1] = contexto.getSesionGis().getYmin();
                                coordenadasAnteriores[2] = contexto.getSesionGis().getXmax();
                                coordenadasAnteriores[3] = contexto.getSesionGis().getYmax(); 

				contexto.getSesionGis().setXmin(new Double(vista[0]));
				contexto.getSesionGis().setYmin(new Double(vista[1]));
				contexto.getSesionGis().setXmax(new Double(vista[2]));
				contexto.getSesionGis().setYmax(new Double(vista[3]));
				LOGGER.debug("Nuevas coordenadas mundiales de visualización almacenadas en el contexto.");
				sesionUsuario.setValue("GIS_SESSION", contexto);
				LOGGER.debug("Variable de sesión almacenada: GIS_SESSION.");
				//Ordena un refrescado de la página para que se vea el último zoom to o pan realizado.
				new DoZoomCommand().execute(contextData, sesionUsuario, null, formulario, ejecutar, coordenadasAnteriores);
				LOGGER.debug("Nuevo mapa solicitado.");
			}
		}

		return null;
	}

     /**
     * Devuelve los valores del viewBox de la vista correspondientes al poligono.
     * El poligono lista está metida como tándem de puntos "x1 y1 x2 y2..."
     * @param lista
     * @return devuelve xmin,ymin,xmax,ymax
     */
    public static double[] getViewBox(ArrayList lista){
            double xmin = Double.MAX_VALUE;
            double xmax = -Double.MAX_VALUE;
            double ymin = Double.MAX_VALUE;
            double ymax = -Double.MAX_VALUE;
            double x, y;

            Iterator it = lista.iterator();
            while(it.hasNext()){
                    x = Double.parseDouble((String)it.next());
                    y = Double.parseDouble((String) it.next());
                    if(x <= xmin)
                            xmin = x;
                    if(y <= ymin)
                            ymin = y;
                    if(y >= ymax)
                            ymax = y;
                    if(x >= xmax)
                            xmax = x;
            }
            return new double[]{xmin,ymin,xmax,ymax};
    }
}
