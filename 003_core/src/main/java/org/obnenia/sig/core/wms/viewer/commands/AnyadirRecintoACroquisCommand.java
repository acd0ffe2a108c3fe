/*
 * Adds the user's selected feature, taken from the FEATURE_SELECCIONADO session value, to the
 * user's own copy of the PARCELA_CROQUIS_AUX layer. It merges the feature with the sketch already
 * there when the two share more than a single point. execute makes sure the user holds a cloned
 * copy of that layer, then calls añadeRecintoCroquisLayer, which rebuilds the layer as one feature
 * and reports whether the new piece was contiguous. On success execute calls
 * cruzarCroquisConRecintosSIGPAC, asks for a map reload and stores the resulting maps, the clone
 * and the total area in the session; otherwise it only sets the NO_CONTIGUO_ANYADIR_RECINTO flag.
 */
package org.obnenia.sig.core.wms.viewer.commands;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jump.feature.Feature;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.AbstractCatalog;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.mapServer.context.MapServerContext;
import org.obnenia.sig.core.servlet.ContextDataIF;
import org.obnenia.sig.core.servlet.ResponseDataIF;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.ServletCommand;
import org.obnenia.sig.core.servlet.SessionDataIF;
import org.obnenia.sig.core.wms.context.WebApplicationContext;
import org.obnenia.sig.core.wms.users.GISUserContext;

public class AnyadirRecintoACroquisCommand extends ServletCommand
{

    /**
     * Assigned once in the static block at the end of the class.
     */
    private static final Logger LOGGER;
    /**
     * Per-request state: execute overwrites these fields on each call, and
     * añadeRecintoCroquisLayer reads contexto, mapServerContext, webAppContext and
     * parcelaCroquisClonada from here rather than from parameters, so it only works after execute
     * has set them.
     */
    GISUserContext contexto;
    ContextDataIF contextDataIF;
    String claveFeature;
    Feature featureAAñadir;
    MapServerContext mapServerContext;
    AbstractCatalog WmsCroquis;
    Layer parcelaCroquis;
    Layer parcelaCroquisClonada;
    WebApplicationContext webAppContext;

    public AnyadirRecintoACroquisCommand()
    {
        contexto = null;
        contextDataIF = null;
        claveFeature = null;
        featureAAñadir = null;
        mapServerContext = null;
        WmsCroquis = null;
        parcelaCroquis = null;
        parcelaCroquisClonada = null;
        webAppContext = null;
    }

    /**
     * Returns the session's parametros array unchanged; response, formulario and ejecutar are not
     * read.
     */
    public Object[] execute(ContextDataIF contextDataIF, SessionDataIF sesionUsuario, ResponseDataIF response, SIIAForm formulario, 
            boolean ejecutar)
    {
        boolean contiguo = true;
        contexto = (GISUserContext)sesionUsuario.getValue("GIS_SESSION");
        this.contextDataIF = contextDataIF;
        Object parametros[] = (Object[])sesionUsuario.getValue("parametros");
        webAppContext = WebApplicationContext.getInstance();
        mapServerContext = MapServerContext.getInstance();
        Geometry geometriaNueva = null;
        parcelaCroquis = mapServerContext.getLayer("PARCELA_CROQUIS_AUX");
        Hashtable layers = null;
        // The shared layer is cloned only the first time; later calls reuse the user's copy from
        // getListaUserLayer, so the sketch builds up across calls.
        if(!contexto.islayerInUserLayers(parcelaCroquis.getNombre()))
        {
            parcelaCroquisClonada = (Layer)parcelaCroquis.clone();
            contexto.addUserLayer(parcelaCroquisClonada);
        } else
        {
            layers = contexto.getListaUserLayer();
            parcelaCroquisClonada = (Layer)layers.get(parcelaCroquis.getNombre());
        }
        webAppContext.estableceTemaActivoYVisible(contexto, parcelaCroquisClonada);
        // The FEATURE_SELECCIONADO session value must already hold a Feature; its geometry is the
        // piece to add.
        featureAAñadir = (Feature)sesionUsuario.getValue("FEATURE_SELECCIONADO");
        geometriaNueva = featureAAñadir.getGeometry();
        contiguo = añadeRecintoCroquisLayer(geometriaNueva);
        // When not contiguous the layer is left as it was and the client only receives the flag.
        if(!contiguo)
        {
            contextDataIF.setAttributeValue("NO_CONTIGUO_ANYADIR_RECINTO", "true");
        } else
        {
            webAppContext.cruzarCroquisConRecintosSIGPAC(mapServerContext, contexto);
            contextDataIF.setAttributeValue("RECARGAR_MAPA", "true");
            sesionUsuario.setValue("MAP_RECINTOS", contexto.getMapRecintosCapaCroquis());
            sesionUsuario.setValue("MAP_AREAS", contexto.getMapAreasCapaCroquis());
            sesionUsuario.setValue("PARCELA_CROQUIS_CLONADA", parcelaCroquisClonada);
            // Reads the first feature of the layer the helper has just rebuilt; its area divided
            // by 100 becomes superficieTotalCroquis, e.g. an area of 25000 gives 250.0.
            List featureDeParcelaCroquisClonada = parcelaCroquisClonada.getFeatureCollection().getFeatures();
            Feature f = (Feature)featureDeParcelaCroquisClonada.get(0);
            Double superficieTotalCroquis = new Double(f.getGeometry().getArea() / 100D);
            sesionUsuario.setValue("superficieTotalCroquis", superficieTotalCroquis);
        }
        return parametros;
    }

