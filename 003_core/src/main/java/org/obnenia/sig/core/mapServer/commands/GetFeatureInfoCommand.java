package org.obnenia.sig.core.mapServer.commands;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;

import java.awt.Point;
import java.awt.geom.NoninvertibleTransformException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.geodatabase.Geometry_Column;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.catalog.geodatabase.LayerAttribute;
import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.catalog.sld.SLDRule;
import org.obnenia.sig.core.mapServer.catalog.MapServerCatalog;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ContextDataServlet;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.ServletCommandException;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.users.GISUserContext;
import org.geotools.filter.Filter;

/**
 * Comando que devuelve información sobre las capas que pueden estar en la pantalla y
 * posiblemente en el punto pinchado</p>
 */
public class GetFeatureInfoCommand extends ServletCommand {
    	
	/**
	 * Logger por defecto
	 */
	private static final Logger LOGGER = Logger.getLogger(GetFeatureInfoCommand.class);
    /** Ancho pantalla */
	private double anchoPantalla;
	/** Factor que determina el tamaño del buffer (extremo de la caja) donde considerar parcelas */
	private static final double FACTOR_IDENTIFY=0.01;
    
    /** Contexto usuario */
    private GISUserContext contextoUsuario = null;
   
    /** Estilos solicitados */
    private String styles = "";

	
	
