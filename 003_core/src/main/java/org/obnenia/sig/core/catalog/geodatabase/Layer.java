/*
 * Holds one map layer's catalog data: its name, extent, ordering values, related sets, styles,
 * schema and an optional feature collection. The extent feeds both getEnvelope and the
 * WMS-capabilities-style element built by toXML. Whether the layer can be queried is decided by
 * the attached LayerSchema, whose attribute flags also supply getAtributosConsultables. Identity
 * rests on nombre alone, and clone yields a light copy that shares schema and styles but starts
 * with an empty feature collection.
 */
package org.obnenia.sig.core.catalog.geodatabase;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.FeatureCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.obnenia.sig.core.catalog.control.AgrupacionCapa;
import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;

/**
 * Esta clase representa a una capa o layer
 */
public class Layer implements Comparable {

    private long id;
    private Date c_date;
    /**
     * Layer extent: minx/maxx bound the x axis and miny/maxy the y axis, read by getEnvelope and
     * toXML and copied by clone.
     */
    private double minx;
    private double miny;
    private double maxx;
    private double maxy;
    private int prioridad;
    private String nombre;
    private String descripcion;
    private int ordenPick;
    private Integer size;
    private Set layerGruposLogicos;
    private Set layerUsuarios;
    private Set metadatos;
    private Set aplicaciones;
    private AgrupacionCapa agrupacion;
    private Set capasRasters;
    private Set capasVectoriales;
    private Spatial_Reference spatialReference;
    private Set relationsShipsOrigen;
    private Set relationsShipsDestino;
    private LayerSchema schema;
    private String publicName;
    /**
     * Expected to hold FeatureTypeStyle items, since getFeatureTypeStyle casts each element.
     */
    private Set styles;
    private FeatureCollection featureCollection;

    public Layer() {
    }

    public long getId () {
        return id;
    }

    public void setId (long aId) {
        this.id = aId;
    }

    public Date getC_date () {
        return c_date;
    }

    public void setC_date (Date aC_date) {
        this.c_date = aC_date;
    }

    public double getMinx () {
        return minx;
    }

    public void setMinx (double aMinx) {
        this.minx = aMinx;
    }

    public double getMiny () {
        return miny;
    }

    public void setMiny (double aMiny) {
        this.miny = aMiny;
    }

    public double getMaxx () {
        return maxx;
    }

    public void setMaxx (double aMaxx) {
        this.maxx = aMaxx;
    }

    public double getMaxy () {
        return maxy;
    }

    public void setMaxy (double aMaxy) {
        this.maxy = aMaxy;
    }

    public int getPrioridad () {
        return prioridad;
    }

    public void setPrioridad (int aPrioridad) {
        this.prioridad = aPrioridad;
    }

    public String getNombre () {
        return nombre;
    }

    public void setNombre (String aNombre) {
        this.nombre = aNombre;
    }

    public String getDescripcion () {
        return descripcion;
    }

    public void setDescripcion (String aDescripcion) {
        this.descripcion = aDescripcion;
    }

    public int getOrdenPick () {
        return ordenPick;
    }

    public void setOrdenPick (int aOrdenPick) {
        this.ordenPick = aOrdenPick;
    }

    public Integer getSize () {
        return size;
    }

    public void setSize (Integer aSize) {
        this.size = aSize;
    }

    public Set getLayerGruposLogicos () {
        return layerGruposLogicos;
    }

    public void setLayerGruposLogicos (Set aLayerGruposLogicos) {
        this.layerGruposLogicos = aLayerGruposLogicos;
    }

    public Set getLayerUsuarios () {
        return this.layerUsuarios;
    }

    public void setLayerUsuarios (Set aLayerUsuarios) {
        this.layerUsuarios = aLayerUsuarios;
    }

    public Set getMetadatos () {
        return metadatos;
    }

    public void setMetadatos (Set aMetadatos) {
        this.metadatos = aMetadatos;
    }

    public Set getAplicaciones () {
        return aplicaciones;
    }

    public void setAplicaciones (Set aAplicaciones) {
        this.aplicaciones = aAplicaciones;
    }

    public AgrupacionCapa getAgrupacion () {
        return agrupacion;
    }

    public void setAgrupacion (AgrupacionCapa aAgrupacion) {
        this.agrupacion = aAgrupacion;
    }

    public Set getCapasRasters () {
        return this.capasRasters;
    }

    public Set getCapasVectoriales () {
        return this.capasVectoriales;
    }

    public void setCapasVectoriales (Set aCapasVectoriales) {
        this.capasVectoriales = aCapasVectoriales;
    }

    public Spatial_Reference getSpatialReference () {
        return spatialReference;
    }

    public void setSpatialReference (Spatial_Reference aSpatialReference) {
        spatialReference = aSpatialReference;
    }

    public Set getRelationsShipsOrigen () {
        return relationsShipsOrigen;
    }

    public void setRelationsShipsOrigen (Set aRelationsShipsOrigen) {
        relationsShipsOrigen = aRelationsShipsOrigen;
    }

    public Set getRelationsShipsDestino () {
        return relationsShipsDestino;
    }

    public void setRelationsShipsDestino (Set aRelationsShipsDestino) {
        relationsShipsDestino = aRelationsShipsDestino;
    }

    public LayerSchema getSchema () {
        return schema;
    }

    public void setSchema (LayerSchema aSchema) {
        schema = aSchema;
    }

