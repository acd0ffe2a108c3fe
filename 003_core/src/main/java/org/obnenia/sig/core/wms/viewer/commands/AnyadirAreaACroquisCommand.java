package org.obnenia.sig.core.wms.viewer.commands;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.AbstractCatalog;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.context.WebApplicationContext;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Comando que añade un área dibujada al croquis del usuario, uniéndola con la
 * geometría existente del croquis y recalculando sus superficies.
 */
public class AnyadirAreaACroquisCommand extends ServletCommand {
	private static final Logger LOGGER = Logger
	.getLogger("org.obnenia.sig.core.wms.viewer.commands.AnyadirAreaACroquisCommand");
	
	
	/** Indica si la geometría que se quiere insertar es vñálida.*/
	boolean errorGeometria = false;
	
	/** Contexto de usuario. */
	GISUserContext contexto = null;
	
	/** Parámetros de la petición http. */
	ContextDataIF contextDataIF = null;
	
	/** Clave del feature. */
	String claveFeature = null;
	
	/** Feature que se desea añadir.*/
	Feature featureAAñadir = null;
	
	/** Parámetros del Mapserver. */
	MapServerContext mapServerContext = null;
	
	/** Catálogo de servicios web. */
	AbstractCatalog WmsCroquis = null;
	
	/** Tema WMS de parcelas de los croquis.*/
	Layer parcelaCroquis = null;
	
	/** Tema WMS de parcelas de los croquis clonado.*/
	Layer parcelaCroquisClonada = null;
	
	/**Contexto de la aplicación web.*/
	WebApplicationContext webAppContext = null;
	
