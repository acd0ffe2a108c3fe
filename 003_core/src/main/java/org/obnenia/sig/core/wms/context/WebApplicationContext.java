package org.obnenia.sig.core.wms.context;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.context.AbstractApplicationContext;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.wms.catalog.WMSCatalog;
import org.obnenia.sig.core.wms.users.GISUserContext;

/**
 * Lanza las operaciones Web al contexto de la aplicación nativa subyacente.
 */
public class WebApplicationContext extends AbstractApplicationContext {

	private static final Logger LOGGER = Logger
			.getLogger(WebApplicationContext.class);

	/** *******************************Campos SIGPAC****************************** */
	private static final String[] camposSIGPACPoligonos = {
			"C_PV",
			"C_TM" };
	private static final String[] camposSIGPACParcelas = {
			"C_PV",
			"C_TM",
			"C_POL" };
	private static final String[] camposSIGPACRecintos = {
			"C_PV",
			"C_TM",
			"C_POL",
			"C_PAR" };

	/** Catalogo conteniendo geodatabases, featurecollections y temas en + */
	public static WMSCatalog catalog;

	private static WebApplicationContext instancia;

	public final static String APP_CONTEXT = "sig-core"; // Contexto

	/**
	 * Tablas de usos, mensajes y provincias
	 */
	Hashtable tablaUsos;
	Hashtable tablaMensajes;
	Hashtable tablaProvincias;

	public WebApplicationContext() {
		super(null, APP_CONTEXT);
		catalog = WMSCatalog.getInstance(true);
	}

	public static void initialize() {
		instancia = new WebApplicationContext();
	}

	public static WebApplicationContext getInstance() {
		return instancia;
	}

	public void cruzarCroquisConRecintosSIGPAC(
			MapServerContext mapServerContext,
			GISUserContext contextoUsuario) {

		Hashtable userLayers = contextoUsuario.getListaUserLayer();
		// Obtenemos la lista de features de la parcela de forestación
		Layer parcelaForestacionClonada = (Layer) userLayers
				.get("PARCELA_CROQUIS_AUX");
		List featureDeParcelaCroquisClonada = parcelaForestacionClonada
				.getFeatureCollection().getFeatures();

		// Creamos el mapa de hastables que relaciona id o recinto con el area
		// que ocupa el croquis en su interior
		contextoUsuario.inicializaMapAreasCapaCroquis();
		contextoUsuario.inicializaMapRecintosCapaCroquis();
		try {

			// Obtenemos el primer elemento, la parcela de forestación
			if (featureDeParcelaCroquisClonada != null
					&& featureDeParcelaCroquisClonada.size() > 0) {
				Feature f = (Feature) featureDeParcelaCroquisClonada.get(0);
				Envelope envelope = f.getGeometry().getEnvelopeInternal();

				// Obtenemos las features de la capa recintos que se encuentran
				// dentro de la envolvente de la parcela de forestación clonada
				List recintosConPolygonoPadreEnXmlProyectos = new ArrayList();
				Layer capaRecintosSigPac = mapServerContext
						.getLayer("RECINTOS_SIGPAC");
				List featuresList = capaRecintosSigPac
						.getFeatureCollection().query(envelope);

				// Realizamos ahora la operación de cruce de capas
				Geometry geometriaCroquis = f.getGeometry();
				geometriaCroquis = calculaGeometriaMayorArea(geometriaCroquis);

				Iterator features = featuresList.iterator();
				while (features.hasNext()) {
					Feature feature = (Feature) features.next();
					// Obtenemos la geometría del recinto SIGPAC

					Geometry geometriaDeRecintosSIGPAC = feature.getGeometry();
					double areaCubiertaCroquis = 0.0;
					Geometry intersection = null;
					try {
						try {
							intersection = geometriaDeRecintosSIGPAC
									.intersection(geometriaCroquis);
						} catch (Exception ex) {
							LOGGER.error(ex);
						}
						// Comprobamos si la intersection es no vacía y además
						// especificando no valida, también lo debemos de
						// descartar
						areaCubiertaCroquis = intersection.getArea();

						/*
						 * Las geometrías pueden contener coordenadas con la
						 * misma ordenada X e Y. Al hacer una topología
						 * devolverá una geometría no válida, aunque el área es
						 * mayor a 0.
						 */
						if (!intersection.isValid()) {// Not Valid
							LOGGER.info("interseccion no válida");
							areaCubiertaCroquis = 0.0;

							continue;
						}

					} catch (Exception ex) {
						LOGGER.error(ex);
					}

					// Solo se registran los recintos cuya área de intersección
					// supera el umbral mínimo
					if (areaCubiertaCroquis > 0.001) {
						int claveint = feature.getID();
						String clave = String.valueOf(claveint);
						contextoUsuario.getMapAreasCapaCroquis().put(clave,
								(areaCubiertaCroquis / 100) + "");
						contextoUsuario.getMapRecintosCapaCroquis().put(clave,
								feature);
					}
				}// Fin while

			} // fin si
		} catch (Exception ex) {
			LOGGER.error(ex);
		}
	}

