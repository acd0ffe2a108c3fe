/*
 * Holds one user's map state: the extent from SesionGis, the image size in pixels, user layers by
 * name, per-layer style lists with one active style each, and themes grouped by layer grouping.
 * pixelToWorld and adaptEnvelopeToScreenAspectRatio combine the session extent with the pixel
 * size. Call setAncho and setAlto first, because with zero sizes their divisions give infinite or
 * NaN values. Getters return the live collections, so callers that change them change this
 * context.
 */
package org.obnenia.sig.core.wms.users;

import com.vividsolutions.jts.geom.Envelope;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.control.AgrupacionCapa;
import org.obnenia.sig.core.catalog.control.SesionGis;
import org.obnenia.sig.core.catalog.control.ThemeGIS;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;

public class GISUserContext{
	
	private final static Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.wms.users.GISUserContext");
	
	/**
	 * Read again on every call to getView, getWidthWorld, getHeightWorld and pixelToWorld, so
	 * changing the session extent moves all of them.
	 */
	private SesionGis sesionGis = null;
	
	private static final double aspectRatioHorizontal=0.7;

	private static final double aspectRatioVertical=0.56;

	/**
	 * Zero until setAncho is called; also the divisor in both pixel conversions.
	 */
	private int anchopx;
	
	private int altopx;
	
	private boolean hayVisibles = true;
	
	private boolean hayActivos = true;

	
	private boolean hayVisiblesEntreLosActivos = true;
	
	/**
	 * Group names in the order addTheme first sees them, with no repeats; the keys of
	 * agrupaciones, which maps each name to an ArrayList of ThemeGIS.
	 */
	private List nombresGrupos;
	
	private Map agrupaciones;
	
	private Map mapaTemas = null;
	
	/**
	 * Group name to Boolean. Only existenCapasVisiblesEnCategoria writes it, and it never clears
	 * it.
	 */
	private Map existenVisibles;
	
	private Map activeLayersStyles;
	
	/**
	 * Keyed by Layer.getNombre(). A second layer with the same name replaces the first. A null
	 * name throws, since Hashtable rejects null keys.
	 */
	private Hashtable listUserLayers;	
	
	private Map layerStyles = null;
	
	/**
	 * Stays null until inicializaMapRecintosCapaCroquis is called; mapAreasCapaCroquis likewise
	 * waits for its own initializer.
	 */
	private HashMap mapRecintosCapaCroquis;

	private HashMap mapAreasCapaCroquis;
	
	private Hashtable featureTypeStyles;
	
	
	public GISUserContext(SesionGis sesionGIS){
		this.sesionGis = sesionGIS;
		listUserLayers = new Hashtable();
		nombresGrupos = new ArrayList();
		agrupaciones = new HashMap();
		mapaTemas = new HashMap();
		existenVisibles = new HashMap();
		layerStyles = new HashMap();
		activeLayersStyles = new HashMap();
		featureTypeStyles = new Hashtable();
	}
	
	public void addUserLayer(Layer userLayer){
		listUserLayers.put(userLayer.getNombre(), userLayer);
	}

	public void removeUserLayer(Layer userLayer){
		listUserLayers.remove(userLayer.getNombre());
	}
	
	public Layer getUserLayer(String layerName){
		if(listUserLayers.containsKey(layerName)){
			return (Layer)listUserLayers.get(layerName);
		}else{
			return null;
		}
	}
	
	public boolean islayerInUserLayers(String layerName){
		return listUserLayers.containsKey(layerName);
	}
	
	public Collection getUserLayers(){
		return listUserLayers.values();
	}
	public Hashtable getListaUserLayer() {
		return listUserLayers;
	}

	
	public SesionGis getSesionGis() {
		return sesionGis;
	}
	public void setSesionGis(SesionGis sesionGis) {
		this.sesionGis = sesionGis;
	}
	
	
	public Envelope getView(){
		return new Envelope(getSesionGis().getXmin().doubleValue(),getSesionGis().getXmax().doubleValue(),getSesionGis().getYmin().doubleValue(),getSesionGis().getYmax().doubleValue());
	}
	
	public double getWidthWorld(){
		return getSesionGis().getXmax()-getSesionGis().getXmin();
	}

	public double getHeightWorld(){
		return getSesionGis().getYmax()-getSesionGis().getYmin();
	}
	
