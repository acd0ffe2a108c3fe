package org.obnenia.sig.core.wms.viewer.commands;

import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Loads one layer's metadata list from the WMS catalog and stores it as a request attribute for
 * display.
 */
public class MuestraMetadatosCommand extends ServletCommand{
	private static final Logger LOGGER = Logger.getLogger(MuestraMetadatosCommand.class.getName());
	
	public MuestraMetadatosCommand(){
		super();
	}
	
	public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario, boolean ejecutar){
		//SE OBTIENE EL CONTEXTO GIS DE LA SESION
		GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
                LOGGER.debug("Variable de sesión obtenida: GIS_SESSION");
		
		//SE OBTIENE EL IDENTIFICADOR DE LA CAPA DE LA CUAL SE VAN A OBTENER LOS METADATOS
        Long idLayer = (Long)formulario.getProperty("idLayer").getValor(); 
        LOGGER.debug("Lectura del identificador de la layer de la cual se quiere conocer sus metadatos.");
		
		//SE OBTIENE LA LISTA DE LOS METADATOS
		WMSCatalog catWMS = WMSCatalog.getInstance(false);
		List listaMetadatos = catWMS.getLayersMetadatos(idLayer);
		
		//SE ALMACENA EN LA VARIABLE DE PETICION LOS METADATOS DE LA CAPA
        contextDataIF.setAttributeValue("METADATOS_LAYER", listaMetadatos);
		LOGGER.debug("Variable de sesión almacenada: METADATOS_LAYER");
		// Callers get null back; the metadata list reaches the view only through the
		// METADATOS_LAYER context attribute.
		return null;
		
	}
}
