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

public class ServletGPS extends HttpServlet {
	private static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.core.wms.viewer.ServletGPS");
	private static final String RUTA = "C:/temp/fichSHP.shp";

	public void init() throws ServletException {
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		SmartUpload uploader = new SmartUpload();
		uploader.initialize(getServletConfig(), request, response);

		try {
			uploader.upload();
			Files ficheroUsuario = uploader.getFiles();
			if (ficheroUsuario.getCount() > 0) {

				File fichSHP = ficheroUsuario.getFile(0);

				if (fichSHP.getFileName().trim().equalsIgnoreCase("")) {
					request.getSession().setAttribute("ERROR",
							"Debe especificar un fichero para subir");
					redireccion(request, response,
							"/pages/visorWMS/gps/visualizaGPS.vm");
					return;
				} else {
					fichSHP.saveAs("C:/temp/fichSHP.shp");
					// Leemos las features del fichero subido
					ShapeFileMemoryDataAccesor shapeFMDA = new ShapeFileMemoryDataAccesor(
							"C:/temp/fichSHP.shp", "C:/temp/fichSHP.shp");
					List listaFeatures = shapeFMDA.getFeatures();
					SessionDataServlet sesionUsuario = new SessionDataServlet(
							request.getSession());
					GISUserContext contexto = (GISUserContext) sesionUsuario
							.getValue("GIS_SESSION");

					Feature[] feats = new Feature[listaFeatures.size()];

					for (int i = 0; i < listaFeatures.size(); i++) {
						feats[i] = (Feature) listaFeatures.get(i);
					}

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