	/**
	 * Devuelve la geometría de mayor área (la que
	 * mayor superficie ocupa). En caso de que la geometría pasada por
	 * parámetro no sea MULTIPOLYGON, devuelve dicha geometría.
	 */
	private Geometry calculaGeometriaMayorArea(Geometry geomParametro) {
		Geometry geometriaMayorArea = null;
		int numGeoms = geomParametro.getNumGeometries();
		if (numGeoms > 1) {
			double areaMax = Double.MIN_VALUE;
			for (int i = 0; i < numGeoms; i++) {
				Geometry geometriaActual = geomParametro.getGeometryN(i);
				double areaGeomActual = geometriaActual.getArea();
				if (areaGeomActual > areaMax) {
					geometriaMayorArea = geometriaActual;
					areaMax = areaGeomActual;
				}
			}
		} else {
			geometriaMayorArea = geomParametro;
		}
		return geometriaMayorArea;
	}

	public void removeLayer(String layer) {
	}

	public Feature[] getFeaturesFor(Long[] gids, String layerName) {
		return null;
	}

	public Feature getFeatureFor(Long gid, String layerName) {
		return null;
	}

	public void addFeature(Feature feature, String layerName) {

	}

	public void addFeatures(ArrayList features, String layerName) {

	}

	public void deleteFeature(Feature feature, String layerName) {

	}

	public void deleteFeatures(ArrayList features, String layerName) {

	}

	public void updateFeature(Feature oldFeature, Feature newFeature,
			String layerName) {

	}

	public Feature[] findBySQLExpression(String where, String layerName) {
		MapServerContext msc = MapServerContext.getInstance();
		AbstractJumpDataAccesor dataAcc = ((FeatureCollectionOnDemand) msc
				.getLayer(layerName).getFeatureCollection()).getDataAccesor();
		return dataAcc.getBySQL(where);
	}

	public List findByAttribute(String attribute, Object valor, String layerName) {

		return null;
	}

	public List findByAttribute(String[] attributes, Object[] values,
			String layerName) {
		return null;
	}

	public List findByAttribute(String[] campos, Object[] valores,
			String[] camposOrdered, String[] camposSelect,
			String clausulaSELECT, String layerName) {
		return null;
	}

	/**
	 * Establece el layer clonado al tema contenido en la lista de temas del
	 * contexto de usuario. Da por hecho que
	 * el tema ya habrá sido añadido en el método de creación del contexto.
	 */
	public void estableceTemaActivoYVisible(GISUserContext contexto,
			Layer cloneLayer) {

		ThemeGIS themeLocalizador;

		// Obtenemos el tema correspondiente al nombre del layer clonado
		themeLocalizador = (ThemeGIS) contexto.getMapaTemas().get(
				cloneLayer.getNombre());

		// Activamos y hacemos visible el tema
		themeLocalizador.setLayer(cloneLayer);
		themeLocalizador.setActivo(new Boolean(true));
		themeLocalizador.setVisible(new Boolean(true));

		// Finalmente, lo añadimos en la hashtable del contexto
		contexto.addUserLayer(themeLocalizador.getLayer());

	}