	public int getAltopx() {
		return altopx;
	}

	
	public int getAnchopx() {
		return anchopx;
	}

	
	public void setAlto(int altoArg) {
		altopx = altoArg;
	}

	
	public void setAncho(int anchoArg) {
		anchopx = anchoArg;
	}

	
	public double getAspectRatioHorizontal() {
		return aspectRatioHorizontal;
	}

	
	public double getAspectRatioVerticall() {
		return aspectRatioVertical;
	}
	
	/**
	 * Keeps the x range and the vertical centre, and sets the height so that height/width equals
	 * altopx/anchopx. Example: x 0..1000, y 0..1000 at 800x400 px gives height 400*1000/800=500,
	 * so y runs 250..750.
	 */
	public Envelope adaptEnvelopeToScreenAspectRatio(Envelope env) {
        Envelope nuevoEnv = null;
        int altoPantalla = getAltopx();
        int anchoPantalla = getAnchopx();
        
        double ptoMedioY=(env.getMaxY()+env.getMinY())/2;
	      
        double altoEnvelope = ((altoPantalla*env.getWidth())/anchoPantalla);
      
        double ymaxFinal=ptoMedioY+(altoEnvelope/2);
        double yminFinal=ptoMedioY-(altoEnvelope/2);
        
        nuevoEnv = new Envelope(env.getMinX(), env.getMaxX(), yminFinal,ymaxFinal);
        
		return nuevoEnv;
	}
	public boolean hayVisibles() {
		return hayVisibles;
	}

	
	public boolean hayActivos() {
		return hayActivos;
	}

	
	public boolean hayVisiblesEntreLosActivos() {
		return hayVisiblesEntreLosActivos;
	}
	
	public void setHayVisiblesEntreLosActivos(boolean hayVisiblesEntreLosActivos) {
		this.hayVisiblesEntreLosActivos = hayVisiblesEntreLosActivos;
	}
	
	public void setHayActivos(boolean hayActivos) {
		this.hayActivos = hayActivos;
	}

	
	public void setHayVisibles(boolean hayVisibles) {
		this.hayVisibles = hayVisibles;
	}

	
	public Map getMapaTemas() {
		return mapaTemas;
	}


	public List getLayerStyles(String nombreCapa) {		
		return (List)layerStyles.get(nombreCapa);
	}
	
	public Map getLayerStyles() {		
		return layerStyles;
	}
	
	/**
	 * The list is created on the first style for a layer. This does not set an active style.
	 */
	public void addLayerStyle(String nombreCapa, FeatureTypeStyle estilo) {
		if (!layerStyles.containsKey(nombreCapa))
			layerStyles.put(nombreCapa, new ArrayList());
		List estilos = (List)layerStyles.get(nombreCapa);		
		estilos.add(estilo);
	}
	
	/**
	 * Replaces any earlier list and makes its first style active; an empty list throws
	 * IndexOutOfBoundsException.
	 */
	public void addLayerStyles(String nombreCapa, List estilos) {
		layerStyles.put(nombreCapa, estilos);
		activeLayersStyles.put(nombreCapa, ((FeatureTypeStyle)estilos.get(0)).getFeatureTypeName());
	}
	
	public String getActiveStyle(String nombreCapa) {
		String busqueda = null;		
		if (activeLayersStyles.containsKey(nombreCapa))			
			busqueda = (String)activeLayersStyles.get(nombreCapa);
			
		return busqueda;		
	}
	
	/**
	 * Switches only when a style in the layer's list has that feature type name. Otherwise the old
	 * active style stays and a warning is logged, including when the layer has no styles.
	 */
	public void setActiveStyle(String nombreCapa, String nombreEstilo) {
		if (layerStyles.containsKey(nombreCapa)) {
			List listaEstilos = (List)layerStyles.get(nombreCapa);
			Iterator iter = listaEstilos.iterator();
			FeatureTypeStyle item = null;
			
			while (iter.hasNext()) {
				item = (FeatureTypeStyle)iter.next();
				if (item.getFeatureTypeName().equals(nombreEstilo)) {
					activeLayersStyles.put(nombreCapa, nombreEstilo);
					return;
				}
			}					
		}
		LOGGER.warn(new StringBuffer("No existe el estilo ").append(nombreEstilo).append(" para la capa ").append(nombreCapa).toString());
	}
	
	public void incializaMapaTemas(){
		mapaTemas=new HashMap();
	}
	
