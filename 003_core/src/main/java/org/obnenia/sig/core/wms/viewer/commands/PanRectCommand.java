package org.obnenia.sig.core.wms.viewer.commands;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Comando que realiza un desplazamiento de la vista.
 * Se carga los valores del rectángulo que ha pintado el usuario
 * con el ratón y se ordena llenar el map server de la imágen correspondiente
 * a esta nueva vista.
 */
public class PanRectCommand extends ServletCommand {
	private static final Logger LOGGER = Logger.getLogger(PanRectCommand.class.getName());

	/**
	 * Ejecuta las acciones del comando.
	 *
	 * @param contextDataIF
	 *            Datos normalmente didactará al tiles.
	 * @param sesionUsuario
	 *            Datos de sesión de los usuarios.
	 * @param response
	 *            Objeto respuesta, puede incluir la respuesta HTTP.
	 * @param formulario
	 *            Contiene los datos sobre el formulario y datos que hubiera
	 *            recibido.
	 */
	public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario,
			ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {
		GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
                LOGGER.debug("Variable de sesión obtenida: GIS_SESSION");

		//SE PROCESA LA PETICIÓN SI HAY LAYERS VISIBLES
		if ( contexto.hayVisibles() ) {
			double x = ((Double) formulario.getProperty("x").getValor()).doubleValue();
			double y = ((Double) formulario.getProperty("y").getValor()).doubleValue();
			
			double x2 = ((Double) formulario.getProperty("x2").getValor()).doubleValue();
			double y2 = ((Double) formulario.getProperty("y2").getValor()).doubleValue();
                        LOGGER.debug("Lectura de los valores de las coordenadas de los puntos de inicio y fin del rectángulo: " +
                                "x="+x+", y="+y+", x2="+x2+", y2"+y2);

			//SE PASAN LAS COORDENADAS DE PIXEL A COORDENADAS MUNDIALES
		    double []coords1 = contexto.pixelToWorld(x,y);
		    double []coords2 = contexto.pixelToWorld(x2,y2);
		    x = coords1[0];
		    y = coords1[1];
		    x2 = coords2[0];
		    y2 = coords2[1];
                    LOGGER.debug("Coordenadas mundiales: " +
                                "x="+x+", y="+y+", x2="+x2+", y2"+y2);
			double distX = Math.abs(x - x2);
			double distY = Math.abs(y - y2);

			if(x < x2){
				contexto.getSesionGis().setXmin(new Double(contexto.getSesionGis().getXmin().doubleValue() - distX));
				contexto.getSesionGis().setXmax(new Double(contexto.getSesionGis().getXmax().doubleValue() - distX));
                                LOGGER.info("Ventana desplazada a la derecha.");
			}
			else
			{
				contexto.getSesionGis().setXmin(new Double(contexto.getSesionGis().getXmin().doubleValue() + distX));
				contexto.getSesionGis().setXmax(new Double(contexto.getSesionGis().getXmax().doubleValue() + distX));
                                LOGGER.info("Ventana desplazada a la izquierda.");
			}
			if(y < y2){
				contexto.getSesionGis().setYmin(new Double(contexto.getSesionGis().getYmin().doubleValue() - distY));
				contexto.getSesionGis().setYmax(new Double(contexto.getSesionGis().getYmax().doubleValue() - distY));
                                LOGGER.info("Ventana desplazada hacia arriba.");
			}
			else{
				contexto.getSesionGis().setYmin(new Double(contexto.getSesionGis().getYmin().doubleValue() + distY));
				contexto.getSesionGis().setYmax(new Double(contexto.getSesionGis().getYmax().doubleValue() + distY));
                                LOGGER.info("Ventana desplazada hacia abajo.");
			}
			sesionUsuario.setValue("GIS_SESSION", contexto);
                        LOGGER.debug("Variable de sesión almacenada: GIS_SESSION.");
			new GetMapCommand().execute(contextDataIF, sesionUsuario, null, formulario, ejecutar);
                        LOGGER.debug("Nuevo mapa solicitado.");
		}
		
		return null;
	} // execute
} // PanRectCommand