	/**
	 * Añade en un layer clonado la feature, para siempre referenciar al mismo
	 * objeto.
	 */
	public void añadeFeatureAParcela(Feature feature,
			MapServerContext mapServerContext, Layer parcelaForestacionClonada) {
		parcelaForestacionClonada.getFeatureCollection().add(feature);
	}

	public String getUso(String codigo) {
		String uso = (String) tablaUsos.get(codigo);
		if (uso == null)
			uso = "-";
		return uso;
	}

	/**
	 * Obtiene el mensaje asociado a un determinado tipo de uso. Si el código
	 * no existe devuelve una cadena vacía.
	 */
	public String getMensaje(String codigo) {
		String mensaje = (String) tablaMensajes.get(codigo);
		if (mensaje == null)
			mensaje = "";
		return mensaje;
	}

	/**
	 * Crea una tabla de provincias referenciadas a su código
	 */
	public void inicializaProvincias() {
		tablaProvincias = new Hashtable();
		tablaProvincias.put("4", "Almería");
		tablaProvincias.put("11", "Cádiz");
		tablaProvincias.put("14", "Córdoba");
		tablaProvincias.put("18", "Granada");
		tablaProvincias.put("21", "Huelva");
		tablaProvincias.put("23", "Jaén");
		tablaProvincias.put("29", "Málaga");
		tablaProvincias.put("41", "Sevilla");
	}

	/**
	 * Crea una tabla de usos referenciados a su clave
	 */
	public void inicializaTablaUsos() {
		tablaUsos = new Hashtable();
		tablaUsos.put("VF", "ASOCIACIÓN FRUTAL – VIÑEDO");
		tablaUsos.put("OF", "ASOCIACIÓN OLIVAR–FRUTAL");
		tablaUsos.put("VO", "ASOCIACIÓN OLIVAR–VIÑEDO");
		tablaUsos.put("CI", "CÍTRICOS");
		tablaUsos.put("CO", "CONTORNO DE OLIVAR");
		tablaUsos.put("AG", "CORRIENTES Y SUPERFICIES DE AGUA");
		tablaUsos.put("ED", "EDIFICACIONES");
		tablaUsos.put("FO", "FORESTAL");
		tablaUsos.put("FY", "FRUTAL");
		tablaUsos.put("TH", "HUERTA");
		tablaUsos.put("IM", "IMPRODUCTIVO");
		tablaUsos.put("IV", "INVERNADEROS Y CULTIVOS BAJO PLÁSTICO");
		tablaUsos.put("OV", "OLIVAR");
		tablaUsos.put("PS", "PASTIZAL");
		tablaUsos.put("PR", "PASTO ARBUSTIVO");
		tablaUsos.put("PA", "PASTO CON ARBOLADO");
		tablaUsos.put("TA", "TIERRA ARABLE");
		tablaUsos.put("CA", "VIALES");
		tablaUsos.put("VI", "VIÑEDO");
		tablaUsos.put("ZV", "ZONA CENSURADA");
		tablaUsos.put("ZC", "ZONA CONCENTRADA NO REFLEJADA EN LA ORTOFOTO");
		tablaUsos.put("ZU", "ZONA URBANA");
	}

