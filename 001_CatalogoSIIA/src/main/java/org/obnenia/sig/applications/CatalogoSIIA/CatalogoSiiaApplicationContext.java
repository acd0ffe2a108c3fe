package org.obnenia.sig.applications.CatalogoSIIA;

import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.LabelStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.VertexStyle;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.LocalizadorSigpac;
import org.obnenia.sig.applications.CatalogoSIIA.model.IncidenciasSigpac;
import org.obnenia.sig.applications.CatalogoSIIA.model.UsosSigpac;
import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs.ContextoInformacionRecintoIF;
import org.obnenia.sig.core.jump.context.JumpApplicationContext;

public class CatalogoSiiaApplicationContext extends JumpApplicationContext implements ContextoInformacionRecintoIF {
	private static CatalogoSiiaApplicationContext instancia;
	private static final Logger LOGGER = Logger.getLogger(
			"org.obnenia.sig.applications.CatalogoSIIA.CatalogoSiiaApplicationContext");

	/**
	 * Nombres que vamos a utilizar para las claves y que tambien vamos a
	 * necesitar para los objetos Atributo
	 */
	public static final String C_PV = "C_PV"; // Provincia
	// al
	// pertenece
	// el
	// municipio
	// Sigpac
	public static final String C_TM = "C_TM"; // Codigo del municipio Sigpac
	public static final String C_POL = "C_POL"; // Poligono Sigpac al que
	// pertenece la parcela
	public static final String C_PAR = "C_PAR"; // Codigo de la parcela sigpac
	public static final String C_REC = "C_REC"; // Codigo del recinto sigpac
	public static final String C_USO = "C_USO";
	public static final String C_INCIDENCIAS = "C_INCIDENCIAS";

	public static final String AREA = "AREA";
	public static final String PERIMETRO = "PERIMETRO";
	public static final String COEF_REG = "COEF_REG";
	public static final String COEF_PAS = "COEF_PAS";

	public static final String[] camposMunicipios = { C_PV };
	public static final String[] camposSIGPACPoligonos = { C_PV, C_TM };
	public static final String[] camposSIGPACParcelas = { C_PV, C_TM, C_POL };
	public static final String[] camposSIGPACRecintos = { C_PV, C_TM, C_POL,
			C_PAR };
	public static final String[] camposSIGPACIncidencias = { "ID_INCIDENCIA" };
	public static final String[] camposSIGPACUsos = { "CODIGO" };	
	public static final String[] camposOlivar = { "PROV_SP", "MUN_SP", "POL_SP", 
		"PARC_SP"};

	public static final String MUNICIPIOS_SIGPAC = "Municipios";
	public static final String POLIGONOS_SIGPAC = "Polígonos SigPac";
	public static final String PARCELAS_SIGPAC = "Recintos SigPac";
	public static final String RECINTOS_SIGPAC = "Recintos SigPac";
	public static final String ORTOFOTO_1_5000 = "Ortofoto 1:5.000  B/N 2001/03";
	public static final String INCIDENCIAS_SIGPAC = "Incidencias SIGPAC";
	public static final String USOS_SIGPAC = "Usos SIGPAC";	
	public static final String LAYER_LOCALIZACION = "Recintos localizados";
	public static final String LAYER_OLIVAR_AUX = "Olivos localizados";
	public static final String LAYER_OLIVAR = "Olivar";
	
	public static final String SSCC_LOCATION="SSCC";
	public static final String OCA_LOCATION="OCA";

	public CatalogoSiiaApplicationContext(URL initUrl, String context) {
		super(initUrl, context);
		instancia = this; // el arranque generico (CatalogPlugin) crea el contexto con este constructor
	}	
	
	public CatalogoSiiaApplicationContext(URL initUrl, String context, String host, String db, String usr, String passwd, String tipo) {
		super(initUrl, context, host, db, usr, passwd, tipo);
	}

	public void initializeContext() {

	}

	public static void initialize(String contexto) {
		Properties properties = new Properties();
		String location=null;
		try {
			properties.load(new FileInputStream("config.properties"));
	        
			location=properties.getProperty("location");
		} catch (IOException ex) {
			LOGGER.error("", ex);
		}
		
		if(SSCC_LOCATION.equals(location)){
			 instancia = new CatalogoSiiaApplicationContext(
						CatalogoSiiaApplicationContext.getHibernateURL(), contexto);
			
		}else if(OCA_LOCATION.equals(location)){			
				  String host = java.lang.System.getProperties().getProperty("logonserver");
				  host=host.substring(2);
		     	  instancia = new CatalogoSiiaApplicationContext(CatalogoSiiaApplicationContext.getHibernateURL(), contexto, host, "catalogo_siia", properties.getProperty("usuario"), properties.getProperty("password"), "MySQL");
		}				 
		
		LOGGER
				.info(" Visor Corporativo App. Context inicializado con éxito!");
	}

