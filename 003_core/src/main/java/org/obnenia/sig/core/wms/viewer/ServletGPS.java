/*
 * Receives an uploaded shapefile, saves it under a temporary name in the configured folder, reads
 * its features and adds each feature's geometry to the user's auxiliary layer INSERCION_EN_MAPA.
 * init must set directorio before doPost uses it. The session attributes ERROR and RECARGAR tell
 * the GPS page the outcome. Every path ends by forwarding to that page or to the error page.
 */
package org.obnenia.sig.core.wms.viewer;

import com.jspsmart.upload.File;
import com.jspsmart.upload.Files;
import com.jspsmart.upload.SmartUpload;
import com.vividsolutions.jump.feature.Feature;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.io.dataaccesor.ShapeFileMemoryDataAccesor;
import org.obnenia.sig.core.servlet.SessionDataServlet;
import org.obnenia.sig.core.wms.users.GISUserContext;
import org.obnenia.sig.core.wms.viewer.commands.GuardarLineaCommand;

public class ServletGPS extends HttpServlet {
	private static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.core.wms.viewer.ServletGPS");
	/** Carpeta del fichero subido: init-param directorioGPS, o la carpeta temporal de la maquina */
	private String directorio;

	public void init() throws ServletException {
		directorio = getServletConfig().getInitParameter("directorioGPS");
		// A missing or blank init-param falls back to the JVM temporary folder.
		if (directorio == null || directorio.trim().equals(""))
			directorio = System.getProperty("java.io.tmpdir");
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		SmartUpload uploader = new SmartUpload();
		uploader.initialize(getServletConfig(), request, response);

		try {
			uploader.upload();
			Files ficheroUsuario = uploader.getFiles();
			// If the request has no files, nothing is read and the GPS page is shown with ERROR
			// and RECARGAR left as they were.
			if (ficheroUsuario.getCount() > 0) {

				File fichSHP = ficheroUsuario.getFile(0);

				// The return after this forward keeps the forward further down from running on the
				// same response.
				if (fichSHP.getFileName().trim().equalsIgnoreCase("")) {
					request.getSession().setAttribute("ERROR",
							"Debe especificar un fichero para subir");
					redireccion(request, response,
							"/pages/visorWMS/gps/visualizaGPS.vm");
					return;
				} else {
					// createTempFile gives each upload its own name, such as fichSHP123.shp, so
					// uploads into the shared folder do not overwrite each other.
					java.io.File temporal = java.io.File.createTempFile("fichSHP", ".shp", new java.io.File(directorio));
					String ruta = temporal.getPath();
					List listaFeatures;
					try {
						fichSHP.saveAs(ruta);
						// Leemos las features del fichero subido (el indice espacial va en la carpeta)
						ShapeFileMemoryDataAccesor shapeFMDA = new ShapeFileMemoryDataAccesor(
								directorio, ruta);
						listaFeatures = shapeFMDA.getFeatures();
					} finally {
						// el fichero y su indice espacial son solo de esta subida
						temporal.delete();
						// For fichSHP123.shp this deletes rtree_fichSHP123.idx from directorio.
						// Both deletes run even when saving or reading fails.
						new java.io.File(directorio, "rtree_" + temporal.getName().replaceFirst("\\.shp$", "") + ".idx").delete();
					}
					SessionDataServlet sesionUsuario = new SessionDataServlet(
							request.getSession());
					GISUserContext contexto = (GISUserContext) sesionUsuario
							.getValue("GIS_SESSION");

					Feature[] feats = new Feature[listaFeatures.size()];

					// Cada feature va a la capa INSERCION_EN_MAPA del usuario, como una linea guardada
					for (int i = 0; i < listaFeatures.size(); i++) {
						feats[i] = (Feature) listaFeatures.get(i);
						GuardarLineaCommand.añadirGeometriaACapaAuxiliar(contexto, feats[i].getGeometry(), "INSERCION_EN_MAPA");
					}

					// Clears an ERROR left by an earlier empty upload; RECARGAR asks the page to
					// reload the map.
					request.getSession().removeAttribute("ERROR");
					request.getSession().setAttribute("RECARGAR", "true");
				}
			}
			redireccion(request, response, "/pages/visorWMS/gps/visualizaGPS.vm");
		} catch (Exception e) {
			LOGGER.error("Error al obtener el fichero GPS", e);
			try {
				redireccion(request, response, "/pages/error/error.vm");
			} catch (Exception ex) {
				LOGGER.error("Error al redireccionar a la página de error", ex);
			}
		}
	}

	private void redireccion(HttpServletRequest request,
			HttpServletResponse response, String pagina)
			throws ServletException, IOException {

		this.getServletContext().getRequestDispatcher(pagina).forward(request,
				response);

	}
}
