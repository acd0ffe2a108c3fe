package org.obnenia.sig.core.wms.viewer.commands;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.util.PolygonExtracter;
import com.vividsolutions.jump.feature.Feature;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.AbstractCatalog;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.context.WebApplicationContext;
import org.obnenia.sig.core.wms.users.GISUserContext;

public class EliminarAreaDeCroquisCommand extends ServletCommand {

	private static final Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.applications.forestacion.commands.EliminarAreaDeCroquisCommand");

	GISUserContext contexto = null;
	ContextDataIF contextDataIF = null;
	MapServerContext mapServerContext = null;
	AbstractCatalog WmsCroquis = null;
	Layer parcelaCroquis = null;
	Layer parcelaCroquisClonada = null;
	Layer parcelaForestacionClonada = null;
	WebApplicationContext webAppContext = null;

	/**
	 * Método execute de ServletCommand.
	 * 
	 * @param contextDataIF
	 *            información referente al contexto de la aplicación.
	 * @param sesionUsuario
	 *            información referente a la variable de sesión.
	 * @param response
	 *            información referente a la respuesta de la petición.
	 * @param formulario
	 *            información referente al formulario recibido.
	 * @param ejecutar
	 *            boolean true.
	 */
	public Object[] execute(ContextDataIF contextDataIF,
			SessionDataIF sesionUsuario, ResponseDataIF response,
			SIIAForm formulario, boolean ejecutar) {
		// Obtenemos el contexto de la sesión y la variable que contiene el
		// polígono
		contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
		webAppContext = WebApplicationContext.getInstance();
		this.contextDataIF = contextDataIF;
		LOGGER.debug("Variable de sesión obtenida:GIS_SESSION");
		String poligono = (String) sesionUsuario.getValue("POLIGONO_CROQUIS");
		Object[] parametros = (Object[]) (sesionUsuario.getValue("parametros"));

		List listaCoordenadas = new ArrayList();

		try {
			listaCoordenadas = this.pasaPoligonoDeCadenaALista(poligono,
					sesionUsuario, formulario);
		} catch (ServletCommandException ex) {
			LOGGER.error("", ex);
			contextDataIF.setAttributeValue("ERROR_GEOMETRIA", "true");
			// The error flag is set and the incoming parameters are returned unchanged.
			return parametros;
		}

		// Construimos la geometría del área que se desea eliminar del croquis

		GeometryFactory geometryFactory = new GeometryFactory();
		LinearRing ring = geometryFactory
				.createLinearRing((Coordinate[]) listaCoordenadas
						.toArray(new Coordinate[0]));
		Geometry geometria = geometryFactory.createPolygon(ring, null);
		
		boolean partesNoContiguas = false;

		 // A self-intersecting or otherwise invalid polygon only raises ERROR_GEOMETRIA and leaves
		 // the sketch untouched.
		 if (!geometria.isValid()) {
		   contextDataIF.setAttributeValue("ERROR_GEOMETRIA", "true");		
		 } else {
		
			// Obtenemos la capa temática de croquis
			mapServerContext = MapServerContext.getInstance();
			parcelaCroquis = mapServerContext.getLayer("PARCELA_CROQUIS_AUX");
			Hashtable userLayers = null;
			// Edits go to a per-user clone of the shared layer, created on first use and reused
			// afterwards.
			if (!contexto.islayerInUserLayers(parcelaCroquis.getNombre())) {
				parcelaCroquisClonada = (Layer) parcelaCroquis.clone();
				contexto.addUserLayer(parcelaCroquisClonada);
			} else {
				userLayers = contexto.getListaUserLayer();
				parcelaCroquisClonada = (Layer) userLayers.get(parcelaCroquis
						.getNombre());
			}
			
			// Quitamos el área del polígono de la capa de croquis
			partesNoContiguas = eliminaRecintoCroquisLayer(geometria);
			
			// When the result would split, the session maps and the map reload are not updated.
			if (partesNoContiguas) {
				contextDataIF.setAttributeValue("NO_CONTIGUO_ELIMINAR_AREA", "true");						
			} else {
				// Actualizamos MAP_RECINTOS y MAP_AREAS
				webAppContext.cruzarCroquisConRecintosSIGPAC(mapServerContext,
						contexto);
				
				
				contextDataIF.setAttributeValue("RECARGAR_MAPA", "true");
				sesionUsuario.setValue("MAP_RECINTOS", contexto
						.getMapRecintosCapaCroquis());
				sesionUsuario.setValue("MAP_AREAS", contexto
						.getMapAreasCapaCroquis());
				sesionUsuario.setValue("PARCELA_CROQUIS_CLONADA",parcelaCroquisClonada);
				
				// Añadimos al contexto la superficie total del croquis
				List featureDeParcelaCroquisClonada = parcelaCroquisClonada
					.getFeatureCollection().getFeatures();

				// With no features, any previous superficieTotalCroquis stays in the session.
				if (featureDeParcelaCroquisClonada != null && featureDeParcelaCroquisClonada.size() > 0) {
					Feature f = (Feature) featureDeParcelaCroquisClonada.get(0);
					// Only the first feature is measured, for example an area of 25000 is stored
					// as 250.0.
					Double superficieTotalCroquis = new Double(
							f.getGeometry().getArea() / 100);		
					sesionUsuario.setValue("superficieTotalCroquis",superficieTotalCroquis);
				}
			}
		 }

		return parametros;

	}

