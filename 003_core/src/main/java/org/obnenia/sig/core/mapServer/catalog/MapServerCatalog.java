/*
 * Resolves map layers from a Hibernate-backed catalog and attaches to each one the feature
 * collection a map server draws from. getLayer and getLayers open a session, query Layer entities
 * and branch on their contents: a layer with vector geometry columns goes to addVectorialLayer,
 * and otherwise a layer with raster columns goes to addRasterLayer. addVectorialLayer builds a
 * primary-key schema and either keeps an on-demand collection backed by a data accessor or loads a
 * sorted in-memory copy. addRasterLayer builds a pipe-separated descriptor, obtains a coverage
 * from GridCoverageExchange and wraps it as one feature through createImageAsLayer. Each public
 * method closes its session in a finally block, so the Layer objects it returns are used after
 * that session has ended.
 */
package org.obnenia.sig.core.mapServer.catalog;

import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.AbstractCatalog;
import org.obnenia.sig.core.catalog.geodatabase.AlphanumericDBDataAccesor;
import org.obnenia.sig.core.catalog.geodatabase.DBDataAccesor;
import org.obnenia.sig.core.catalog.geodatabase.FeatureDataAccesor;
import org.obnenia.sig.core.catalog.geodatabase.Geometry_Column;
import org.obnenia.sig.core.catalog.geodatabase.Layer;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Column_Def;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Data_Accesor;
import org.obnenia.sig.core.catalog.geodatabase.Raster_File_Data_Accesor;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Remote_Data_Accesor;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Servlet_Data_Accesor;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.io.coverage.GridCoverage;
import org.obnenia.sig.core.io.coverage.GridCoverageExchange;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class MapServerCatalog extends AbstractCatalog {


    public static final Logger LOGGER =
            Logger.getLogger("org.obnenia.sig.core.mapServer.catalog.MapServerCatalog");
    
    /**
     * The layer name and the width are not consulted, so every call answers true.
     */
    public boolean isConsultableInScale(String layerName, double ancho) {
        return true;
    }
    /**
     * Returns the layer's vector columns whose esConsultable flag is true, sorted by
     * orderSequence, using a Hibernate collection filter over the layer's getCapasVectoriales
     * collection. The result is an empty list when no layer has the name, and also after any
     * exception, because the catch blocks only log and control falls through to the final return.
     */
    public Collection getAtributosConsultables(String layerName)
     {
            Session sesion = null;
            try {
                sesion  = this.sesionHibernate.getSession(null);

                // If several layers share a name, only the first row of the result is used.
                List lista = sesion.createQuery("from Layer layer where layer.nombre=?").setString(0,layerName).list();
                LOGGER.debug("Despues de obtener la capa " + layerName);
                Layer catalogLayer = null;
                LOGGER.debug("Comprobando el tamaño de la lista");
                if (lista.size()==0)
                     return new ArrayList();
                else {
                        catalogLayer = (Layer)lista.get(0);
                        LOGGER.debug("Layer encontrada");
                        catalogLayer.getSchema();
                        // The filter query runs against the still-open session, so it has to
                        // finish before the finally block closes that session.
                        return sesion.createFilter(catalogLayer.getCapasVectoriales(),
                                        "where this.esConsultable=? order by this.orderSequence")
                                .setBoolean(0,true).list();

                }
            } catch (HibernateException ex) {
                LOGGER.error(ex);
            } catch (Exception ex) {
                LOGGER.error(ex);
            } finally {
                // The finally block also runs on the two return paths above, so the session is
                // closed whether the result is empty or filtered.
                this.closeHibernateSession(sesion);
            }
            return new ArrayList();
    }
    /**
     * Returns the named Layer with its feature collection attached, or null when no layer matches
     * or any exception is raised while building it. A vector layer whose first column's accessor
     * is neither DBDataAccesor nor AlphanumericDBDataAccesor, a null accessor included, is
     * returned without this method attaching a collection.
     */
    public Layer getLayer(String name) {
            Session sesion = null;
            try {
                sesion  = this.sesionHibernate.getSession(null);
                LOGGER.debug("Antes de obtener la capa "+name);
                List lista = sesion.createQuery("from Layer layer where layer.nombre=?").setString(0,name).list();
                LOGGER.debug("Despues de obtener la capa "+name);
                Layer catalogLayer = null;
                LOGGER.debug("Comprobando el tamaño de la lista");
                if (lista.size()==0)
                     return null;
                else {
                        catalogLayer = (Layer)lista.get(0);
                        LOGGER.debug("Layer encontrada");
                        if (!catalogLayer.getCapasVectoriales().isEmpty()) {
                                LOGGER.debug("Se trata de una capa vectorial");
                                // Only the first element from the geometry column collection's
                                // iterator is examined, and the other vector columns of the layer
                                // play no part in loading.
                                Geometry_Column gc = (Geometry_Column)catalogLayer.getCapasVectoriales().iterator().next();
                                LOGGER.debug("Capa vectorial recuperada con exito");
                                FeatureDataAccesor f = gc.getDataAccesor();
                                if (f instanceof DBDataAccesor ||
                                    f instanceof AlphanumericDBDataAccesor) {
                                        this.addVectorialLayer(catalogLayer,gc);
                                }

                        }
                        else if (catalogLayer.getCapasRasters()!=null && !catalogLayer.getCapasRasters().isEmpty()) {
                               this.addRasterLayer(catalogLayer);
                        }
                        // Exceptions thrown inside addVectorialLayer or addRasterLayer skip this
                        // return and end in the catch blocks, so the caller gets null instead of a
                        // half-built layer.
                        return catalogLayer;
                }
            } catch (HibernateException ex) {
                LOGGER.error("MapServerCatalog",ex);
            } catch (Exception ex) {
                LOGGER.error("MapServerCatalog",ex);
            } finally {
                this.closeHibernateSession(sesion);
            }
            // Reached only after one of the catch blocks has logged an exception.
            LOGGER.warn("Problemas al obtener la capa "+name);
            return null;
        }

    /**
     * Loads every layer in ordenPick order and returns only those that got a feature collection
     * set up. The inner try isolates each layer, so one that fails is logged and skipped while the
     * rest still load. A HibernateException from opening the session or running the query is not
     * caught here and reaches the caller, though the session is still closed.
     */
    public java.util.ArrayList getLayers() throws org.hibernate.HibernateException {
         java.util.ArrayList lista = new java.util.ArrayList();
            Session sesion = null;
            try {
                    sesion = this.sesionHibernate.getSession(null);
                LOGGER.info("Recorremos todas las capas del SERVIDOR");
                List listaLayers = sesion
                        .createQuery("from Layer layer order by layer.ordenPick")
                        .list();
                Iterator iter =listaLayers.iterator();
                while (iter.hasNext()) {
                    Layer catalogLayer =  (Layer)iter.next();
                    LOGGER.info("Procesando la capa " + catalogLayer.getNombre());
                    try {
                            if (!catalogLayer.getCapasVectoriales().isEmpty()) {
                                      LOGGER.debug("Se trata de una capa vectorial");
                                      Geometry_Column gc = (Geometry_Column)catalogLayer.getCapasVectoriales().iterator().next();
                                      LOGGER.debug("Capa vectorial recuperada con exito");
                                      FeatureDataAccesor f = gc.getDataAccesor();
                                      // Unlike getLayer, a null accessor is accepted here;
                                      // addVectorialLayer then gives the layer an empty in-memory
                                      // collection.
                                      if (f == null || f instanceof DBDataAccesor ||
                                                            f instanceof AlphanumericDBDataAccesor) {
                                             LOGGER.info("Anyadiendo dataaccesor para la capa vectorial" + catalogLayer.getNombre());
                                              this.addVectorialLayer(catalogLayer, gc);
                                          // The layer is added only after addVectorialLayer
                                          // returns, so a layer whose loading threw is left out of
                                          // the list.
                                          lista.add(catalogLayer);
                                      }
                                }
                            else if (catalogLayer.getCapasRasters()!=null && !catalogLayer.getCapasRasters().isEmpty()) {
                                      this.addRasterLayer(catalogLayer);
                                      // A layer with neither vector nor raster columns matches no
                                      // branch and is never added.
                                      lista.add(catalogLayer);
                         }

                    }catch(Exception ex) {
                        LOGGER.warn("La layer " + catalogLayer.getNombre() + " no ha sido cargada con exito");
                        LOGGER.error("",ex);
                    }
                }
            }  finally {
                this.closeHibernateSession(sesion);
            }
            return lista;
    }
    /**
     * Wraps a coverage as a one-feature dataset: the geometry is the coverage's envelope and the
     * IMAGE attribute holds the coverage object itself. The layer's feature collection is replaced
     * only after the envelope check passes, so a coverage without an envelope leaves the layer
     * unchanged and throws.
     */
    private void createImageAsLayer(
        GridCoverage coverage,
        Layer layer)
        throws
            java.lang.Exception {
        GeometryFactory geomFact = new GeometryFactory();
        FeatureSchema schema = new FeatureSchema();
        schema.addAttribute("GEOM", AttributeType.GEOMETRY);
        schema.addAttribute("IMAGE", AttributeType.OBJECT);
        FeatureCollection fc = new FeatureDataset(schema);
        Feature f = new BasicFeature(schema);
        if (coverage.getEnvelope() == null) {
            throw new java.lang.Exception("Layer de imagen erronea");
        }
        // JTS turns a normal envelope into a rectangle polygon, so an envelope from (0,0) to
        // (10,5) becomes the closed ring (0,0), (0,5), (10,5), (10,0), (0,0).
        f.setGeometry(geomFact.toGeometry(coverage.getEnvelope()));
        f.setAttribute("IMAGE", coverage);
        fc.add(f);
        layer.setFeatureCollection(fc);
    }
    /**
     * Picks how a vector layer's features are reached. A null accessor yields an empty in-memory
     * collection. An accessor of exactly class DBDataAccesor, or an instance of
     * AlphanumericDBDataAccesor, yields an accessor-backed on-demand collection, which is copied
     * into memory at once when the column's getAllInMemory is true. Any other accessor only logs a
     * warning and leaves the layer's collection as it was.
     */
    private void addVectorialLayer(Layer catalogLayer, Geometry_Column gc) throws Exception {
                            LOGGER.debug(catalogLayer.getNombre() + " es una capa vectorial");
                            LOGGER.debug("Construyendo el esquema asoiado a la base de datos");
                            FeatureSchemaWithPK schema = this.getSchemaWithPrimaryKey(catalogLayer.getSchema());
                            // The cast requires getListAttributesOrderBy to return an ArrayList;
                            // any other List type throws ClassCastException, which getLayer and
                            // getLayers catch.
                            schema.setFieldOrdered((ArrayList)catalogLayer.getSchema().getListAttributesOrderBy());
                              AbstractJumpDataAccesor dataAcc = null;
                              FeatureDataAccesor dataAccesor = gc.getDataAccesor();
                              if (dataAccesor == null) {
                                      LOGGER.info("Creamos una fc vacia");
                                      ArrayList list = new ArrayList();
                                  FeatureCollectionOnMemory fc = new FeatureCollectionOnMemory(list, schema);
                                  catalogLayer.setFeatureCollection(fc);
                              }
                              else if (dataAccesor.getClass().equals(DBDataAccesor.class)) {
                                    LOGGER.info("Creamos una fc a partir de un dBDataAccesor");
                                    DBDataAccesor dbDataAccesor = (DBDataAccesor)gc.getDataAccesor();
                                       dataAcc = this.loadDataAccesorClass(dbDataAccesor,schema,gc);
                                       // The layer's catalog envelope is handed to the accessor
                                       // before the collection that will query through it is
                                       // created.
                                       dataAcc.setEnvelope(catalogLayer.getEnvelope());
                                    FeatureCollectionOnDemand featureCollection =
                                            new FeatureCollectionOnDemand(schema);


                                    featureCollection.setDataAccesor(dataAcc);


                                    // In-memory mode reads every feature through the accessor now,
                                    // during layer loading, instead of on each later request.
                                    if (gc.getAllInMemory()) {
                                            LOGGER.info("Se trata de una feature collection in memory CON DATAACCESOR");
                                        Iterator iter = null;
                                            ArrayList listFeaturesWithOrder = new ArrayList();
                                         iter =featureCollection.getFeatures().iterator();
                                            while (iter.hasNext()) {
                                              Feature item = (Feature)iter.next();
                                              // Each feature is re-created on the primary-key
                                              // schema so that Collections.sort can order the list
                                              // by the natural ordering of these
                                              // BasicFeatureWithPK copies, not by the order the
                                              // accessor returned them in.
                                              BasicFeatureWithPK featureOrdered = new BasicFeatureWithPK(schema);
                                              featureOrdered.setAttributes(item.getAttributes());
                                                      listFeaturesWithOrder.add(featureOrdered);
                                         }
                                            java.util.Collections.sort(listFeaturesWithOrder);
                                              FeatureCollectionOnMemory featureInmemory = new FeatureCollectionOnMemory(listFeaturesWithOrder,schema);
                                            catalogLayer.setFeatureCollection(featureInmemory);
                                    }
                                    else
                                        catalogLayer.setFeatureCollection(featureCollection);
                              }
                              else if (dataAccesor instanceof AlphanumericDBDataAccesor) {
                                      LOGGER.info("Creamos una fc a partir de un AlphanumericBDataAccesor");
                                  AlphanumericDBDataAccesor alphaDa = (AlphanumericDBDataAccesor)dataAccesor;
                                      dataAcc = this.loadAlphaDataAccesorClass(alphaDa,schema,gc);
                                      dataAcc.setEnvelope(catalogLayer.getEnvelope());
                                    FeatureCollectionOnDemand featureCollection =
                                            new FeatureCollectionOnDemand(schema);
                                    featureCollection.setDataAccesor(dataAcc);


                                    // Same in-memory copy and sort as the DBDataAccesor branch,
                                    // applied to features read through the alphanumeric accessor.
                                    if (gc.getAllInMemory()) {
                                            LOGGER.info("Se trata de una feature collection in memory CON DATAACCESOR");
                                        ArrayList listFeaturesWithOrder = new ArrayList();
                                        Iterator iter = featureCollection.getFeatures().iterator();
                                            while (iter.hasNext()) {
                                              Feature item = (Feature)iter.next();
                                              BasicFeatureWithPK featureOrdered = new BasicFeatureWithPK(schema);
                                              featureOrdered.setAttributes(item.getAttributes());
                                                      listFeaturesWithOrder.add(featureOrdered);
                                         }
                                            java.util.Collections.sort(listFeaturesWithOrder);
                                              FeatureCollectionOnMemory featureInmemory = new FeatureCollectionOnMemory(listFeaturesWithOrder,schema);
                                              catalogLayer.setFeatureCollection(featureInmemory);
                                }
                                else
                                  catalogLayer.setFeatureCollection(featureCollection);
                            }
                            else
                                    LOGGER.warn("DataAccesor para capa vectorial desconocido");
    }
    // Builds a "|"-separated raster descriptor that GridCoverageExchange resolves into a coverage
    private void addRasterLayer(Layer catalogLayer) throws Exception{
               LOGGER.debug("Se trata de una capa raster");
               // The descriptor is reassigned on each pass, so only the last raster column with a
               // recognised accessor decides the coverage. For example, a single-image local
               // column with format TIFF, type RGB and location img/a.tif gives
               // "earth-image|local|TIFF|RGB|img/a.tif".
               String urlRaster = "";
               Iterator itCapasRasters = catalogLayer.getCapasRasters().iterator();
               while (itCapasRasters.hasNext()) {
                   Raster_Column_Def rc = (Raster_Column_Def)itCapasRasters.next();
                   String multiplicidad = "";
                   if (rc.getMultiple())
                         multiplicidad = "multi-earth-image";
                   else
                         multiplicidad = "earth-image";
                   Raster_Data_Accesor rcd = rc.getDataAccesor();
                   // A null accessor on any column ends the method before the coverage is created,
                   // so the layer gets no collection even if earlier columns were usable, and
                   // callers still return or list it.
                   if (rcd == null) {
                                      LOGGER.warn("No existe data accesor asociado a la capa");
                                      return;
                   }
                   else if (rcd instanceof Raster_File_Data_Accesor) {
                       LOGGER.info("La imaqen tiene un dataaccesor LOCAL");
                       urlRaster = multiplicidad + "|local|" + rc.getFormato().getNombre();
                                      urlRaster += "|"+ rc.getTipo().getNombre();
                       String ubicacion = ((Raster_File_Data_Accesor)rcd).getUbicacion();
                        urlRaster += "|" + ubicacion;
                   }
                    else if (rcd instanceof Raster_Remote_Data_Accesor) {
                              LOGGER.info("La imaqen tiene un dataaccesor TCPIP");
                       urlRaster = multiplicidad + "|remote|TCPIMAGESERVER";
                       Raster_Remote_Data_Accesor remoteDataAccesor = (Raster_Remote_Data_Accesor)
                                                                                                         rcd;
                       urlRaster += "|"+ rc.getTipo().getNombre();
                       urlRaster += "|"+ remoteDataAccesor.getIp();
                       // intValue requires a non-null port; a null port throws
                       // NullPointerException, which the calling method catches.
                       urlRaster += "|"+ remoteDataAccesor.getPuerto().intValue();
                       urlRaster += "|"+ catalogLayer.getId();
                   }
                    else if (rcd instanceof Raster_Servlet_Data_Accesor) {
                                 LOGGER.info("La imaqen tiene un dataaccesor SERVLET");
                       urlRaster = multiplicidad + "|remote|servletimageserver";
                       Raster_Servlet_Data_Accesor rasterServletDataAccesor = (Raster_Servlet_Data_Accesor)
                                                                                                               rcd;
                       urlRaster += "|" + rc.getTipo().getNombre();
                       urlRaster += "|" + rasterServletDataAccesor.getUrl();
                       urlRaster += "|" + catalogLayer.getNombre();
                   }
                    // An accessor of any other type leaves the descriptor from the previous
                    // column, or the empty string on the first pass.
                    LOGGER.info("La url del raster es " + urlRaster);
           }
          // Runs once after the loop, with the descriptor built from the last column that set one.
          GridCoverage coverage = GridCoverageExchange.getInstance().createFromName(urlRaster);
          this.createImageAsLayer(coverage, catalogLayer);
    }

}
