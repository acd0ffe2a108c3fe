/*
 * Turns JTS geometries into Java2D outline drawing on a Graphics2D. dibujaGeometria picks a helper
 * by the geometry's exact runtime class, and the collection helpers loop back through it for their
 * members. Line strings, including polygon holes, are first clipped against zoomGeom, and a
 * clipped piece is sent back through dibujaGeometria. Every coordinate passes through
 * transformaCoordenadaAmpliando, which shifts it by the zoom envelope's minimum corner and scales
 * it by f. The result is then offset by origenx and flipped vertically as altoImpresion+origeny-y,
 * because screen y grows downward. The static Class fields are shared state, filled on first use
 * and reused by every later call.
 */
package org.obnenia.sig.core.renderer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class GeometryRenderer {
    
    /**
     * Each cache starts null and is filled by Class.forName on the first lookup of that type; null
     * only means "not looked up yet".
     */
    static Class multiPolygonClassCache;
    static Class polygonClassCache;
    static Class lineStringClassCache;
    static Class pointClassCache;
    static Class multiLineStringClassCache;
    static Class geometryCollectionClassCache;
    
    /**
     * zoom supplies the map-unit origin, f is the map-unit-to-pixel scale, and zoomGeom is the
     * shape that line strings are clipped against; all are handed unchanged to each helper.
     */
    public static void dibujaGeometria(Graphics2D g,Geometry geometry,Envelope zoom,Geometry zoomGeom,double f,double origenx,double origeny,double altoImpresion,double anchoImpresion) {
			//detectando tipo de geometria
			Class geometryClass=geometry.getClass();
			
			Class multiPolygonClass=multiPolygonClassCache;
			if (multiPolygonClass==null) {
				try {
					multiPolygonClass=Class.forName("com.vividsolutions.jts.geom.MultiPolygon");
				} catch (ClassNotFoundException e) {
					// A missing JTS class is rethrown as an unchecked error, so callers never see
					// a checked exception.
					throw new NoClassDefFoundError(e.getMessage());
				}
				multiPolygonClassCache=multiPolygonClass;
			}
			
			// The match uses equals on the Class, not instanceof, so only the exact type matches
			// and a subclass falls through to the next test.
			if (geometryClass.equals(multiPolygonClass)) {
			    dibujaMultiPolygon(g, (MultiPolygon)geometry, f, origenx, origeny, altoImpresion, anchoImpresion,zoom,zoomGeom);
			} else {
				Class geometryClassForPolygon=geometry.getClass();
				Class polygonClass=polygonClassCache;
				if (polygonClass==null) {
					try {
						polygonClass=Class.forName("com.vividsolutions.jts.geom.Polygon");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					polygonClassCache=polygonClass;
				}
				if (geometryClassForPolygon.equals(polygonClass)) {
					dibujaPolygon(g, (Polygon)geometry, f, altoImpresion, anchoImpresion, origenx, origeny,zoom,zoomGeom);
				} else {
					Class geometryClassForLine=geometry.getClass();
					Class lineStringClass=lineStringClassCache;
					if (lineStringClass==null) {
						try {
							lineStringClass=Class.forName("com.vividsolutions.jts.geom.LineString");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						lineStringClassCache=lineStringClass;
					}
					if (geometryClassForLine.equals(lineStringClass)) {
					    dibujaLineString(g, (LineString)geometry,zoom,zoomGeom,origenx, origeny, altoImpresion, anchoImpresion,f);
					} else {
						Class geometryClassForPoint=geometry.getClass();
						Class pointClass=pointClassCache;
						if (pointClass==null) {
							try {
								pointClass=Class.forName("com.vividsolutions.jts.geom.Point");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}
							pointClassCache=pointClass;
						}
						if (geometryClassForPoint.equals(pointClass)) {
					        dibujaPoint(g, (Point)geometry,zoom,f, origenx, origeny, altoImpresion);
						} else {
							Class geometryClassForMultiLine=geometry.getClass();
							Class multiLineStringClass=multiLineStringClassCache;
							if (multiLineStringClass==null) {
								try {
									multiLineStringClass=Class.forName("com.vividsolutions.jts.geom.MultiLineString");
								} catch (ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}
								multiLineStringClassCache=multiLineStringClass;
							}
							if (geometryClassForMultiLine.equals(multiLineStringClass)) {
							    dibujaMultiLineString(g, (MultiLineString)geometry,zoom,zoomGeom, origenx, origeny, anchoImpresion, altoImpresion,f);
							} else {
								Class geometryClassForCollection=geometry.getClass();
								Class geometryCollectionClass=geometryCollectionClassCache;
								if (geometryCollectionClass==null) {
									try {
										geometryCollectionClass=Class.forName("com.vividsolutions.jts.geom.GeometryCollection");
									} catch (ClassNotFoundException e) {
										throw new NoClassDefFoundError(e.getMessage());
									}
									geometryCollectionClassCache=geometryCollectionClass;
								}
								// No else follows: a geometry that matches none of the six classes
								// is skipped and draws nothing.
								if (geometryClassForCollection.equals(geometryCollectionClass)) {
								    dibujaGeometryCollection(g, (GeometryCollection)geometry,zoom,zoomGeom, origenx, origeny, altoImpresion, anchoImpresion,f);
								}
							}
						}
					}
				}
			}
    }
    
    
    /**
     * Only members whose class is exactly Polygon are drawn; any other member is skipped.
     */
    private static void dibujaMultiPolygon(Graphics2D g,MultiPolygon mp,double f,double origenx,double origeny,double altoImpresion,double anchoImpresion,Envelope zoom,Geometry zoomGeom) {
		int n=mp.getNumGeometries();
		for (int i=0;i<n;i++) {
		    Geometry geo=mp.getGeometryN(i);
			Class geoClass=geo.getClass();
			Class polygonClass=polygonClassCache;
			if (polygonClass==null) {
				try {
					polygonClass=Class.forName("com.vividsolutions.jts.geom.Polygon");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				polygonClassCache=polygonClass;
			}
			if (geoClass.equals(polygonClass)) {
			    dibujaPolygon(g,(Polygon)geo,f,altoImpresion,anchoImpresion,origenx,origeny,zoom,zoomGeom);
			}
		}
    }

    private static void dibujaGeometryCollection(Graphics2D g,GeometryCollection gc,Envelope zoom,Geometry zoomGeom,double origenx,double origeny,double altoImpresion,double anchoImpresion,double f) {
		int n=gc.getNumGeometries();
		for (int i=0;i<n;i++) {
		    Geometry l=gc.getGeometryN(i);
		    // Each member goes back through the full dispatcher, so nested collections and mixed
		    // member types are handled recursively.
		    dibujaGeometria(g,l,zoom,zoomGeom,f,origenx,origeny,altoImpresion,anchoImpresion);
		}
    }
    
    private static void dibujaLineSegment(Graphics2D g,LineSegment ls,double origenx,double origeny,double altoImpresion,Envelope zoom,float f) {
		// The casts to int below truncate the scaled coordinates toward zero instead of rounding
		// them.
		Coordinate p1=transformaCoordenadaAmpliando(zoom,f,ls.getCoordinate(0));
	    Coordinate p2=transformaCoordenadaAmpliando(zoom,f,ls.getCoordinate(1));
		g.drawLine((int)(origenx+p1.x),(int)(altoImpresion+origeny-p1.y),(int)(origenx+p2.x),(int)(altoImpresion+origeny-p2.y));
    }
    
    private static void dibujaMultiLineString(Graphics2D g,MultiLineString mls,Envelope zoom,Geometry zoomGeom,double origenx,double origeny,double anchoImpresion,double altoImpresion,double f) {
		int n=mls.getNumGeometries();
		for (int i=0;i<n;i++) {
		    // The cast relies on every member of the MultiLineString being a LineString.
		    LineString l=(LineString)mls.getGeometryN(i);
		    dibujaLineString(g,l,zoom,zoomGeom,origenx,origeny,altoImpresion,anchoImpresion,f);
		}
    }
    
    
    /**
     * The exterior ring is built into a single path and stroked without clipping against zoomGeom;
     * only the interior rings go through the clipping in dibujaLineString.
     */
    private static void dibujaPolygon(Graphics2D g,Polygon p,double f,double altoImpresion,double anchoImpresion,double origenx,double origeny,Envelope zoom,Geometry zoomGeom) {
	    LineString ls=p.getExteriorRing();
			Coordinate[] c=ls.getCoordinates();
			float[]x=new float[c.length];
			float[]y=new float[c.length];
			GeneralPath polygon=new GeneralPath();
			for (int j=0;j<c.length;j++) {
				Coordinate aux=transformaCoordenadaAmpliando(zoom,f,c[j]);
				x[j]=(float)((aux.x+origenx));
				// For example, with altoImpresion 500, origeny 10 and a scaled y of 30, the screen
				// y is 500+10-30 = 480.
				y[j]=(float)(altoImpresion+origeny-aux.y);
				if (j==0) {
					polygon.moveTo(x[j],y[j]);
				} else {
					polygon.lineTo(x[j],y[j]);
				}
				
			}
			// The path is drawn, never filled, so only the outline appears.
			g.draw(polygon);
			int n=p.getNumInteriorRing();
			for (int i=0;i<n;i++) {
			    ls=p.getInteriorRingN(i);
			    // Holes are passed to dibujaLineString, so unlike the exterior ring they are
			    // clipped to zoomGeom.
			    dibujaLineString(g,ls,zoom,zoomGeom,origenx,origeny,altoImpresion,anchoImpresion,f);
			}
    }
    
    private static void dibujaLineString(Graphics2D g,LineString p,Envelope zoom, Geometry zoomGeom, double origenx,double origeny,double altoImpresion,double anchoImpresion,double f) {
		    // When zoomGeom fully contains the line, the costly intersection is skipped and
		    // recorte stays null, meaning "draw as is".
		    Geometry recorte=zoomGeom.contains(p)?null:zoomGeom.intersection(p);
		    // The line is drawn unchanged when it needs no clipping, or when the intersection gave
		    // back the same geometry.
		    if (recorte==null || recorte.equals(p)) {
		    Coordinate[] coord=p.getCoordinates();
		    // Fewer than two coordinates cannot form a visible segment, so nothing is drawn.
		    if (coord.length<2) return;
		    GeneralPath path=new GeneralPath();
		    for (int i=0;i<coord.length;i++) {
		        Coordinate p2=coord[i];
			    p2=transformaCoordenadaAmpliando(zoom,f,p2);
		        if (i==0) {
		        	path.moveTo((float)(p2.x+origenx),(float)(altoImpresion-p2.y+origeny));
		        } else {
		        	path.lineTo((float)(p2.x+origenx),(float)(altoImpresion-p2.y+origeny));
		        }
		    }
		    g.draw(path);
		    
		    } else {
		        //hay que clipear
		        dibujaGeometria(g,recorte, zoom,zoomGeom,f, origenx, origeny, altoImpresion, anchoImpresion);
		    }
		    
    }
    
    private static void dibujaPoint(Graphics2D g,Point p,Envelope zoom,double f,double origenx,double origeny,double altoImpresion) {
	    Coordinate p1=transformaCoordenadaAmpliando(zoom,f,p.getCoordinate());
	    // This fills a 3x3 pixel square whose top-left corner is one pixel left of and above the
	    // point, which centres the square on the point.
	    g.fillRect((int)(origenx+p1.x-1),(int)(altoImpresion+origeny-p1.y)-1,3,3);
    }

    /**
     * The result is a new Coordinate, and the input is left unchanged. For example, with a zoom
     * minimum of (100,200), f = 0.5 and the coordinate (140,260), the result is ((140-100)*0.5,
     * (260-200)*0.5) = (20,30).
     */
    public static Coordinate transformaCoordenadaAmpliando(Envelope zoom,double f,Coordinate cord) {
	    Coordinate c=new Coordinate();
	    double x=cord.x-zoom.getMinX();
	    double y=cord.y-zoom.getMinY();
	    x*=f;
	    y*=f;
	    c.x=x;
	    c.y=y;
	    return c;
    }
}