    /**
     * Collects every existing geometry plus the new one and replaces the layer content with a
     * single feature with GID 1. It returns false only when the new geometry neither touches nor
     * intersects the first existing geometry, or meets it in just a Point.
     */
    private boolean añadeRecintoCroquisLayer(Geometry geometriaNueva)
    {
        boolean insertarEnMapa = true;
        boolean contiguo = true;
        Geometry g = null;
        try
        {
            GeometryFactory factoria = new GeometryFactory();
            List features = parcelaCroquisClonada.getFeatureCollection().getFeatures();
            // One slot per existing feature plus a last slot for the new geometry, e.g. two
            // features give an array of three with the new geometry at index 2.
            Geometry geometrias[] = new Geometry[features.size() + 1];
            FeatureSchemaWithPK schema = (FeatureSchemaWithPK)parcelaCroquisClonada.getFeatureCollection().getFeatureSchema();
            BasicFeatureWithPK feature = new BasicFeatureWithPK(schema);
            feature.setAttribute("GID", new Long(1L));
            int i = 0;
            if(features != null && !features.isEmpty())
            {
                Feature f;
                for(Iterator iter = features.iterator(); iter.hasNext(); i++)
                {
                    f = (Feature)iter.next();
                    geometrias[i] = f.getGeometry();
                }

                geometrias[i] = geometriaNueva;
                // Contiguity is tested only against the first existing geometry, not against every
                // one.
                Geometry geometryParcelaForestacion = geometrias[0];
                // A first geometry with zero area skips the test, and the new geometry replaces
                // the content outright (the else branch below).
                if(geometryParcelaForestacion.getArea() != 0.0D)
                    if(geometriaNueva.touches(geometryParcelaForestacion) || geometriaNueva.intersects(geometryParcelaForestacion))
                    {
                        Geometry geomInterseccion = null;
                        try
                        {
                            geomInterseccion = geometriaNueva.intersection(geometryParcelaForestacion);
                            // Polygons that share an edge intersect in a line and are merged;
                            // polygons that meet only at a corner give a Point and are rejected as
                            // not contiguous.
                            if(!(geomInterseccion instanceof Point))
                            {
                                factoria = new GeometryFactory();
                                GeometryCollection gc = factoria.createGeometryCollection(geometrias);
                                // buffer(0) on the collection dissolves the overlapping and
                                // adjacent pieces into one geometry, which becomes the single
                                // feature.
                                Geometry solucion = gc.buffer(0.0D);
                                feature.setGeometry(solucion);
                                // Existing features are removed before añadeFeatureAParcela adds
                                // the merged feature.
                                parcelaCroquisClonada.getFeatureCollection().clear();
                            } else
                            {
                                contiguo = false;
                                insertarEnMapa = false;
                            }
                        }
                        catch(Exception e)
                        {
                            insertarEnMapa = false;
                            LOGGER.error(e.toString());
                        }
                    } else
                    {
                        contiguo = false;
                        insertarEnMapa = false;
                    }else
                {
                    Geometry solucion = geometriaNueva;
                    feature.setGeometry(solucion);
                    parcelaCroquisClonada.getFeatureCollection().clear();
                }
            } else
            {
                Geometry solucion = geometriaNueva;
                feature.setGeometry(solucion);
            }
            // The layer is changed only when one of the branches above left insertarEnMapa true.
            if(insertarEnMapa)
            {
                webAppContext.añadeFeatureAParcela(feature, mapServerContext, parcelaCroquisClonada);
                webAppContext.estableceTemaActivoYVisible(contexto, parcelaCroquisClonada);
            }
        }
        catch(Exception ex)
        {
            LOGGER.error("", ex);
        }
        return contiguo;
    }

    static 
    {
        LOGGER = Logger.getLogger("org.obnenia.sig.applications.forestacion.commands.AnyadirRecintoACroquisCommand");
    }
}