	/**
	 * Ejecuta el comando.</p>
	 *
	 * @param requestContext ContextDataIF
	 * @param sesionUsuario SessionDataIF
	 * @param response ResponseDataIF
	 * @param formulario SIIAForm
	 * @param ejecutar boolean
	 * @return Object[]
	 * @throws ServletCommandException
	 */
	public Object[] execute(ContextDataIF requestContext, SessionDataIF sesionUsuario, 
			ResponseDataIF response, SIIAForm formulario, 
			boolean ejecutar) throws ServletCommandException {
		// Kept in a field because calculaBuffer and intersectingFeatures read it, so it must be
		// set before any feature lookup.
		contextoUsuario = (GISUserContext) sesionUsuario.getValue("GIS_SESSION");	
		anchoPantalla = contextoUsuario.getAnchopx();
		Object[] resultados = (Object[]) null;
		
		// Any non-null "session" attribute switches every parameter read to request attributes and
		// makes the method return the HTML in an Object[] instead of writing it to the response.
		boolean isSession = requestContext.getAttributeValue("session")!=null;
		
		MapServerCatalog catalogo = MapServerContext.catalog;
		MapServerContext contexto = MapServerContext.getInstance();
		
		/* BBOX della vista */
		String bbox = "";
		if(!isSession){
			bbox = (String) requestContext.getValue("bbox");
		}else{
			bbox = (String) requestContext.getAttributeValue("bbox");
		}
		LOGGER.info(new StringBuffer("El valor de la bounding box es ").append(bbox).toString());
		
        /* Costruisco l'envelope della vista */
        StringTokenizer stBbox = new StringTokenizer(bbox,",");
        
        // Procesamos ahora la BBOX
        LOGGER.info("Procesando la BBOX");
        
        // The BBOX order is xmin,ymin,xmax,ymax. Fewer than four tokens or a non-number throws
        // here, before the try block, so the exception leaves execute.
        double xmin = Double.parseDouble(stBbox.nextToken());
        double ymin = Double.parseDouble(stBbox.nextToken());
        double xmax = Double.parseDouble(stBbox.nextToken());
        double ymax = Double.parseDouble(stBbox.nextToken());
        
        // Este es el envelope de la pantalla actual
        Envelope vista = new Envelope(xmin,xmax,ymin,ymax);
        
		
		/* Parámetros 'layers' cargados como layer */
        String layers_ = "";
        if(!isSession){
        	layers_ = (String) requestContext.getValue("layers");
        }else{
        	layers_ = (String) requestContext.getAttributeValue("layers");
        }
		
		LOGGER.info(new StringBuffer("LAs capas solicitadas son:").append(layers_).toString());
		
	    /* Capas solicitadas que tienen atributos consultables */ 
		ArrayList layers = new ArrayList();
		
		StringTokenizer stLayer = new StringTokenizer(layers_,",");
		while(stLayer.hasMoreTokens()){
			String layerName = stLayer.nextToken();
			
			Layer serverLayer =  contexto.getLayer(layerName);
			if(serverLayer!=null){
				// Only known layers with at least one queryable attribute are kept. Unknown names
				// are logged and dropped.
				if(serverLayer.getAtributosConsultables()!=null && !serverLayer.getAtributosConsultables().isEmpty()){
					layers.add(serverLayer);
				}
			}else{
				LOGGER.warn(new StringBuffer("La layer ").append(layerName).append(" no ha sido encontrada").toString());
			}
		}
				
		
        /* Tomamos las styles que puedan haber sido especificadas */
		if(!isSession){
        	styles = (String) requestContext.getValue("styles");
        }else{
        	styles = (String) requestContext.getAttributeValue("styles");
        }
		LOGGER.info(new StringBuffer("El valor de los estilos es ").append(styles).toString());
		
		// FORMATO de respuesta solicitado por el cliente
		String format = "";
		if(!isSession){
			format = (String) requestContext.getValue("Format");
		}else{
			format = (String) requestContext.getAttributeValue("Format");
		}
			
		LOGGER.info(new StringBuffer("El formato de respuesta debe ser ").append(format).toString());
		
		// Tamaño en pixels de la imagen
		String widthS = "";
		if(!isSession){
			widthS = (String) requestContext.getValue("width");
		}else{
			widthS = (String) requestContext.getAttributeValue("width");
		}
		// Missing or non-numeric width, height, x or y also throw outside the try block.
		int width = Integer.parseInt(widthS);
		LOGGER.info(new StringBuffer("El ancho en px es  ").append(width).toString());
		
		String heightS = "";
		if(!isSession){
			heightS = (String) requestContext.getValue("height");
		}else{
			heightS = (String) requestContext.getAttributeValue("height");
		}
		
		int height = Integer.parseInt(heightS);
		LOGGER.info(new StringBuffer("El alto en px es  ").append(height).toString());
		
		// Pixel pulsado
		String xS = "";
		if(!isSession){
			xS = (String) requestContext.getValue("x");
		}else{
			xS = (String) requestContext.getAttributeValue("x");
		}
			
		int x = Integer.parseInt(xS);
		
		String yS = "";
		if(!isSession){
			yS = (String) requestContext.getValue("y");
		}else{
			yS = (String) requestContext.getAttributeValue("y");
		}
		
		int y = Integer.parseInt(yS);
		
		LOGGER.info(new StringBuffer("La coordenada de mapa pulsada es X=").append(x).append(", Y=").append(y).toString());
		
		
		Coordinate worldCoord = null;
		Point punto = new Point(x,y);
		worldCoord = pix2world(vista,width,height,x,y);

		/* Montamos la respuesta al request como una tabla HTML */
		String resultado = "<table width='100%' align='left'>";

		// Leemos el contexto para saber donde estan las imagenes
		HttpServletRequest req = ((ContextDataServlet)requestContext).getServletRequest();
		// The context path prefixes every image URL, so the images resolve under this web
		// application.
		String contextoPet = req.getContextPath();
		
		try{
			
			/* Generamos la respuesta basándonos en la identidad espacial de la capa tomada
			 * SIMPLEMENTE como las geometrias con las que trabaja la base de datos sin finales ni caracteristicas especiales
			 */
			
			// mapa con el Feature intersecante para x,y para cada una de las capas que se hayan solicitado
			HashMap feature_LayerMap = new HashMap();
			
			// Solo procesamos las capas especificadas por el cliente
			if(layers!=null){
			
			Iterator i = layers.iterator();
			
	        // para cada nombre de capa solicitada
			while(i.hasNext()){
				Layer layer = (Layer)i.next();
                
                /** Calculamos los elementos intersecantes de cada capa a partir de su FeatureCollection 
                 * con el estilo apropiado de una propiedad extendida de la layer. Si no existe 
                 * se utiliza su estilo por defecto, Siempre debe haber un estilo por cada capa.
                 */
				
                /** FEATURE CON LA GEOMETRIA MAS PROXIMA AL PUNTO PULSADO */  
                Feature featureParaInfo = null;
                
				
                // CALCULAMOS LAs geometrias de las capas dadas para ver si existe y es POLIGONAL
				Set geometriesColumns = layer.getCapasVectoriales();
				if(geometriesColumns!=null){
					Iterator iter = geometriesColumns.iterator();
					while(iter.hasNext()){
						// Each geometry column repeats the lookup for the same layer. A later
						// column that finds a feature replaces the earlier entry in the map.
						Geometry_Column geomColumn = (Geometry_Column)iter.next();
						// la geometria es cualquiera menos un poligono
						if((!geomColumn.getGeometry_type().getNombre().equals("POLYGON")) 
								&& (!geomColumn.getGeometry_type().getNombre().equals("MULTIPOLYGON"))){
							// CALCULA UNO DE LOS CANDIDATOS Y LO GUARDA
							featureParaInfo = calculaFeatureParaInfo(worldCoord, layer, vista,false);
							
						}else{
							// La geometria es un poligono						
							// CALCULA UNO DE LOS CANDIDATOS O NO Y LO GUARDA
							featureParaInfo = calculaFeatureParaInfo(worldCoord, layer, vista,true);
						}
						// Only non-null features are stored, so a layer with no entry means
						// nothing was found.
						if(featureParaInfo!=null){
							// Introducimos el feature para info calculado para esa capa
							feature_LayerMap.put(layer, featureParaInfo);			
						}
							
					}
				}
			}
			
			LOGGER.info("Procesando la respuesta");
			
			// When no layer found anything, a single message replaces the per-layer rows.
			if(feature_LayerMap.size()>0){
				
				// Para cada layer, si hay info para la capa la ponemos y NO hay info para la capa ponemos que no hay... controlando en la siguiente iteración
				// el cambio de capa (cuando en la capa anterior no haya habido info "No hay información en la capa" aparecera
				// al final de la información de la capa anterior si no controlamos el cambio de capa.
				
		        // para cada nombre de capa solicitada
                Iterator itLayers = layers.iterator();
				// The output follows the order of the requested layers, not the map order.
				while(itLayers.hasNext()){
					Layer layer = (Layer)itLayers.next();
					
					
					LOGGER.info(new StringBuffer("Procesando la layer ").append(layer.getNombre()).toString());

					// si existe una info para esa capa concreta... montamos los datos
					if(feature_LayerMap.containsKey(layer)){
						
						LOGGER.info("Layer encontrada");
					
						Feature feature = (Feature)feature_LayerMap.get(layer);
						if(feature!=null){
							LOGGER.info("Layer con elemento encontrado");
							
							/* Nombre de la capa */
							resultado = new StringBuffer(resultado).append("<tr><td align='left' colspan='2'>").toString();				
	                        resultado = new StringBuffer(resultado).append("<span class='menu'><font size='2' face='Verdana'><B>")
																			 .append("<img src='").append(contextoPet)
																			 .append("/imagenes/simbolos/").append(layer.getNombre())
																			 .append(".gif' valign='absmiddle'/>&nbsp;").append(layer.getPublicName())
																			 .append("</B></font></span>").toString();
	                        
	                        resultado = new StringBuffer(resultado).append("</td>").toString(); 
	                        
	                        /* Iteramos por atributos para cada feature: */ 
	                        // Obtenemos la collection de atributos y la recorremos para obtener el atributo
	                        // para esta feature y luego obtenemos su valor
							Collection col = layer.getAtributosConsultables();
							Iterator itCollection = col.iterator();

							//Montamos el resultado:
							resultado = new StringBuffer(resultado).append("<tr><td width='6%'>&nbsp;</td><td align='left'>").toString();
							//Recorremos los atributos consultables
							while(itCollection.hasNext()){
								// A failing attribute is logged and skipped so the remaining
								// attributes are still written.
								try{
									LayerAttribute atributo = (LayerAttribute)itCollection.next();
									// obtenemos el valor del atributo en esta Feature
									Object atributteValue = feature.getAttribute(atributo.getNombre());
									
									// Attributes whose value is null in this feature are left out
									// of the output.
									if((atributo!=null) && (atributteValue!=null)){
										
										/* Todos los valores un mismo nodo */
										resultado = new StringBuffer(resultado).append("<img src='").append(contextoPet)
						                                                                 .append("/imagenes/flecha.gif' valign='absmiddle'/>&nbsp;")
									                                                     .append("<font size='1' face='Verdana'><B>")
						                                                                 .append(atributo.getNombrePublico()).append("</B> = ")
						                                                                 .append(atributteValue.toString())
							                                                             .append("</font><br>").toString();
																			
									}
								}catch(Exception ex2){
									LOGGER.error("",ex2);
								}
							}
							
							resultado = new StringBuffer(resultado).append("</td></tr>").toString();
						}else{
							LOGGER.info("Layer sin elementos encontrados");
							
							// la capa no contiene información
							resultado = new StringBuffer(resultado).append("<tr><td colspan='2'>").toString();
							resultado = new StringBuffer(resultado).append("<span class='menu' align='center'><font size='1' face='Verdana'>")
							            											 .append("<img src='").append(contextoPet)
																			         .append("/imagenes/simbolos/").append(layer.getNombre())
										                                             .append(".gif' valign='absmiddle'/>&nbsp;")
																		             .append("<B>La capa ").append(layer.getPublicName())
																					 .append(" no contiene informaci\u00f3n<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;en el punto seleccionado. </font></span>")
																					 .append("</B></td>").toString();
						}
						
					}else{
						LOGGER.info("Layer NO encontrada");
										
					}

				}

			}else{
				// No hay info sobre ninguna capa
				LOGGER.warn("No se ha encontrado informacion para ninguna capa");
				resultado = new StringBuffer(resultado).append("<tr><td colspan='2' align='center'>").toString();
				resultado = new StringBuffer(resultado).append("<span class='menu' align='left'><font size='1' face='Verdana'><B>")
																           .append("El punto seleccionado no contiene informaci\u00f3n. </font></span></B></td>").toString();
			}
			
			}else{
				String mensaje = "<tr><td  colspan='2'><span class='menu' align='center'><font size='1' face='Verdana'>" +
		                         "Ninguna capa es consultable para la escala actual. " +
		                         "</font></span></td></tr>";
				if(isSession){
					resultados = new Object[1];
					resultados[0] = mensaje;
					return resultados;
				}
				
				sendResponse(response,mensaje);
			}
			
			// Cerramos la tabla
			resultado = new StringBuffer(resultado).append("</table>").toString();
			
			// Enviamos los resultados
			LOGGER.debug(new StringBuffer("Enviamos el resultado ").append(resultado).toString());
			
			if(isSession){
				resultados = new Object[1];
				resultados[0] = resultado;
				return resultados;
			}
			
			sendResponse(response,resultado);
		}catch (NoninvertibleTransformException ex1) {
			LOGGER.error(ex1);
			
			String mensaje = "<tr colspan='2'><td><span class='menu' align='center'><font size='1' face='Verdana'>" +
					         "Se ha producido un error en la identificaci\u00f3n de elementos. " +
							 "</font></span></td></tr>";
			if(isSession){
				resultados = new Object[1];
				resultados[0] = mensaje;
				return resultados;
			}else{
			    sendResponse(response,mensaje);
			}
		}catch (Exception ex) {
			LOGGER.error(ex);
			
			String mensaje = "<tr colspan='2'><td><span class='menu' align='center'><font size='1' face='Verdana'>" +
					         "Se ha producido un error en la identificaci\u00f3n de elementos. " +
							 "</font></span></td></tr>";
			
			if(isSession){
				resultados = new Object[1];
				resultados[0] = mensaje;
				return resultados;
			}
			sendResponse(response,mensaje);
		}
		
		return resultados;
		
	}
	