	public static CatalogoSiiaApplicationContext getInstance() {
		return instancia;
	}

	/** Localiza la configuracion de hibernate junto a esta clase */
	private static URL getHibernateURL() {
		URL result = null;
		try {
			result = CatalogoSiiaApplicationContext.class.getResource("application.cfg.xml");
		} catch (Exception e) {
		}

		return result;
	}

	public List obtenerMunicipios(Object[] valores) {

		return findByAttribute(camposMunicipios, valores,
				new String[] { "D_TM" }, new String[] { C_TM, "D_TM" }, "",
				MUNICIPIOS_SIGPAC);
	}
	
	public List obtenerPoligonos(Object[] valores) {

		return findByAttribute(camposSIGPACPoligonos, valores,
				new String[] { C_POL }, new String[] { C_POL }, "distinct",
				POLIGONOS_SIGPAC);
	}

	public List obtenerParcelas(Object[] valores) {

		return findByAttribute(camposSIGPACParcelas, valores,
				new String[] { C_PAR }, new String[] { C_PAR }, "distinct",
				PARCELAS_SIGPAC);
	}

	public Feature[] obtenerFeaturesParcelas(Object[] valores) {
		return getFeatures(camposSIGPACParcelas, valores, PARCELAS_SIGPAC);
	}

	public Feature[] obtenerOlivosParcela(Object[] valores) {
		return getFeatures(camposOlivar, valores, LAYER_OLIVAR);
	}
	
	public Feature[] obtenerRecintos(Object[] valores) {
		return getFeatures(camposSIGPACRecintos, valores, RECINTOS_SIGPAC);
	}
	public List obtenerIncidencias(Object[] codIncidencias) {
		return IncidenciasSigpac.getListaIncidencias(this,
				codIncidencias);
	}

	protected Feature[] getFeatures(String[] campos, Object[] valores,
			String layerName) {
		Feature[] feats = (Feature[]) null;
		List lista = findByAttribute(campos, valores, layerName);
		feats = new Feature[lista.size()];
		Collections.sort(lista);
		lista.toArray(feats);
		return feats;
	}	

	public List obtenerUso(Object[] codUsos) {
		return UsosSigpac.getListaUsos(this, codUsos);
	}

	/** Control de poligonos y parcelas seleccionadas en el localizador */
	public boolean isPoligonoSelectedInLocalizador() {
		boolean resultado = false;
		if (localizador != null && localizador.getIdPoligonoSeleccionado() != null) {
			resultado = true;
		}
		return resultado;
	}

	LocalizadorSigpac localizador;

	public LocalizadorSigpac getLocalizador() {
		return localizador;
	}

	public void setLocalizador(LocalizadorSigpac loc) {
		this.localizador = loc;
	}

	public boolean isParcelaSelectedInLocalizador() {
		boolean resultado = false;
		if (localizador != null
				&& localizador.getIdParcelaSeleccionada() != null) {
			resultado = true;
		}
		return resultado;
	}

	public Feature obtenerPoligono(Object[] valores) {
		Feature solucion = null;
		Feature[] feats = getFeatures(camposSIGPACParcelas, valores,
				POLIGONOS_SIGPAC);
		if (feats != null && feats.length >= 1) {
			solucion = feats[0];
		} else {
			LOGGER
					.warn("No se ha encontrado ningun poligono con los valores indicados");
		}
		return solucion;
	}

