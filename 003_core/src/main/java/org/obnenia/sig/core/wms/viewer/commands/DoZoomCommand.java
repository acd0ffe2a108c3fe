package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

public class DoZoomCommand extends ServletCommand {
	private static final Logger LOGGER=Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.DoZoomCommand");

	public Object[] execute(ContextDataIF context,SessionDataIF sesionUsuario,ResponseDataIF response,SIIAForm formulario,boolean ejecutar) {
            execute(context, sesionUsuario, response, formulario, ejecutar, null);
            return null;
	}

        public Object[] execute(ContextDataIF context,SessionDataIF sesionUsuario,ResponseDataIF response,SIIAForm formulario,boolean ejecutar, double[] coordenadasAnteriores) {
		//Obtiene el contexto de la aplicación
		double scaleFactor=0.0;
		GISUserContext contexto = (GISUserContext)sesionUsuario.getValue("GIS_SESSION");
		LOGGER.debug("Variable de sesión obtenida:GIS_SESSION");
		Object parametros[] = (Object[])sesionUsuario.getValue("parametros");
		if(contexto.hayVisibles()){
			//Obtención de las coordenadas del centro del mapa
			double x =contexto.getAnchopx()/2;
			double y=contexto.getAltopx()/2;
			LOGGER.debug("Obtención de las coordenadas del punto central: x="+ x+", y="+y);
			//Si se pasó información del punto de referencia se toma dicha información
			if(!(formulario.getProperty("escala")==null) && ((Double)formulario.getProperty("escala").getValor()).intValue()!=0){
				scaleFactor = ((Double)formulario.getProperty("escala").getValor()).doubleValue();
				x=((Double) formulario.getProperty("x").getValor()).doubleValue();
				y=((Double) formulario.getProperty("y").getValor()).doubleValue();
			}
			double sc=Math.abs(scaleFactor);
			LOGGER.debug("scaleFactor="+sc);
			double halfWidth=contexto.getWidthWorld()/2;
			double halfHeight=contexto.getHeightWorld()/2;
			//si es zoom menos
			if(scaleFactor<0){
				LOGGER.info("Zoom menos");
				halfWidth*=sc;
				halfHeight*=sc;
			}
			//si es zoom más
			if(scaleFactor>0){
				LOGGER.info("Zoom más");
				halfWidth/=sc;
				halfHeight/=sc;
			}
			/*Corrección de las coordenadas del erc en función del factor de escala. Esto es necesario pues las coordenadas
                         *del erc son globales a todo el mapa, por lo que si la imagen tiene más alto que ancho se hace más grande a lo
                         *alto al renderizarse y si es más ancho que alto ocurre al contrario. Se ajusta el EnvelopeReferenceCoordinate
                         *al EnvelopeScreenCoordinate con línea de puntos de la imagen, para ello se calcula y se aplica la relación del
						 *EnvelopeScreenCoordinate.
			*/
			double factorEscalaReal=contexto.getWidthWorld()/contexto.getHeightWorld();
			LOGGER.debug("Factor de escala real="+factorEscalaReal);
			double factorEscala=(double) contexto.getAnchopx()/(double)contexto.getAltopx();
			LOGGER.debug("Factor de escala ="+factorEscala);
			//transformación de pixels en mundo
			double[] coords=contexto.pixelToWorld(x,y);
			if(factorEscalaReal>factorEscala)
				halfHeight=halfWidth/factorEscala;
			else halfWidth=halfHeight*factorEscala;
			contexto.getSesionGis().setXmin(new Double(coords[0]-halfWidth));
			contexto.getSesionGis().setXmax(new Double(coords[0]+halfWidth));
			contexto.getSesionGis().setYmin(new Double(coords[1]-halfHeight));
			contexto.getSesionGis().setYmax(new Double(coords[1]+halfHeight));
			LOGGER.debug("Nuevas coordenadas mundiales de visualización almacenadas en el contexto.");
                        if(coordenadasAnteriores != null){
                            contexto.getSesionGis().setXMaxAnt(new Double(coordenadasAnteriores[2]));
                            contexto.getSesionGis().setXMinAnt(new Double(coordenadasAnteriores[0]));
                            contexto.getSesionGis().setYMaxAnt(new Double(coordenadasAnteriores[3]));
                            contexto.getSesionGis().setYMinAnt(new Double(coordenadasAnteriores[1]));
                        }
			new GetMapCommand().execute(context, sesionUsuario, null, formulario, ejecutar);
			LOGGER.debug("Nuevo mapa solicitado.");
	       }
		return parametros;
	}
}