	/**
	 * Crea una tabla de mensajes referenciados a su clave
	 */
	public void inicializaTablaMensajes() {
		tablaMensajes = new Hashtable();
		tablaMensajes.put("VF", "");
		tablaMensajes.put("OF", "");
		tablaMensajes.put("VO", "");
		tablaMensajes.put("CI", "");
		tablaMensajes.put("CO", "");
		tablaMensajes.put("AG",
				"SUPERFICIE EXCLUIDA SEGÚN EL  ARTÍCULO 3. e) DE LA ORDEN DE 11 DE FEBRERO DE 2005");
		tablaMensajes.put("ED",
				"SUPERFICIE EXCLUIDA SEGÚN EL  ARTÍCULO 5 DE LA ORDEN DE 11 DE FEBRERO DE 2005");
		tablaMensajes.put("FO",
				"SUPERFICIE EXCLUIDA SEGÚN EL  ARTÍCULO 5 DE LA ORDEN DE 11 DE FEBRERO DE 2005");
		tablaMensajes.put("FY", "");
		tablaMensajes.put("TH", "");
		tablaMensajes.put("IM",
				"SUPERFICIE EXCLUIDA SEGÚN EL  ARTÍCULO 3. e) DE LA ORDEN DE 11 DE FEBRERO DE 2005");
		tablaMensajes.put("IV", "");
		tablaMensajes.put("OV", "");
		tablaMensajes.put("PS", "Uso permitido siempre que no supere 10 arboles/hectárea");
		tablaMensajes.put("PR",
				"SUPERFICIE EXCLUIDA SEGÚN EL  ARTÍCULO 5 DE LA ORDEN DE 11 DE FEBRERO DE 2005");
		tablaMensajes.put("PA", "Uso permitido siempre que no supere 10 arboles/hectárea");
		tablaMensajes.put("TA", "");
		tablaMensajes.put("CA",
				"SUPERFICIE EXCLUIDA SEGÚN EL  ARTÍCULO 3. e) DE LA ORDEN DE 11 DE FEBRERO DE 2005");
		tablaMensajes.put("VI", "");
		tablaMensajes.put("ZV",
				"SUPERFICIE EXCLUIDA SEGÚN EL  ARTÍCULO 5 DE LA ORDEN DE 11 DE FEBRERO DE 2005");
		tablaMensajes.put("ZC",
				"SUPERFICIE EXCLUIDA SEGÚN EL  ARTÍCULO 5 DE LA ORDEN DE 11 DE FEBRERO DE 2005");
		tablaMensajes.put("ZU",
				"SUPERFICIE EXCLUIDA SEGÚN EL  ARTÍCULO 5 DE LA ORDEN DE 11 DE FEBRERO DE 2005");
	}

	/**
	 * Passed-values:<br/>
	 * <i>valores[0]</i><br/>
	 * <li>Código de la provincia (C_PV)</li><br/>
	 * <i>valores[1]</i><br/>
	 * <li>Código del municipio (C_TM)</li><br/>
	 * <i>valores[2]</i><br/>
	 * <li>Código del polígono (C_POL)</li><br/>
	 * <i>valores[3]</i><br/>
	 * <li>Código de la parcela (C_PAR)</li><br/>
	 */
	public Feature[] obtenerRecintos(Object[] valores, String acceso) {
		String expresion = new StringBuffer("c_pv=").append(valorNumerico(valores[0]))
			.append(" and c_tm=").append(valorNumerico(valores[1]))
			.append(" and c_pol=").append(valorNumerico(valores[2]))
			.append(" and c_par=").append(valorNumerico(valores[3]))
			.append(" order by c_rec").toString();
		System.out.println(expresion);
		return findBySQLExpression(expresion,
				"RECINTOS_SIGPAC");
	}

	private static String valorNumerico(Object valor) {
		return new BigDecimal(String.valueOf(valor).trim()).toPlainString();
	}

	public List obtenerPoligonos(Object[] valores, String acceso) {
		MapServerContext msc = MapServerContext.getInstance();
		return msc.findByAttribute(camposSIGPACPoligonos,
					valores, new String[] { "C_POL" }, new String[] { "C_POL" },
					"", "POLIGONOS_SIGPAC");
	}

	public List obtenerParcelas(Object[] valores, String acceso) {
		// Devolver parcelas SIGPAC
		MapServerContext msc = MapServerContext.getInstance();
		return msc.findByAttribute(camposSIGPACParcelas,
					valores, new String[] { "C_PAR" }, new String[] { "C_PAR" },
					"DISTINCT", "RECINTOS_SIGPAC");
	}
}
