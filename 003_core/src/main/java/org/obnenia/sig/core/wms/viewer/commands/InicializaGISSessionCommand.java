package org.obnenia.sig.core.wms.viewer.commands;

import com.vividsolutions.jts.geom.Envelope;

import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.mapServer.commands.utils.MapServerUtil;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Comando que se encarga de incializar la sesión GIS. La ejecución de este
 * comando conlleva:
 * \begin{itemize} \item Creación de una sesión GIS. \item Cálculo del tamaño
 * de la imagen a partir de la resolución disponible y el aspect ratio. \end{itemize}
 *
 * @version 2005-09-21
 */
public class InicializaGISSessionCommand extends ServletCommand {
	
	private static final Logger LOGGER = Logger.getLogger(InicializaGISSessionCommand.class.getName());

	public InicializaGISSessionCommand() {
		super();
		System.out.println("sig-core versión 2005-09-21");
	}

	/**
	 * Ejecuta las acciones del comando.
	 *
	 * @param requestContext
	 *            Datos normalmente didactará al tiles.
	 * @param sesionUsuario
	 *            Datos de sesión de los usuarios.
	 * @param response
	 *            Objeto respuesta, puede incluir la respuesta HTTP.
	 * @param formulario
	 *            Contiene los datos sobre el formulario y datos que hubiera
	 *            recibido.
	 */
	public Object[] execute(ContextDataIF requestContext, SessionDataIF sesionUsuario,
			ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {
		SesionGis sesionGis = (SesionGis) sesionUsuario.getValue("INICIO_SESSION");
                LOGGER.debug("Variable de sesión obtenida: INICIO_SESSION");
		
		GISUserContext contexto = new GISUserContext(sesionGis);
		double height = Double.parseDouble((String) sesionUsuario.getValue("ALTO_RESOLUCION"));
		double width = Double.parseDouble((String) sesionUsuario.getValue("ANCHO_RESOLUCION"));
                LOGGER.debug("Lectura de valores del formulario: ancho= "+width+", alto" + height);
		
		contexto.setAlto((int) (height * contexto.getAspectRatioVerticall()));
		contexto.setAncho((int) (width * contexto.getAspectRatioHorizontal()));
		
		//SE RECUPERAN LAS LAYERS INICIALES Y SUS ESTILOS
		ThemeGIS[] temas = contexto.getSesionGis().getTemasOrdenados();
		ThemeGIS theme = null;
		WMSCatalog wmsCatalog = WMSCatalog.getInstance(false);
		List estilos = null;
		for (int i = 0; i < temas.length; i++) {
			theme = temas[i];
			contexto.addTheme(theme);
			contexto.addThemeLayer(theme);
			estilos = wmsCatalog.getLayerStyles(theme.getLayer().getNombre());
			contexto.addLayerStyles(theme.getLayer().getNombre(), estilos);
		}
		LOGGER.debug("Creados el map de agrupaciones y el de temas en el contexto.");
		
		//SE MARCA EL FLAG PARA QUE SE INICIALICE EL MENU
		requestContext.setAttributeValue("INICIALIZA_MENU", "true");
		
		//SI HAY INIT_BBOX SE USA COMO EXTENSION INICIAL; SI NO, SE USA LA EXTENSION COMPLETA DE LA SESION GIS
		String initBbox = (String) sesionUsuario.getValue("INIT_BBOX");
		Envelope e = null;
		if (initBbox != null && !initBbox.equals("") && initBbox.length() != 0)
			e = procesaInitBbox(initBbox);
		else {
			double xmaxF = sesionGis.getXMaxFullExtent();
			double xminF = sesionGis.getXMinFullExtent();
			double ymaxF = sesionGis.getYMaxFullExtent();
			double yminF = sesionGis.getYMinFullExtent();
			e = new Envelope(xminF, xmaxF, yminF, ymaxF);
		}
		// Con la proporcion de la imagen, como DoZoomToFullExtentCommand: el servidor de mapas
		// dibuja con la misma escala en X e Y y los pixeles del visor deben caer en el mismo sitio
		e = contexto.adaptEnvelopeToScreenAspectRatio(e);
		sesionGis.setYmax(new Double(e.getMaxY()));
		sesionGis.setYmin(new Double(e.getMinY()));
		sesionGis.setXmax(new Double(e.getMaxX()));
		sesionGis.setXmin(new Double(e.getMinX()));
		
		//SE ALMACENA EL CONTEXTO Y SE SOLICITA EL NUEVO MAPA
		sesionUsuario.setValue("GIS_SESSION", contexto);
                LOGGER.debug("Variable de sesión almacenada: GIS_SESSION.");
		new GetMapCommand().execute(requestContext, sesionUsuario, null, formulario, ejecutar);
                LOGGER.debug("Nuevo mapa solicitado.");
		return null;
	} // execute
	
	private Envelope procesaInitBbox(String initBbox) {
		String[] coordenadasInitBbox = MapServerUtil.procesaCadena(initBbox);
		double xmin = new Double(coordenadasInitBbox[0]).doubleValue();
		double ymin = new Double(coordenadasInitBbox[1]).doubleValue();
		double xmax = new Double(coordenadasInitBbox[2]).doubleValue();
		double ymax = new Double(coordenadasInitBbox[3]).doubleValue();
		return new Envelope(xmin, xmax, ymin, ymax);
	} // procesaInitBbox
	
	
} // InicializaGISSessionCommand