	public Object[] execute(ContextDataIF contextDataIF,
			SessionDataIF sesionUsuario, ResponseDataIF response,
			SIIAForm formulario, boolean ejecutar) {
		contexto = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");
		this.contextDataIF = contextDataIF;
		LOGGER.debug("Variable de sesión obtenida:GIS_SESSION");
		String poligono = ((String) sesionUsuario
				.getValue("POLIGONO_CROQUIS"));
		Object[] parametros = (Object[]) sesionUsuario.getValue("parametros");
		mapServerContext = MapServerContext.getInstance();
		webAppContext = WebApplicationContext.getInstance();
		parcelaCroquis = mapServerContext
				.getLayer("PARCELA_CROQUIS_AUX");
		// añadimos a la sesión de usuario la capa de parcelas de croquis.
		// creamos un hash temporal con las capas del usuario.
		Hashtable userLayers = null;
		// Si todavía no se ha introducido ninguna parcela de croquis, la capa
		// no existirá todavía
		// como user_layer del GisSession.
		if (!contexto.islayerInUserLayers(parcelaCroquis
				.getNombre())) {
			// clonamos la capa de croquis para guardarla en sesión
			parcelaCroquisClonada = (Layer) parcelaCroquis
					.clone();
			// The shared layer from MapServerContext is cloned once per user, so areas added here
			// stay in this session. Later calls reuse the clone.
			contexto.addUserLayer(parcelaCroquisClonada);
		} else {
			userLayers = contexto.getListaUserLayer();
			parcelaCroquisClonada = (Layer) userLayers
					.get(parcelaCroquis.getNombre());
		}
		// Establecemos el tema como activo y visible.
		webAppContext
				.estableceTemaActivoYVisible(contexto, parcelaCroquisClonada);
		
		// obtenemos las coordenadas del polígono a partir de la cadena
		List listaCoordenadas = new ArrayList();
		// A bad point list sets ERROR_GEOMETRIA and returns before any geometry is built, leaving
		// the layer's features as they were.
		try {
			listaCoordenadas = pasaPoligonoDeCadenaALista(poligono,
				sesionUsuario, formulario);
		} catch (ServletCommandException ex) {
			LOGGER.error("",ex);
			contextDataIF.setAttributeValue("ERROR_GEOMETRIA",
					"true");
			return parametros;
		}

		GeometryFactory geometryFactory = new GeometryFactory();
		// The list arrives closed, with its first point repeated at the end, as createLinearRing
		// needs. Three points give four coordinates, the fewest a ring accepts.
		LinearRing ring = geometryFactory
				.createLinearRing((Coordinate[]) listaCoordenadas
						.toArray(new Coordinate[0]));
		// le damos al parámetro 'holes' del polígono el valor 'null'
		Geometry[] geometrias = new Geometry[1];
		geometrias[0] = geometryFactory.createPolygon(ring, null);

		// An invalid polygon, such as a self-crossing one, only sets ERROR_GEOMETRIA and never
		// reaches the layer.
		if (!geometrias[0].isValid()) {
			contextDataIF.setAttributeValue("ERROR_GEOMETRIA",
					"true");
		} else {// si la geometría del recinto a insertar es valida

			// primer cruce entre el polígono obtenido y la capa croquis para
			// incorporar areas deforestación a dicha capa.
			boolean contiguo = añadeRecintoCroquisLayer(geometrias[0]);
			// si el recinto no se ha añadido porque no es contiguo se devuelve
			// error.
			if (!contiguo) {
				contextDataIF.setAttributeValue(
						"NO_CONTIGUO_ANYADIR_AREA", "true");
			} else {
				// si el polígono es contiguo con el croquis, se añade al
				// geoposicionamiento de croquis y se cruzan los recintos de
				// sigpac para calcular las superficies.
				// realizar el cruce de los recintos Sigpac con las areas
				// deforestación para añadir al layer parcelasCroquis las
				// superficies
				webAppContext.cruzarCroquisConRecintosSIGPAC(
						mapServerContext, contexto);
				// indicamos que hay que recargar el mapa
				contextDataIF.setAttributeValue(
						"RECARGAR_MAPA", "true");
				sesionUsuario.setValue("MAP_RECINTOS",
						contexto.getMapRecintosCapaCroquis());
				sesionUsuario.setValue("MAP_AREAS",
						contexto.getMapAreasCapaCroquis());
				sesionUsuario.setValue(
						"PARCELA_CROQUIS_CLONADA",
						parcelaCroquisClonada);
				// Calculamos la superficie total del croquis
				List featureDeParcelaCroquisClonada = parcelaCroquisClonada
						.getFeatureCollection().getFeatures();
				// After a contiguous add the collection holds exactly one feature, either the
				// first area or the merged union, so index 0 is the whole croquis.
				Feature f = (Feature) featureDeParcelaCroquisClonada.get(0);
				// The area is divided by 100, e.g. 25000 square map units gives 250.0.
				Double superficieTotalCroquis = new Double(f.getGeometry()
						.getArea() / 100.0);
				sesionUsuario.setValue("superficieTotalCroquis",
						superficieTotalCroquis);
			}
		}

		return parametros;
	}

	/**
	 * Método para obtener una lista de Coordinates a partir de una cadena en
	 * que se encuentra el polígono en formato "coordx1;coordy1;coordx2;coordy2xxx"
	 * 
	 * @throws ServletCommandException si hay menos de tres puntos
	 */
	private List pasaPoligonoDeCadenaALista(String cadenaPoligono,
			SessionDataIF sesionUsuario, SIIAForm formulario) throws ServletCommandException {
		List poligono = new ArrayList();
		List listaCoordenadas = new ArrayList();
		int contador = 0;
		// Tokens pair up as x;y, e.g. "0;0;10;0;10;10" gives (0,0), (10,0) and (10,10). An odd
		// trailing token is ignored.
		StringTokenizer st = new StringTokenizer(cadenaPoligono, ";");
		while (st.hasMoreTokens()) {
			poligono.add(st.nextToken());
			contador++;
			// Every second token completes a pair, held at positions contador-2 and contador-1.
			if (contador % 2 == 0) {
				listaCoordenadas.add(new Coordinate(Double
						.parseDouble((String) poligono.get(contador - 2)),
						Double.parseDouble((String) poligono.get(contador - 1))));
			}
		}
		if (listaCoordenadas.size() < 3) {
			// guardo de nuevo en sesión el formulario; hay que introducir
			// al menos tres puntos.
			sesionUsuario.setValue("formulario", formulario);
			throw  new ServletCommandException("Debe introducir al menos 3 puntos", 0);
		}
		//Se añade el primer punto de nuevo para cerrar el polígono.
		listaCoordenadas.add(new Coordinate(Double
				.parseDouble((String) poligono.get(0)), Double
				.parseDouble((String) poligono.get(1))));
		return listaCoordenadas;
	}