    /**
     * Two layers are equal when their nombre values match, whatever their id or other fields; the
     * argument's nombre is dereferenced, so it must be set.
     */
    public boolean equals(Object o){
	if(!(o instanceof Layer))
	    return false;
	Layer l=(Layer)o;
	return l.getNombre().equals(this.getNombre());
    } 
  
    /**
     * A constant hash stays consistent with the name-based equals, and it places every layer in
     * the same hash bucket.
     */
    public int hashCode(){
	return 0;
    }		

    /**
     * Every pair compares as equal, so sorting a list of layers keeps their existing order.
     */
    public int compareTo(Object arg0) {
        return 0;
    }

    public void setCapasRasters(Set capasRasters) {
        this.capasRasters = capasRasters;
    }

    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }
    
    /**
     * Name and Title come from nombre and descripcion, the SRS and LatLonBoundingBox are fixed
     * literals, and only BoundingBox carries the layer's own extent; minx 0, miny 5, maxx 10, maxy
     * 20 print as minx="0.0" miny="5.0" maxx="10.0" maxy="20.0", since doubles are written with a
     * decimal part.
     */
    public String toXML(){
        String resultado="<Layer queryable=\"1\" opaque=\"0\" cascaded=\"0\">\n";
        resultado+="<Name>"+getNombre()+"</Name>\n";
        resultado+="<Title>"+getDescripcion()+"</Title>\n";
        resultado+="<SRS>EPSG:0</SRS>\n";
        resultado+="<LatLonBoundingBox minx=\"0\" miny=\"0\" maxx=\"0\" maxy=\"0\"/>\n";
        resultado+="<BoundingBox SRS=\"EPSG:0\" minx=\""+getMinx()+"\" miny=\""+getMiny()+"\"";
        resultado+=" maxx=\""+getMaxx()+"\" maxy=\""+getMaxy()+"\" />";        
        resultado+="</Layer>\n";
        return resultado;
    }
    /**
     * The JTS Envelope constructor takes x1, x2, y1, y2, hence the order min x, max x, min y, max
     * y; minx 0, maxx 10, miny 5, maxy 20 give an envelope spanning x 0 to 10 and y 5 to 20.
     */
    public Envelope getEnvelope(){
        return new Envelope(minx,maxx,miny,maxy);
    }
    
    public String toString(){
        return getNombre();
    }
    
    /**
     * Returns true for every scale, so isConsultable is decided by the schema alone.
     */
    public boolean isVisibleInScale(double scale){
        return true;
    }

    /**
     * True only when capasVectoriales is non-null and holds at least one element.
     */
    public boolean isVectorialLayer() {
        if (this.capasVectoriales!=null)
            if (this.capasVectoriales.size()!=0)
                return true;
            else
                return false;
        else
            return false;
    }

    /**
     * Needs a schema with at least one consultable attribute, as checked by
     * LayerSchema.isConsultable; without a schema the result is false.
     */
    public boolean isConsultable(double scale) {
        if (this.getSchema()!=null)
            if (this.getSchema().isConsultable() && isVisibleInScale(scale))
                return true;
            else
                return false;
        else
            return false;
    }

    public Set getStyles() {
        return styles;
    }

    public void setStyles(Set styles) {
        this.styles = styles;
    }

    /**
     * Scans styles in order and returns the first whose feature type name equals styleName, or
     * null when none matches; styles must be set before calling.
     */
    public FeatureTypeStyle getFeatureTypeStyle(String styleName){
        Iterator iter=styles.iterator();
        while(iter.hasNext()){
            FeatureTypeStyle item=(FeatureTypeStyle) iter.next();
            if (item.getFeatureTypeName().equals(styleName))
                return item;
        }
        return null;
    }

    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }

    public void setFeatureCollection(FeatureCollection featureCollection) {
        this.featureCollection = featureCollection;
    }
    /**
     * Metodo que retorna los atributos de una capa que son consultables
     */
    public Collection getAtributosConsultables(){
        // Delegates to the schema, which keeps only attributes with the consultable flag; the
        // schema must be set before calling.
        return getSchema().getAtributosConsultables();
    }
    
    /**
     * Copies name, public name, grouping, extent, pick order, schema and styles; the schema,
     * grouping and styles set are shared, not duplicated. Id, description, priority and the
     * relation and vector sets stay unset, so the copy's isVectorialLayer returns false.
     */
    public Object clone(){
        Layer layer=new Layer();
        layer.setNombre(getNombre());
        layer.setPublicName(getPublicName());
        layer.setAgrupacion(getAgrupacion());
        layer.setMaxx(getMaxx());
        layer.setMaxy(getMaxy());
        layer.setMinx(getMinx());
        layer.setMiny(getMiny());
        layer.setOrdenPick(getOrdenPick());
        layer.setSchema(getSchema());        
        // Rather than copying features, the copy gets a new empty in-memory collection over the
        // same schema, which must be a FeatureSchemaWithPK for the cast to succeed.
        FeatureCollection fcClone = getFeatureCollection();
        if (fcClone != null) {
            FeatureCollectionOnMemory fcm=new FeatureCollectionOnMemory(new ArrayList(),
                    ((FeatureSchemaWithPK)fcClone.getFeatureSchema()));
            layer.setFeatureCollection(fcm);
        }
        layer.setStyles(getStyles());
        return layer;
    }
}
