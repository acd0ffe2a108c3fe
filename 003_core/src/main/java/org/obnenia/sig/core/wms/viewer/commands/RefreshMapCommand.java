package org.obnenia.sig.core.wms.viewer.commands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Comando para refrescar la vista actual.
 * Se carga las capas seleccionadas.
 */
public class RefreshMapCommand extends ServletCommand {
	
	private static final Logger LOGGER = Logger.getLogger(RefreshMapCommand.class.getName());
	
	/**
	 * Ejecuta las acciones del comando.
	 *
	 * @param   contextDataIF   Datos normalmente didactará al tiles.
	 * @param   sesionUsuario   Datos de sesión de los usuarios.
	 * @param   response        Objeto respuesta, puede incluir la respuesta HTTP.
	 * @param   formulario      Contiene los datos sobre el formulario y datos que hubiera recibido.
	 */
	public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario, boolean ejecutar) {
		Object parametros[] = null;
		List layersAux = new ArrayList();
		String cadenaIdentificadores = "";
		String request = "";
		boolean hayVisiblesEntreLosActivos = false;
		boolean hayVisibles = false;
		ThemeGIS[] themes = null;
		ThemeGIS themeAux = null;
		
                
                
                GISUserContext contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
                LOGGER.debug("Variable de sesión obtenida:GIS_SESSION");
                
		parametros = (Object[])sesionUsuario.getValue("parametros");
		if( formulario.getProperty("cadenaIdentificadores").getValor() != null) {
			cadenaIdentificadores =(String) formulario.getProperty("cadenaIdentificadores").getValor();
                        LOGGER.debug("Lectura de las capas seleccionadas a visibles.");
		}
                
                //OBTENEMOS LAS LAYERS SOBRE LAS QUE EL USUARIO HA ACTUALIZADO LOS CHECK (APAGADO - PRENDIDO)
		StringTokenizer st = new StringTokenizer(cadenaIdentificadores, ";");
		String idAux =  "";
		while (st.hasMoreTokens()) {
			idAux = st.nextToken();
			layersAux.add(idAux);
		}
                
                //SE APAGAN TODAS LAS LAYERS
		themes = contexto.getSesionGis().getTemasOrdenados();
                themeAux = null;
			for( int i = 0; i < themes.length; i++){
				themes[i].setVisible(new Boolean(false));
			}
		if (layersAux != null){            
    			Iterator it = layersAux.iterator();
                
                //Se hacen visibles las capas que el usuario seleccionó
                String layerAux = "";
                
                //SE INICIA HACIENDO VISIBLE LA PRIMERA LAYER EN VALOR TRUE PARA QUE HAYA VISIBLES ENTRE LOS ACTIVOS
    			if(it.hasNext()) {
                    layerAux = (String)it.next();
                    themeAux = (ThemeGIS)contexto.getMapaTemas().get(layerAux);
                
                    themeAux.setVisible(new Boolean(true));
                    hayVisibles = true;
                    hayVisiblesEntreLosActivos = true; 
                }
                //SE VAN HACIENDO VISIBLES LAS CAPAS QUE EL USUARIO SELECCIONÓ                          
                while(it.hasNext()){
                    layerAux = (String)it.next();
                    themeAux = (ThemeGIS)contexto.getMapaTemas().get(layerAux);                    
                    themeAux.setVisible(new Boolean(true));                                        
                }
		}
		else 
			request = "SIN CAPAS";
		contexto.setHayVisibles(hayVisibles);
		contexto.setHayVisiblesEntreLosActivos(hayVisiblesEntreLosActivos);
                
                //SE ALMACENAN LAS CAPAS EN VISIBLES EN LA VARIABLE DE SESIÓN GIS_SESSION
		sesionUsuario.setValue("CATEGORIAS", contexto.getNombresAgrupaciones());
		sesionUsuario.setValue("TEMAS_POR_CATEGORIA", contexto.getAgrupaciones());
		sesionUsuario.setValue("GIS_SESSION", contexto);
		sesionUsuario.setValue("URL_PETICION", request);
                LOGGER.debug("Variables de sesión almacenadas: GIS_SESSION,CATEGORIAS,TEMAS_POR_CATEGORIA,URL_PETICION.");
                
		new GetMapCommand().execute(contextDataIF, sesionUsuario, null, formulario, ejecutar);
		
		return parametros;
	}  // execute
} // RefreshMapCommand
