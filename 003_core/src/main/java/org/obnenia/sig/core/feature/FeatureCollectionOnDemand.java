package org.obnenia.sig.core.feature;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.geotools.filter.Filter;

/**
 * FeatureCollection de JUMP cuyas features no estan en memoria: cada consulta
 * se pide al data accesor (base de datos o shapefile), que usa su cache y su
 * monitor de ocupado. Las altas, bajas y modificaciones se guardan tambien a
 * traves del data accesor.
 */
public class FeatureCollectionOnDemand implements FeatureCollection {

    private String name;
    private long identificador;
    private FeatureSchema schema;
    private AbstractJumpDataAccesor dataAccesor;

    public FeatureCollectionOnDemand() {
    }

    public FeatureCollectionOnDemand(FeatureSchemaWithPK schema) {
        this.schema = schema;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getIdentificador() {
        return identificador;
    }

    public void setId(long identificador) {
        this.identificador = identificador;
    }

    public void setSchema(FeatureSchema schema) {
        this.schema = schema;
    }

    public FeatureSchema getFeatureSchema() {
        return schema;
    }

    public AbstractJumpDataAccesor getDataAccesor() {
        return dataAccesor;
    }

    public void setDataAccesor(AbstractJumpDataAccesor dataAccesor) {
        this.dataAccesor = dataAccesor;
    }

    public Envelope getEnvelope() {
        Envelope envelope = dataAccesor.getEnvelope();
        return envelope == null ? new Envelope() : envelope;
    }

    public int size() {
        return dataAccesor.size();
    }

    /** Recorre todas las features de la capa. */
    public Iterator iterator() {
        return getFeatures().iterator();
    }

    public List getFeatures() {
        List features = dataAccesor.getFeatures();
        return features == null ? new ArrayList() : features;
    }

    /** Features que intersectan el area (a traves de la cache del data accesor). */
    public List query(Envelope envelope) {
        return copia(dataAccesor.query(envelope));
    }

    /** Features del area que cumplen el filtro SQL; siempre un ArrayList. */
    public List query(String sqlFilter, Envelope envelope) {
        return copia(dataAccesor.query(sqlFilter, envelope));
    }

    public Feature[] getByExpresion(Filter filter, String sqlFilter, Envelope envelope) {
        Feature[] features = dataAccesor.getByExpresion(filter, sqlFilter, envelope);
        return features == null ? new Feature[0] : features;
    }

    public void add(Feature feature) {
        dataAccesor.addFeature(feature);
        dataAccesor.getCache().clear();
    }

    public void addAll(Collection features) {
        dataAccesor.addAll(features);
        dataAccesor.getCache().clear();
    }

    public void remove(Feature feature) {
        List features = new ArrayList();
        features.add(feature);
        removeAll(features);
    }

    public void removeAll(Collection features) {
        if (features == null || features.isEmpty()) {
            return;
        }
        dataAccesor.removeAll(features);
        dataAccesor.getCache().clear();
    }

    /**
     * Las features no estan en memoria: solo se olvidan las consultas guardadas
     * en la cache (no se borra nada del almacen).
     */
    public void clear() {
        dataAccesor.getCache().clear();
    }

    private static ArrayList copia(List features) {
        if (features == null) {
            return new ArrayList();
        }
        return new ArrayList(features);
    }
}