	/**
	 * Crea una layer de localización con los recintos suministrados. Crea la
	 * layer añadiendo la feature collection, le pone unos estilos fijos y la
	 * añade al layer manager. Devuelve la layer creada.
	 * 
	 * @param features
	 * @param layerManager
	 * @return la layer creada
	 */
	public Layer createLocalizationLayer(Feature[] features,
			LayerManager layerManager) {

		// Buscar la layer original para tomar de ella el schema y aplicarselo a
		// la nueva colección de features
		Layer recintosSIGPAC = getLayer(RECINTOS_SIGPAC);

		FeatureSchemaWithPK schema = (FeatureSchemaWithPK) recintosSIGPAC
				.getFeatureCollectionWrapper().getUltimateWrappee()
				.getFeatureSchema();

		// Crear feature collection con el schema correcto
		FeatureCollectionOnMemory fc = new FeatureCollectionOnMemory(Arrays
				.asList(features), schema);

		// Añadimos la feature collection al layer manager

		Layer layer = layerManager.addLayer("Trabajo", LAYER_LOCALIZACION, fc);

		layer.setMinScale(0);
		layer.setMaxScale(10000);
		layer.setEditable(false);
		layer.setStyles(recintosSIGPAC.cloneStyles());
		// Geometria de parcela para que los bordes de los poligonos tenga color
		layer.setGeometryType(2);

		// Asignar los mismos datosde original layer
		layer.setOriginalLayer((org.obnenia.sig.core.catalog.geodatabase.Layer) ((org.obnenia.sig.core.catalog.geodatabase.Layer) recintosSIGPAC
				.getOriginalLayer()).clone());

		((org.obnenia.sig.core.catalog.geodatabase.Layer) layer.getOriginalLayer())
				.setFeatureCollection(fc);

		BasicStyle basicStyle = layer.getBasicStyle();
		basicStyle.setLineColor(new Color(33, 100, 33));
		basicStyle.setLineWidth(2);

		// NO aplicar estilos por defecto obtenemos los de la layer original

		addLayer(layer, new Boolean(false), new Boolean(false));

		return layer;
	}
	
	/**
	 * Crea una layer de localización nueva con los olivos suministrados. Crea la
	 * layer añadiendo la feature collection, le pone unos estilos fijos y la
	 * añade al layer manager. Devuelve la layer creada.
	 * 
	 * @param features
	 * @param layerManager
	 * @return la layer creada
	 */
	public Layer createLocalizationOlivosLayer(Feature[] features,
			LayerManager layerManager) {

		// Buscar la layer original para tomar de ella el schema y aplicarselo a
		// la nueva colección de features
		Layer olivarSIGPAC = getLayer(LAYER_OLIVAR);

		FeatureSchemaWithPK schema = (FeatureSchemaWithPK) olivarSIGPAC
				.getFeatureCollectionWrapper().getUltimateWrappee()
				.getFeatureSchema();

		// Crear feature collection con el schema correcto
		FeatureCollectionOnMemory fc = new FeatureCollectionOnMemory(Arrays
				.asList(features), schema);

		// Añadimos la feature collection al layer manager

		Layer layer = layerManager.addLayer("Trabajo", LAYER_OLIVAR_AUX, fc);

		layer.setMinScale(0);
		layer.setMaxScale(10000);
		layer.setEditable(false);
		
		
		layer.setOriginalLayer((org.obnenia.sig.core.catalog.geodatabase.Layer) ((org.obnenia.sig.core.catalog.geodatabase.Layer) olivarSIGPAC
				.getOriginalLayer()).clone());

		((org.obnenia.sig.core.catalog.geodatabase.Layer) layer.getOriginalLayer())
				.setFeatureCollection(fc);
		Collection layerStyles= olivarSIGPAC.cloneStyles();
		layer.setStyles(layerStyles);
		layer.setGeometryType(0);
		layer.getLabelStyle().setEnabled(false);

		VertexStyle vertexStyle = layer.getVertexStyle();
		vertexStyle.setFillColor(new Color(195, 251, 23));

		LabelStyle labelStyle = layer.getLabelStyle();
		labelStyle.setColor(new Color(195, 251, 23));
		
		BasicStyle basicStyle = layer.getBasicStyle();
		basicStyle.setFillColor(new Color(195, 251, 23));
		basicStyle.setLineColor(new Color(52, 124, 23));
		basicStyle.setLineWidth(2);

		// NO aplicar estilos por defecto obtenemos los de la layer original

		addLayer(layer, new Boolean(false), new Boolean(false));

		return layer;
	}
	/**
	 * Actualiza el contenido de la capa layer que se suministra con el array de
	 * features que se recibe
	 * 
	 * @param listaRecintos
	 * @param localizacion
	 */

	public void updateLocalizationLayer(Feature[] listaRecintos, Layer localizacion) {
		localizacion
				.getFeatureCollectionWrapper().getUltimateWrappee().clear();

		addFeatures(
				new ArrayList<Feature>(Arrays.asList(listaRecintos)),
				localizacion.getName());

	}
}
