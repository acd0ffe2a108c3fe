package org.obnenia.sig.core.wms.viewer.commands;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * COmando para actualizar las capas activas y adaptar el objeto GISUserContext 
 * a los cambios realizados por el usuario. Además guarda en sesión ciertas
 * variables con las capas cargadas y sus categorías.
 * <p/>
 * Se actualizan las estructuras de datos que guardan los temas del visor:
 * <ul>
 * <li>lista ordenada de temas (cada tema contiene su área de validez, nombre,
 * activo, visible, etc. y es la base para las demás estructuras de datos.</li>
 * <li>categorías: listas con el nombre de las categorías a las que pertenecen
 * los temas</li>
 * <li>agrupaciones: mapa con las estructuras array de temas ordenados por
 * categorías</li>
 * </ul>
 */
public class ActualizarCapasCargadasCommand extends ServletCommand {
	private static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.core.wms.viewer.commands.ActualizarCapasCargadasCommand");

	public Object[] execute(ContextDataIF contextData,
			SessionDataIF sesionUsuario, ResponseDataIF response,
			SIIAForm formulario, boolean ejecutar) {
		String request = "";
		boolean hayActivos = false;
		boolean hayVisiblesEntreLosActivos = false;
		List layersSeleccionadas = null;
		String layers = "";
		String layerAux = "";
		ThemeGIS themeAux = null;
		GISUserContext contexto = (GISUserContext) sesionUsuario
				.getValue("GIS_SESSION");
		if (formulario.getProperty("layers").getValor() != null) {
			LOGGER.debug("Al menos existe una capa seleccionada.");
			layersSeleccionadas = Arrays.asList((Object[]) formulario
					.getProperty("layers").getValor());
		}
		ThemeGIS[] setTemasDisponibles = contexto.getSesionGis()
				.getTemasOrdenados();
		Iterator it = null;
		// desactivamos todos los temas
		for (int i = 0; i < setTemasDisponibles.length; i++) {
			setTemasDisponibles[i].setActivo(new Boolean(false));
		}
		if (layersSeleccionadas != null) {
			it = layersSeleccionadas.iterator();
			LOGGER.debug("Iteración sobre las capas seleccionadas.");
			// activamos las capas seleccionadas
			while (it.hasNext()) {
				layerAux = (String) it.next();
				themeAux = (ThemeGIS) contexto.getMapaTemas().get(layerAux);
				LOGGER.debug("Obtención el tema correspondiente a ese nombre de layer");
				themeAux.setActivo(new Boolean(true));
				LOGGER.debug("Propiedas 'activo' del tema a cierto.");
				hayActivos = true;
				LOGGER.debug("Existe al menos un tema activo.");
				if (((ThemeGIS) contexto.getMapaTemas().get(layerAux))
						.getVisible()) {
					hayVisiblesEntreLosActivos = true;
					LOGGER
							.debug("Existe al menos un tema visible entre los activos.");
				}

			}
		} else {
			request = "SIN CAPAS";
		}

		contexto.setHayActivos(hayActivos);
		contexto.setHayVisiblesEntreLosActivos(hayVisiblesEntreLosActivos);
		contextData.setAttributeValue("CERRAR", "true");
		// guardamos en sesion las variables de sesión actualizadas
		sesionUsuario.setValue("GIS_SESSION", contexto);
		sesionUsuario.setValue("CATEGORIAS", contexto.getNombresAgrupaciones());
		sesionUsuario
				.setValue("TEMAS_POR_CATEGORIA", contexto.getAgrupaciones());
		sesionUsuario.setValue("URL_PETICION", request);
		LOGGER
				.debug("Variables de sesión almacenadas:GIS_SESSION, CATEGORIAS, TEMAS_POR_CATEGORIA, URL_PETICION");
		return null;
	}
}
