package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

public class DoZoomCoordenadasCommand extends ServletCommand{

	private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.viewer.commands.DoZoomCoordenadasCommand");
	public Object[] execute(ContextDataIF context,SessionDataIF sesionUsuario,ResponseDataIF response,SIIAForm formulario,boolean ejecutar) {
		//Obtiene el contexto de la aplicación
		if(ejecutar){
			GISUserContext contexto = (GISUserContext)sesionUsuario.getValue("GIS_SESSION");
			LOGGER.debug("Variable de sesión obtenida:GIS_SESSION");
			//Obtención de las coordenadas que dan el centro del mapa, "x" e "y"
			if(contexto.hayVisibles()){
				double x =new Double((String)formulario.getProperty("coordx").getValor()).doubleValue();
				double y=new Double((String)formulario.getProperty("coordy").getValor()).doubleValue();
				//Obtención del radio de la vista
				double radio=new Double((String)formulario.getProperty("radio").getValor()).doubleValue();
				//Hacer la mitad del radio para tomar de "minY-maxY" el tamaño del mapa
				radio=radio/2;
				//Comprobación de las coordenadas introducidas
				compruebaCoordenadas(x,y);
				contexto.getSesionGis().setXmin(new Double(x-1));
				contexto.getSesionGis().setXmax(new Double(x+1));
				contexto.getSesionGis().setYmin(new Double(y-radio));
				contexto.getSesionGis().setYmax(new Double(y+radio));
				context.setAttributeValue("CERRAR", "true");
			}
		}
		return null;
	}
	// La comprobación de las coordenadas se la realizará en el action class
	private boolean compruebaCoordenadas(double x,double y){
		boolean correctas=true;
		return correctas;
	}

}