	/**
	 * Envía la información al cliente
	 *
	 * @param response ResponseDataIF
	 * @param respuesta String
	 */
	private void sendResponse(ResponseDataIF response,String respuesta){
		
		ServletOutputStream out = null;
		
		try {
			// Errors are only logged. The stream is closed in every case, so this command writes
			// only one response.
			out = (ServletOutputStream) response.getOutputStream();
			response.setContentType("text/plain");
			out.print(respuesta);

		}catch (IOException ex2) {
			LOGGER.error(ex2);
		}finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex3) {
					LOGGER.error(ex3);
				}
			}
		}
		
	}
	
	
	/**
	 * Calcula la distancia de un feature a un punto (parámetro tipo Coordinate) </p> 
	 * @param f Feature
	 * @param c Coordinate
	 * @return double
	 */
	private double distancia(Feature f, Coordinate c) {
		double d = 0.0;
		GeometryFactory gf = new GeometryFactory();
		com.vividsolutions.jts.geom.Point p = gf.createPoint(c);
		// JTS distance is zero when the point lies on or inside the geometry.
		d = f.getGeometry().distance(p); 
		return d;
	}	
	
	/**
	 * Calcula intersección layer-envelope </p>
	 *
	 * @param layer Layer
	 * @param zoomActual Envelope
	 * @param envelopeIdentify Envelope
	 * @return Set
	 */
	@SuppressWarnings("unchecked")
	private  Set intersectingFeatures(Layer layer, Envelope zoomActual, Envelope envelopeIdentify){
		
		HashSet intersectingFeatures = new HashSet();;
		
		try{
			// Si se pide un estilo la obtenemos, si no tomamos el primero definido para la layer en la BD.
			if(layer!= null && layer.getStyles()!=null && !layer.getStyles().isEmpty()){
				
				FeatureTypeStyle estilo ;
				// Only the layer's first style is considered. If its name appears anywhere in the
				// requested styles string, the user context's style of that name is used instead.
				String styleName =  ((FeatureTypeStyle)layer.getStyles().iterator().next()).getName();
				
				if(styles!=null && styles.indexOf(styleName)>=0){
					LOGGER.warn(new StringBuffer("FILTRADO: La capa ").append(layer.getNombre())
											.append(" con estilo ").append(styleName).toString());
					
					estilo = (FeatureTypeStyle)contextoUsuario.getFeatureTypeStyles().get(styleName);	
				}else{
					estilo = (FeatureTypeStyle)layer.getStyles().iterator().next();	
				}
					
				/* La collection Features asociada a la propiedad Features de la layer */
	            FeatureCollection fc = layer.getFeatureCollection();
	            
				// Toma la definicion que mas se ajuste al estilo pedido
				// SOLO DEBERIA HABER UNA !!!!!!!
				if(estilo.getRules()!=null){
					for (Iterator itRules = estilo.getRules().iterator(); itRules.hasNext();) {
                        
						SLDRule rule = (SLDRule)itRules.next();
						
						// Only rules valid for the current view's scale take part, so the same
						// click can match different features at different zooms.
						if(rule.checkScale(zoomActual)){

							// Los filters del estilo
							Filter filter = rule.getFilter();
							String sqlFilter = rule.getSqlFilter();

							/* Obtenemos el conjunto de Features correspondientes al filtro y el BBOX especificado. 
							 * Debería ser un solo feature */
							Feature[] features = fc.getByExpresion(filter,sqlFilter,envelopeIdentify);
							if(features != null && features.length > 0){
								for(int k = 0 ; k<features.length ; k++){
									Feature feature = features[k];
									
									GeometryFactory gf = new GeometryFactory();
									Geometry geometryEnvelopeIdentify = gf.toGeometry(envelopeIdentify);
									List listaFeatures = new ArrayList();
									listaFeatures.add(feature);
									List listaFeaturesInterceptadas = interceptedFeatures(geometryEnvelopeIdentify, listaFeatures);
									if(listaFeaturesInterceptadas.size()>0){
										intersectingFeatures.add(listaFeaturesInterceptadas.get(0));		
									}
										
								}

							}
						}
					}

				}
							
			}
		
		}catch(Exception ex){
			// Any failure here makes the layer look like it has no feature at the click.
			LOGGER.error(ex);
			return new HashSet();
		}
		return intersectingFeatures;
	}
	

	/**
	 *   Calcula interseccion de un feature con un FeatureCollection
	 *  
	 * @param container Geometry
	 * @param candidateFeatures List
	 * @return List
	 */
	public List interceptedFeatures(Geometry container, List candidateFeatures) {
		// Returns a new list in candidate order. The input list is not modified.
		List containedFeatures = new ArrayList();
		for (Iterator i = candidateFeatures.iterator(); i.hasNext();) {
			Feature feature = (Feature) i.next();
			if (container.intersects(feature.getGeometry())) {
				containedFeatures.add(feature);
			}
		}
		return containedFeatures;
	}
	
	/**
	 * Calcula un buffer cuadrado alrededor de un punto, proporcional al ancho del mundo visible.</p>
	 *
	 * @param coord Coordinate
	 * @return Envelope
	 * @throws NoninvertibleTransformException
	 */
	protected Envelope calculaBuffer(Coordinate coord) throws NoninvertibleTransformException {
		
		// The envelope grows equally in x and y from the clicked coordinate.
		double minX = coord.x;
		double maxX = coord.x;
		double minY = coord.y;;
		double maxY = coord.y;;
		
		double bufferPantalla = FACTOR_IDENTIFY*anchoPantalla; // fracción de la pantalla en pixels
		// The half-side of the box is 1% of the visible world width. Example: world width 2000
		// gives 20, so the box is 40x40 centred on the click.
		double bufferWorld = contextoUsuario.getWidthWorld()*FACTOR_IDENTIFY;

		minX = minX - bufferWorld;
		maxX = maxX + bufferWorld;
		minY = minY - bufferWorld;
		maxY = maxY + bufferWorld;

		return new Envelope(minX, maxX, minY, maxY);
	}
	
	
	/**
	 * Calcula el Feature más indicado para mostrar información</p>
	 *
	 * @param worldCoord Coordinate
	 * @param layer Layer
	 * @param vista Envelope
	 * @param isLayerPolygon boolean
	 * @return Feature
	 * @throws NoninvertibleTransformException
	 */
	private Feature calculaFeatureParaInfo(Coordinate worldCoord, Layer layer, Envelope vista, boolean isLayerPolygon) 
	throws NoninvertibleTransformException{
		
        /** FEATURE CON LA GEOMETRIA MAS PROXIMA AL PUNTO PULSADO */  
        Feature featureParaInfo = null;
                                		
		/** COJO UNO DE LOS CANDIDATOS */
		if(isLayerPolygon){
			// Creamos un envelope cuadrado de lado 1 a partir del punto pulsado
			Envelope envelopePunto = new Envelope(worldCoord.x, worldCoord.x+1, worldCoord.y, worldCoord.y+1);
			
			// Polygon layers are probed with a box of side 1 in map units, placed with the click
			// at its lower-left corner, so only features at the clicked spot match.
			Set intersectingFeatures = intersectingFeatures(layer,vista,envelopePunto);
			
			// Si ha encontrado intersectantes cogemos el primero, debería de haber solo uno para esta capa				                		
			if (intersectingFeatures.isEmpty() || intersectingFeatures.size() == 0) {
				// si es una layer de geometria cerrada y no hay elementos
				// cae padre
			} else {
				// recojo su primera parcela 
				Iterator iter = intersectingFeatures.iterator();
				// The set is a HashSet, so when several polygons overlap the click, which one is
				// returned is not defined.
				featureParaInfo = (Feature) iter.next();
			}
		}else{
			// la layer no es de poligonos
			
			// creamos un buffer cuadrado alrededor del punto
			Envelope envelopeConBuffer = null;
			
			// Calculamos un buffer alrededor de cada punto
			envelopeConBuffer = calculaBuffer(worldCoord);
			
			// Miro en teoria solo habrá uno dentro
			Set intersectingFeatures = intersectingFeatures(layer,vista,envelopeConBuffer);
			// Si ha encontrado intersectantes cogemos el que caiga más cerca del punto pulsado
			if (!intersectingFeatures.isEmpty() && intersectingFeatures.size() != 0) {
				// cogemos el más cercano del conjunto
				Set featuresMasCercanos = new HashSet();
				double distanciaMinima = Double.MAX_VALUE;
				Iterator iter = intersectingFeatures.iterator();
				while(iter.hasNext()){
					Feature feature = (Feature)iter.next();
					// Miramos la distancia
                    double dist = distancia(feature,worldCoord);
					// Strict less-than keeps the first of equal distances, and that first one
					// depends on HashSet order. The result stays null when the set is empty.
					if(dist < distanciaMinima){
						distanciaMinima = dist;
						featureParaInfo = feature;
					}
				}
				
			} else {
				// podemos no generar respuesta
			}
		}
		return featureParaInfo;		
	}	
	

	/*
	 * Calcula las coordenadas  pinchadas a partir de la x y la y
	 * 
	 */
	private Coordinate pix2world(Envelope env, int w, int h, int x, int y ){
		Coordinate c = new Coordinate();
		// Pixel to world: x scales from the left edge, y is flipped because screen rows grow
		// downward. Example: view 0..1000 by 0..800, image 500x400, click (250,100) gives
		// x=0+2*250=500, y=0+2*(400-100)=600. A width or height of zero yields infinite or NaN
		// coordinates, not an exception.
		c.x = env.getMinX() + (env.getWidth()  / w) * x;
		c.y = env.getMinY() + (env.getHeight() / h) * (h-y);
		c.z = 0.0;
		return c;
	}	
	
}