	/**
	 * Parses "x;y;x;y;..." into JTS coordinates, pairing tokens in order and dropping an odd
	 * trailing token. For example, "0;0;10;0;10;10" gives three points plus the closing copy of
	 * (0,0), four in all.
	 */
	private List pasaPoligonoDeCadenaALista(String cadenaPoligono,
			SessionDataIF sesionUsuario, SIIAForm formulario)
			throws ServletCommandException {

		List poligono = new ArrayList();
		List listaCoordenadas = new ArrayList();

		int contador = 0;

		StringTokenizer st = new StringTokenizer(cadenaPoligono, ";");
		while (st.hasMoreTokens()) {
			poligono.add(st.nextToken());

			contador++;
			// A coordinate is built only after its y token arrives, from the two most recent
			// tokens.
			if (contador % 2 == 0) {
				listaCoordenadas.add(new Coordinate(Double
						.parseDouble((String) poligono.get(contador - 2)),
						Double.parseDouble((String) poligono.get(contador - 1))));
			}

		}

		// Comprobación de que se han introducido al menos 3 puntos.
		if (listaCoordenadas.size() < 3) {
			// Before throwing, the submitted form is kept in the session.
			sesionUsuario.setValue("formulario", formulario);
			throw new ServletCommandException("Debe introducir al menos 3 puntos", 0);
		}

		// Se cierra el anillo repitiendo el primer punto
		listaCoordenadas.add(new Coordinate(Double.parseDouble((String) poligono
				.get(0)), Double.parseDouble((String) poligono.get(1))));

		return listaCoordenadas;

	}

	/**
	 * Subtracts the area from the first feature of the user's sketch layer. Returns true, leaving
	 * the geometry unchanged, when the result would split into more than one polygon.
	 */
	private boolean eliminaRecintoCroquisLayer(Geometry geometria) {
		mapServerContext = MapServerContext.getInstance();
		boolean partesNoContiguas = false;

		// Capa de la que se quitan los recintos: capa de croquis de forestación
		Layer parcelaCroquis = mapServerContext.getLayer("PARCELA_CROQUIS_AUX");
		Hashtable userLayers = null;
		if (!contexto.islayerInUserLayers(parcelaCroquis.getNombre())) {
			parcelaForestacionClonada = (Layer) parcelaCroquis.clone();
			contexto.addUserLayer(parcelaForestacionClonada);
		} else {
			userLayers = contexto.getListaUserLayer();
			parcelaForestacionClonada = (Layer) userLayers.get(parcelaCroquis
					.getNombre());
		}

		webAppContext.estableceTemaActivoYVisible(contexto,
				parcelaForestacionClonada);

		Geometry g = null;

		try {

			// Restamos el área a la geometría del croquis si el resultado
			// queda en una sola parte
			List features = parcelaForestacionClonada.getFeatureCollection()
					.getFeatures();
			if (features != null && !features.isEmpty()) {
				Feature f = (Feature) features.get(0);
				g = (Geometry) f.getGeometry();
				Geometry diferencia = g.difference(geometria);
				List l = PolygonExtracter.getPolygons(diferencia);
				// Zero polygons, when the whole sketch is removed, is accepted and stored.
				if (l.size() <= 1)
					f.setGeometry(diferencia);
				else
					partesNoContiguas = true;
			}

		} catch (Exception ex) {

			// A failure in the subtraction is only logged and returns false, so execute carries on
			// as if the edit succeeded.
			LOGGER.error(ex);
		}

		return partesNoContiguas;

	}

}
