package org.obnenia.sig.core.renderer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

/**
 * Renderiza las distintas geometrias usando Java2D.
 */
public class GeometryFillRenderer
{
	static Class multiPolygonClassCache;
	static Class polygonClassCache;
	static Class geometryCollectionClassCache;
	
    public static void dibujaGeometriaFill(Graphics2D g, Geometry geometry,
        Envelope zoom, Geometry zoomGeom, double origenx, double origeny,
        double altoImpresion, double anchoImpresion, double f) 
    {
        /* el objeto es un MultiPolygon */
        Class geometryClass = geometry.getClass();
        
        Class multiPolygonClass = multiPolygonClassCache;
        if(multiPolygonClass == null){
        	try{
        		multiPolygonClass = Class.forName("com.vividsolutions.jts.geom.MultiPolygon");
        	}catch(ClassNotFoundException e){
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        	multiPolygonClassCache = multiPolygonClass;
        }
        if (geometryClass.equals(multiPolygonClass)) {
            dibujaMultiPolygonFill(g, (MultiPolygon) geometry, zoom, zoomGeom,
                origenx, origeny, altoImpresion, anchoImpresion, f);
        }
         else {
            /* el objeto es un Polygon */
            Class geometryClassForPolygon = geometry.getClass();
            
            Class polygonClass = polygonClassCache;
            if(polygonClass == null){
            	try{
            		polygonClass = Class.forName("com.vividsolutions.jts.geom.Polygon");
            	}catch(ClassNotFoundException e){
            		throw new NoClassDefFoundError(e.getMessage());
            	}
            	polygonClassCache = polygonClass;
            }
            if (geometryClassForPolygon.equals(polygonClass)) {
                dibujaPolygonFill(g, (Polygon) geometry, zoom, zoomGeom,
                    origenx, origeny, altoImpresion, anchoImpresion, f);
            }
             else {
                /* el objeto es un GeometryCollection */
                Class geometryClassForCollection = geometry.getClass();
                
                Class geometryCollectionClass = geometryCollectionClassCache;
                if(geometryCollectionClass == null){
                	try{
                		geometryCollectionClass = Class
										.forName("com.vividsolutions.jts.geom.GeometryCollection");
                	}catch(ClassNotFoundException e){
                		throw new NoClassDefFoundError(e.getMessage());
                	}
                	geometryCollectionClassCache = geometryCollectionClass;
                }
                if (geometryClassForCollection.equals(geometryCollectionClass)) {
                    dibujaGeometryCollectionFill(g,
                        (GeometryCollection) geometry, zoom, zoomGeom, origenx,
                        origeny, altoImpresion, anchoImpresion, f);
                }
                 else {
                    /* el resto de geometrias se dibujan sin relleno */
                    GeometryRenderer.dibujaGeometria(g, geometry, zoom,
                        zoomGeom, f, origenx, origeny, altoImpresion,
                        anchoImpresion);
                }
            }
        }
    }

    /**
     * Funcion que se encarga del rendereo del GeometryCollection. En este tipo de geometría
     * hay que ir utilizando recursivamente el método dibujaGeometriaFill(...)
     *
     * @param g Objeto <code>Graphics2D</code> utilizado para renderear la geometria
     * @param gc Geometría de tipo GeometryCollection
     * @param zoom Objeto Envelope con las coordenadas de la vista
     * @param origenx Posicion x de la imagen resultante
     * @param origeny Posicion y de la imagen resultante
     * @param altoImpresion Alto de la imagen
     * @param anchoImpresion Ancho de la image
     * @param f Factor de zoom aplicado a la imagen
     *
     *
     */
    private static void dibujaGeometryCollectionFill(Graphics2D g,
        GeometryCollection gc, Envelope zoom, Geometry zoomGeom, double origenx, double origeny,
        double altoImpresion, double anchoImpresion, double f) 
    {
        int n = gc.getNumGeometries();

        for (int i = 0; i < n; i++) {
            Geometry l = gc.getGeometryN(i);
            dibujaGeometriaFill(g, l, zoom, zoomGeom, origenx, origeny,
                altoImpresion, anchoImpresion, f);
        }
    }

    /**
     * Función que se encarga del rendereo de un MultiPolygon. En este tipo de geometría
     * hay que ir utilizando en método asociado al tipo Polygon
     *
     * @param g Objeto <code>Graphics2D</code> utilizado para renderear la geometria
     * @param mp Geometría de tipo MultiPolygon
     * @param zoom Objeto Envelope con las coordenadas de la vista
     * @param origenx Posicion x de la imagen resultante
     * @param origeny Posicion y de la imagen resultante
     * @param altoImpresion Alto de la imagen
     * @param anchoImpresion Ancho de la image
     * @param f Factor de zoom aplicado a la imagen
     *
     *
     */
    private static void dibujaMultiPolygonFill(Graphics2D g, MultiPolygon mp,
        Envelope zoom, Geometry zoomGeom, double origenx, double origeny,
        double altoImpresion, double anchoImpresion, double f) 
    {
        int n = mp.getNumGeometries();

        for (int i = 0; i < n; i++) {
            Geometry geo = mp.getGeometryN(i);
            Class geometryClass = geo.getClass();
            
            Class polygonClass = polygonClassCache;
            if(polygonClass == null){
            	try{
            		polygonClass = Class.forName("com.vividsolutions.jts.geom.Polygon");
            	}catch(ClassNotFoundException e){
            		throw new NoClassDefFoundError(e.getMessage());
            	}
            	polygonClassCache = polygonClass;
            }
            if (geometryClass.equals(polygonClass)) {
                dibujaPolygonFill(g, (Polygon) geo, zoom, zoomGeom, origenx,
                    origeny, altoImpresion, anchoImpresion, f);
            }
        }
    }

    /**
     * Función que se encarga del rendereo de un Polygon
     *
     * @param g Objeto <code>Graphics2D</code> utilizado para renderear la geometria
     * @param p Objeto Polygon
     * @param zoom Objeto Envelope con las coordenadas de la vista
     * @param origenx Posicion x de la imagen resultante
     * @param origeny Posicion y de la imagen resultante
     * @param altoImpresion Alto de la imagen
     * @param anchoImpresion Ancho de la image
     * @param f Factor de zoom aplicado a la imagen
     *
     *
     */
    private static void dibujaPolygonFill(Graphics2D g, Polygon p,
        Envelope zoom, Geometry zoomGeom, double origenx, double origeny,
        double altoImpresion, double anchoImpresion, double f) 
    {
        LineString ls = p.getExteriorRing();
        Coordinate[] c = ls.getCoordinates();
        float x[] = new float[c.length];
        float y[] = new float[c.length];

        GeneralPath polygon = new GeneralPath();

        // construimos el contorno exterior en coordenadas de la imagen
        for (int j = 0; j < c.length; j++) {
            Coordinate aux = transformaCoordenadaAmpliando(zoom, f, c[j]);
            x[j] = (float) (aux.x + origenx);
            y[j] = (float) (altoImpresion + origeny - aux.y);

            if (j == 0) {
                polygon.moveTo(x[j], y[j]);
            }
             else {
                polygon.lineTo(x[j], y[j]);
            }
        }

       
        Area area = new Area(polygon);
    	
 
        int n = p.getNumInteriorRing();

        // restamos los huecos interiores al area exterior
        for (int i = 0; i < n; i++) {
            ls = p.getInteriorRingN(i);
            c = ls.getCoordinates();
            x = new float[c.length];
            y = new float[c.length];
            GeneralPath interiorPath = new GeneralPath();

            for (int j = 0; j < c.length; j++) {
                Coordinate aux = transformaCoordenadaAmpliando(zoom, f, c[j]);
                x[j] = (float) (aux.x + origenx);
                y[j] = (float) (altoImpresion + origeny - aux.y);

                if (j == 0) {
                    interiorPath.moveTo(x[j], y[j]);
                }
                 else {
                    interiorPath.lineTo(x[j], y[j]);
                }
            }
            
            Area interiorArea = new Area( interiorPath);
            area.subtract(interiorArea);
        }
        
        g.fill(area);
    }

    /**
     * Método utilizado para transformar las coordenadas de la geometria al nuevo mapa
     * al cual se le ha aplicado un factor de zoom.
     *
     * @param zoom Objeto Envelope con las coordenadas de la vista
     * @param f Factor de zoom aplicado
     * @param cord Coordenada a transformar
     *
     * @returns Coordinate transformada a las coordenadas del nuevo mapa
     */
    public static Coordinate transformaCoordenadaAmpliando(Envelope zoom,
        double f, Coordinate cord) 
    {
        Coordinate c = new Coordinate();
        double x = cord.x - zoom.getMinX();
        double y = cord.y - zoom.getMinY();
        x = x * f;
        y = y * f;
        c.x = x;
        c.y = y;

        return c;
    }
}
