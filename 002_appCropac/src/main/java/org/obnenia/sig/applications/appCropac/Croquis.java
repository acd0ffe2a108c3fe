package org.obnenia.sig.applications.appCropac;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.model.Layer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.obnenia.sig.applications.appCropac.beans.CultivoBean;
import org.obnenia.sig.applications.appCropac.beans.ImpresoBean;
import org.obnenia.sig.applications.appCropac.beans.RegimenAyudaBean;
import org.obnenia.sig.applications.appCropac.beans.Usuario;
import org.obnenia.sig.applications.appCropac.beans.VariedadBean;

/**
 * JavaBean que representa un registro de la tabla de croquis.
 */
public class Croquis{

		private Geometry geometry;
		private Double superficieDeclarada;
		private Long idUsuario;
		private Usuario usuario;
		private String idParcela;
		
		private CultivoBean cultivoBean;
		private VariedadBean variedadBean;
		private ImpresoBean impresoBean;
		private RegimenAyudaBean regimenBean;
		
		private Double superficieTotal;
		private List recintosDeclarados; //lista de recintos_BD
		private Map mapIdRecinto_Recinto;
		private Map mapIdRecinto_AreaEnCroquis;
		private Map mapaIdRecintosTipoOlivos; //mapaIdRecintos_tipoNOlivos
		private Map mapaIdRecintosNOlivosOriginales; //mapaIdRecintos_NOlivoOriginales
		private int numOlivos=0;
		 private static final Logger LOGGER = Logger
	        .getLogger("org.obnenia.sig.applications.appCropac.jump.plugins.dialogs.InformeCropacDialog");

		
		/**
		 * Crea un nuevo croquis.
		 */
		public Croquis(){
			mapIdRecinto_Recinto = new HashMap();
			mapIdRecinto_AreaEnCroquis = new HashMap();
			mapaIdRecintosTipoOlivos  = new HashMap();
			mapaIdRecintosNOlivosOriginales  = new HashMap();		
			idUsuario = new Long(0);
		}

		public Croquis(Long id){}
		
		/**
		 * Obtiene la Geometría del croquis.
		 * @return Geometría del croquis
		 */
		public Geometry getGeometry() {
			return geometry;
		}
		
		/**
		 * Obtiene el identificador de la parcela
		 * @return Identificador de la parcela
		 */
		public String getIdParcela() {
			return idParcela;
		}
		
		/**
		 * Obtiene el identificador del usuario
		 * @return Identificador del usuario
		 */
		public Long getIdUsuario() {
			return idUsuario;
		}
		
		/**
		 * Establece el identificador del usuario
		 *@param idUsuario Identificador del usuario.
		 */
		public void setIdUsuario(Long idUsuario) {
			this.idUsuario = idUsuario;
		}
		
		/**
		 * Establece los valores del identificador de la parcela
		 * @param idParcela Identificador de la parcela
		 */
		public void setIdParcela(String idParcela) {
			this.idParcela = idParcela;
		}
		
		/**
		 * Establece los valores de la geometría del croquis CROPAC.
		 * @param geometry Nueva geometría para el croquis
		 */
		public void setGeometry(Geometry geometry) {
			this.geometry = geometry;
		}

		/**
		 * Obtiene la superficie declarada por el usuario.
		 * @return Superficie declarada
		 */
		public Double getSuperficieDeclarada() {
			return superficieDeclarada;
		}
		
		/**
		 * Establece el valor de la superficie declarada por el usuario.
		 * @param superficieDeclarada Nueva superficie declarada
		 */
		public void setSuperficieDeclarada(Double superficieDeclarada) {
			this.superficieDeclarada = superficieDeclarada;
		}
		/**
		 * Obtiene la superficie total.
		 * @return Superficie total
		 */
		public Double getSuperficieTotal(){			
			return superficieTotal;
		}
		


		/**
		 * Obtiene el mapa de id_recinto - recinto.
		 * @return Mapa id_recinto - recinto
		 */
		public Map getMapIdRecinto_Recinto(){
			return mapIdRecinto_Recinto;
		}
		
		public Map getMapIdRecinto_AreaEnCroquis(){
			return mapIdRecinto_AreaEnCroquis;
		}
		