	/**
	 * Añade el Feature correspondiente a la nueva parcela de croquis a la capa
	 * de croquis activa del usuario.
	 * 
	 * @param geometriaNueva
	 *            Geometría del área a añadir.
	 * @return true si la geometría es contigua al croquis.
	 */
	private boolean añadeRecintoCroquisLayer(Geometry geometriaNueva) {
		// contiguo is what the caller sees; insertarEnMapa decides whether the new feature is
		// added.
		boolean contiguo = true;
		boolean insertarEnMapa = true;
		Geometry g = null;
		Geometry geometryParcelaForestacion = null;
		List features = null;
		Feature feature = null;
		try {
			GeometryFactory factoria = new GeometryFactory();
			features = parcelaCroquisClonada.getFeatureCollection()
					.getFeatures();
			// There is one slot per existing feature plus one for the new geometry, which goes
			// last.
			Geometry[] geometrias = new Geometry[features.size() + 1];
			FeatureSchemaWithPK schema = (FeatureSchemaWithPK) parcelaCroquisClonada
					.getFeatureCollection().getFeatureSchema();
			feature = new BasicFeature(schema);
			int i = 0;

			if (features != null && !features.isEmpty()) {
				Iterator iter = features.iterator();
				Feature f;
				while (iter.hasNext()) {
					f = (Feature) iter.next();
					geometrias[i] = f.getGeometry();
					i++;
				}

				geometrias[i] = geometriaNueva;
				// Only the first feature is tested for area and contiguity, though the union below
				// takes every existing geometry.
				geometryParcelaForestacion = geometrias[0];
				// si la geometría existente del croquis tiene área, se une con
				// la nueva; si no, se sustituye directamente por la nueva.
				if (geometryParcelaForestacion.getArea() != 0) {
					if (geometriaNueva.touches(geometryParcelaForestacion)
							|| geometriaNueva
									.intersects(geometryParcelaForestacion)) {
						// la intersección resultante es un punto, por lo tanto
						// la geometría no es contigua y no se anyade.
						if (geometriaNueva.intersection(
								geometryParcelaForestacion) instanceof Point) {
							contiguo = false;
							insertarEnMapa = false;

						} else {
							factoria = new GeometryFactory();
							GeometryCollection gc = factoria
									.createGeometryCollection(geometrias);
							// aplicamos buffer para que se vuelva a
							// calcular el polígono y por tanto sea válido.
							Geometry solucion = gc.buffer(0);
							// Añadimos a este feature la geometría de la unión
							// resultante.
							feature.setGeometry(solucion);
							// ponemos el valor de 'features' a un array vacío
							parcelaCroquisClonada.getFeatureCollection()
									.clear();
						}

					} else {
						// When the area neither touches nor intersects the croquis, it is rejected
						// and the layer keeps its features.
						contiguo = false;
						insertarEnMapa = false;
					}
				} else {
					Geometry solucion = geometriaNueva;
					// Añadimos a este feature la nueva geometría.
					feature.setGeometry(solucion);
					// ponemos el valor de 'features' a un array vacío
					parcelaCroquisClonada.getFeatureCollection().clear();
				}
			} else {
				// With no croquis yet, the first area is always accepted as it is.
				Geometry solucion = geometriaNueva;
				feature.setGeometry(solucion);
			}
			if (insertarEnMapa) {
				parcelaCroquisClonada.getFeatureCollection().add(feature);
				webAppContext.estableceTemaActivoYVisible(contexto,
						parcelaCroquisClonada);
			}
		} catch (Exception ex) {
			// On an exception, the value returned is whatever contiguo held when it was thrown.
			LOGGER.error("",ex);
		}
		return contiguo;

	}

}