	/**
	 * Groups by the name of the theme layer's AgrupacionCapa. Adding the same theme twice lists it
	 * twice in its group.
	 */
	public void addTheme(ThemeGIS tema){
		AgrupacionCapa agrupacion=tema.getLayer().getAgrupacion();
		String nombreGrupo=agrupacion.getNombre();
		
		if(agrupaciones.containsKey(nombreGrupo)){
			ArrayList temasCategoria=(ArrayList)agrupaciones.get(nombreGrupo);
			temasCategoria.add(tema);
		}else{
			ArrayList temasCategoria=new ArrayList();
			temasCategoria.add(tema);
			
			agrupaciones.put(nombreGrupo,temasCategoria);
			nombresGrupos.add(nombreGrupo);					
		}
	}
	
	public void addThemeLayer(ThemeGIS tema){
		mapaTemas.put(tema.getLayer().getNombre(),tema);
	}
	
	/**
	 * Resets both structures together so that nombresGrupos and the agrupaciones keys stay in
	 * step.
	 */
	public void incializaMapaAgrupaciones() {
		nombresGrupos = new ArrayList();
		agrupaciones = new HashMap();
	}
	
	public List getNombresAgrupaciones(){
		return nombresGrupos;
	}
	
	public Map getAgrupaciones(){
		return agrupaciones;
	}
	
	/**
	 * A group counts as true once any theme's getActivo is true, and the scan stops there. Entries
	 * for groups dropped by incializaMapaAgrupaciones keep their last value.
	 */
	public Map existenCapasVisiblesEnCategoria() {
		boolean hayVisibles = false;
		ThemeGIS theme = null;
		String agrupCapa = null;			
		Iterator it = getNombresAgrupaciones().iterator();		
		while (it.hasNext()) {
			agrupCapa = (String)it.next();			
			hayVisibles = false;
			Iterator it2 = ((List)getAgrupaciones().get(agrupCapa)).iterator();
			theme = null;
			while (it2.hasNext() && !hayVisibles) {
				theme = (ThemeGIS)it2.next();
				if(theme.getActivo()){
					hayVisibles = true;									
				}
			}
			existenVisibles.put(agrupCapa, new Boolean(hayVisibles));
		}

		return existenVisibles;
	}
	
	public Map getExistenCapasVisiblesEnCategoria() {
		return existenVisibles;
	}
	
	public void inicializaMapRecintosCapaCroquis() {
		mapRecintosCapaCroquis = new HashMap();
	}
		
	public void inicializaMapAreasCapaCroquis() {
		mapAreasCapaCroquis = new HashMap();
	}
	
	public Map getMapAreasCapaCroquis() {
		return mapAreasCapaCroquis;
	}
	
	public Map getMapRecintosCapaCroquis() {
		return mapRecintosCapaCroquis;
	}

	
	/**
	 * Pixel y grows downward and world y upward, hence altopx-y. Example: extent 0..1000 by 0..500
	 * at 800x400 px, pixel (400,100): the increments are 1.25, imagey is 300, and the result is
	 * (500, 375), rounded to two decimals.
	 */
	public double[] pixelToWorld(double x, double y) {

		double[] coordenadas= new double[2];
		double mapWidth=getSesionGis().getXmax()-getSesionGis().getXmin();
		double mapHeight=getSesionGis().getYmax()-getSesionGis().getYmin();
		double xIncrement=mapWidth/anchopx;
		double yIncrement=mapHeight/altopx;
		double imagey=altopx-y;
		coordenadas[0]=recortarNumero((x*xIncrement)+(getSesionGis().getXmin()),2);
		coordenadas[1]=recortarNumero((imagey*yIncrement)+(getSesionGis().getYmin()),2);
		return coordenadas;
	}


	/**
	 * The mask for cifras=2 is "#.00". DecimalFormat follows the default locale and may print a
	 * comma, which is turned into '.' before parsing. Output such as ".50" for 0.5 still parses,
	 * and rounding is half-even.
	 */
	private double recortarNumero(double numero,int cifras){
		String mascara="#.";
		for (int i=0;i<cifras;i++){
			mascara+="0";
		}
		DecimalFormat myFormatter = new DecimalFormat(mascara);
		String num = myFormatter.format(numero);
		num=num.replace(',','.');
		return Double.parseDouble(num);		
	}
	
	/**
	 * A later style with the same name replaces the earlier one.
	 */
	public void addFeatureTypeStyle(String styleName, FeatureTypeStyle ftStyle) {
		featureTypeStyles.put(styleName, ftStyle);
	}
	
	public Hashtable getFeatureTypeStyles() {		
		return featureTypeStyles;
	}

}