		public Map getMapIdRecintos_NOriginales(){
			return mapaIdRecintosNOlivosOriginales;
		}
		/**
		 * Establece el valor del mapa de id_recinto - area_en_croquis
		 * @param mapIdRecinto_AreaEnCroquis Mapa id_recinto - area_en_croquis
		 */
		public void setMapIdRecinto_AreaEnCroquis(Map mapIdRecinto_AreaEnCroquis){
			this.mapIdRecinto_AreaEnCroquis = mapIdRecinto_AreaEnCroquis;
		}
		
		
		/**
		 * Establece el mapa de id_recinto - recinto.
		 * @param mapIdRecinto_Recinto Mapa de id_recinto - recinto
		 */
		public void setMapIdRecinto_Recinto(Map mapIdRecinto_Recinto){
			this.mapIdRecinto_Recinto = mapIdRecinto_Recinto;
		}
		
		/**
		 * Establece el mapa de id_recinto - número de olivos originales.
		 * @param mapaIdRecintosNOlivosOriginales id_recinto - número de olivos originales
		 */
		public void setMapIdRecintos_NOriginales(Map mapaIdRecintosNOlivosOriginales){
			this.mapaIdRecintosNOlivosOriginales = mapaIdRecintosNOlivosOriginales;
		}
		/**
		 * Establece el valor de la superficie total.
		 * @param superficieTotal Nueva superficie total
		 */
		public void setSuperficieTotal(Double superficieTotal){
			this.superficieTotal=superficieTotal;
		}
		
		
		public int getNumOlivos(){
			return numOlivos;
		}
		
		/**
		 * Establece el número total de olivos.
		 * @param numOlivos Nuevo número de olivos
		 */
		public void setNumOlivos(int numOlivos){
			this.numOlivos=numOlivos;
		}
		
		/**
		 * Incrementa el número de olivos.
		 * @param numOLivos Número de olivos a sumar
		 */
		public void incrementaNumOLivos(int numOLivos){			
			this.numOlivos+=numOLivos;
		}
		
		/**
		 * Obtiene el mapa de tipos de id_recinto - numOlivos.
		 * @return Mapa id_recinto - numOLivos
		 */
		public Map getMapaIdRecintosTipoOlivos(){
			return mapaIdRecintosTipoOlivos;
		}		
		
		/**
		 * Establece el mapa de tipos de id_recinto - numOlivos.
		 * @param mapaIdRecintosTipoOlivos Mapa id_recinto - numOLivos
		 */
		public void setMapaIdRecintosTipoOlivos(Map mapaIdRecintosTipoOlivos){
			this.mapaIdRecintosTipoOlivos = mapaIdRecintosTipoOlivos;
		}
		
		/**
		 * Inicializa los mapas.
		 */
		public void inicializaMapasCroquis(){
			mapIdRecinto_Recinto = new HashMap();
			mapIdRecinto_AreaEnCroquis = new HashMap();
			mapaIdRecintosTipoOlivos  = new HashMap();
			mapaIdRecintosNOlivosOriginales  = new HashMap();
		}

		/**
		 * Genera los mapas de recintos cubiertos por el croquis.
		 */
		public void generaMapaRecintosOlivos(){
			generaMapaCroquisRecintos();
		}	
		/**
		 * Genera el mapa de id_recinto - area en el croquis.
		 */
		public void generaMapaCroquisRecintos(){
			try {
				this.getMapIdRecinto_AreaEnCroquis().clear();
				this.getMapIdRecinto_Recinto().clear();
				List layers = new ArrayList();
				AppCropacApplicationContext appCropac = AppCropacApplicationContext.getInstance();				
				Layer parcelaCroquis = appCropac.getLayer("Parcela Croquis");
				Layer capaRecintosSigPac = appCropac.getLayer("Recintos SigPac");
				layers.add(parcelaCroquis);

				FeatureCollection croquisFC = appCropac.getFeatureCollection("Parcela Croquis");
				try{
					if (croquisFC!=null && croquisFC.size() > 0) {
						Feature featureDeCroquis = (Feature)croquisFC.getFeatures().get(0);
						Double areaCroquis = new Double(featureDeCroquis.getGeometry().getArea());
						Envelope envelope = featureDeCroquis.getGeometry().getEnvelopeInternal();

						// Obtenemos la lista de recintos que intersectan con el envelope de la feature del croquis
						List featuresList = capaRecintosSigPac.getFeatureCollectionWrapper().query(envelope);
						Iterator features = featuresList.iterator();
						Geometry geometriaCroquis=featureDeCroquis.getGeometry();
						while(features.hasNext()){
							Feature feature = (Feature)features.next();
							Geometry geometriaDeRecintosSIGPAC = feature.getGeometry();

						double areaCubiertaCroquis=0.0;
						Geometry intersection=null;

						try{
							try{        			
                                                                              intersection=geometriaDeRecintosSIGPAC.intersection(geometriaCroquis);
							}catch(Exception ex){
								LOGGER.error(new StringBuffer().append(ex).append("\n").append(appCropac.calculaID(feature)).toString());
							}
							areaCubiertaCroquis = intersection.getArea();
							if(intersection.isValid() == false){
								areaCubiertaCroquis = 0.0;
							}
						}catch(Exception e){          			
						}

								if(areaCubiertaCroquis>0.001){
									AppCropacApplicationContext contextoAppCropac = AppCropacApplicationContext.getInstance();
									String idRec=contextoAppCropac.calculaID(feature);
									this.getMapIdRecinto_AreaEnCroquis().put(idRec,new Double(areaCubiertaCroquis/10000));
									this.getMapIdRecinto_Recinto().put(idRec, feature);		
								}
							}}	

				}catch(Exception ex){
					LOGGER.error(ex);
				}
			}catch(Exception ex){
				LOGGER.error(ex);
			}
		}
		
		private Geometry calculaGeometriaMayorArea(Geometry  geomParametro){
			Geometry geometriaMayorArea = null;
			int numGeoms = geomParametro.getNumGeometries();
			if(numGeoms > 1){
				double areaGeomActual = -1;
				double areaMax= Double.MIN_VALUE;
				for(int i=0; i < numGeoms; i++){
					Geometry geometriaActual = geomParametro.getGeometryN(i);
					areaGeomActual = geometriaActual.getArea();
					if(areaGeomActual > areaMax){
						geometriaMayorArea = geometriaActual;
						areaMax = areaGeomActual;
					}
				}
				return geometriaMayorArea;
			}else{
				return geomParametro;
			}
		}
		
		
		/**
		 * Obtiene el componente Cultivo del croquis
                 * @return Cultivo del croquis
                 */
		public CultivoBean getCultivoBean() {
			return cultivoBean;
		}
		
		/**
		 * Establece el componente Cultivo
		 * @param cultivoBean Nuevo cultivo para el croquis
		 */
		public void setCultivoBean(CultivoBean cultivoBean) {
			this.cultivoBean = cultivoBean;
		}
		
		/**
		 * Obtiene el componente Impreso
                 * @return Impreso del croquis
                 */
		public ImpresoBean getImpresoBean() {
			return impresoBean;
		}
		
		/**
		 * Establece el componente Impreso
		 * @param impresoBean Nuevo impreso para el croquis
		 */
		public void setImpresoBean(ImpresoBean impresoBean) {
			this.impresoBean = impresoBean;
		}
		
		/**
		 * Obtiene el componente RegimenAyuda
                 * @return RegimenAyuda del croquis
                 */
		public RegimenAyudaBean getRegimenBean() {
			return regimenBean;
		}
		
		/**
		 * Establece el componente RegimenAyuda
		 * @param regimenBean Nuevo regimenAyuda para el croquis
		 */
		public void setRegimenBean(RegimenAyudaBean regimenBean) {
			this.regimenBean = regimenBean;
		}
		
		/**
		 * Obtiene el componente Variedad
                 * @return Variedad del croquis
                 */
		public VariedadBean getVariedadBean() {
			return variedadBean;
		}
		
		/**
		 * Establece el componente Variedad
		 * @param variedadBean Nueva Variedad para el croquis
		 */
		public void setVariedadBean(VariedadBean variedadBean) {
			this.variedadBean = variedadBean;
		}
		
		/**
		 * Obtiene la lista de recintos declarados en un croquis
                 * @return Lista de recintos declarados del croquis
                 */
		public List getRecintosDeclarados() {
			return recintosDeclarados;
		}
		
		/**
		 * Establece una lista de recintos declarados para el croquis
		 * @param recintosDeclarados Nueva lista declarados para el croquis
		 */
		public void setRecintosDeclarados(List recintosDeclarados) {
			this.recintosDeclarados = recintosDeclarados;
		}
		
		/**
		 * Obtiene los datos personales del usuario.
		 * @return Usuario con los datos personales
		 */
		public Usuario getUsuario() {

			return usuario;
		}
		
		/**
		 * Establece los datos personales del usuario.
		 * @param usuario Usuario con los nuevos datos personales
		 */
		public void setUsuario(Usuario usuario) {
			this.usuario = usuario;
		}
		
		/**
		 * Limpia los mapas de datos del croquis.
		 */
		public void limpiaMapasCroquis(){
			this.mapaIdRecintosNOlivosOriginales.clear();
			this.mapaIdRecintosTipoOlivos.clear();
			this.mapIdRecinto_AreaEnCroquis.clear();
			this.mapIdRecinto_Recinto.clear();
		}
		
		
}
