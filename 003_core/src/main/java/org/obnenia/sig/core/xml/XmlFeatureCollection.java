/*
 * Builds feature collections from an XML configuration while a SAX parser walks the file, and
 * registers them in RepositorioFeatureCollection. A FeatureCollection element starts a new
 * FeatureCollectionOnDemand, and Schema, FeatureAttr, PrimaryKey and KeyEntry build its schema and
 * key. endElement attaches the schema and key to the collection as their elements close.
 * DataAccesor binds a data accessor to the collection's schema, so it should come after Schema has
 * closed. FeatureDataSet loads a shapefile and registers it on its own, apart from the current
 * collection.
 */
package org.obnenia.sig.core.xml;

import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.IndexedFeatureCollection;
import com.vividsolutions.jump.io.DriverProperties;
import com.vividsolutions.jump.io.ShapefileReader;

import java.util.Iterator;

import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.feature.RepositorioFeatureCollection;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.obnenia.sig.core.jump.exceptions.UnknownDataAccesorTypeException;
import org.obnenia.sig.core.jump.util.DataAccesorUtil;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Description: Su funcion es la de parsear el archivo xml de configuración de las FeatureCollection presentes en
 * el siia.
 * 
 */
public class XmlFeatureCollection extends DefaultHandler {

    private String spatialIndexPath;

    /**
     * The collection being read; it is replaced at each FeatureCollection start, so only the last
     * one stays reachable here.
     */
    private FeatureCollectionOnDemand featureCollection;
    
    /**
     * Built between the Schema start and end tags; FeatureAttr, PrimaryKey and KeyEntry handling
     * all write into it.
     */
    private FeatureSchemaWithPK schema;

    private FeaturePrimaryKeyType primaryKeyType;
    
    private AbstractJumpDataAccesor dataAccesor;

    /**
     * Set from the precargar attribute and cleared after a preload; an element without that
     * attribute leaves the previous value.
     */
    private boolean precargarFeatureCollection;

    /** La coleccion en lectura tiene un DataAccesor de tipo desconocido: no se registra */
    private boolean accesorErroneo;

    /**
     * Constructor de XmlFeatureCollection
     */
    public XmlFeatureCollection() {
        super();
    }

    /**
     * Retorna el feature collection
     * @return feature collection leida del archivo xml
     */
    public FeatureCollection getFeatureCollection() {
        // Null until a FeatureCollection element has been read; after a full parse this is the
        // last collection in the file.
        return this.featureCollection;
    }

    /**
     * Método invocado para cada tag
     * @param namespaceURI
     * @param localName
     * @param name
     */
    public void startElement(String namespaceURI, String localName, String name, Attributes attrs)
            throws SAXException {

        // Matches on the qualified name, ignoring case; localName is not used, and unknown
        // elements are ignored.
        if (name.equalsIgnoreCase("FeatureCollection")) {
            this.leeFeatureCollection(attrs);
        } else if (name.equalsIgnoreCase("Schema")) {
            // Copies the name and id of the open collection, so a Schema outside a
            // FeatureCollection gives a NullPointerException.
            this.schema = new FeatureSchemaWithPK();
            this.schema.setName(this.featureCollection.getName());
            this.schema.setIdLayer(this.featureCollection.getIdentificador());
        } else if (name.equalsIgnoreCase("FeatureAttr")) {
            this.leeFeatureAttr(attrs);
        } else if (name.equalsIgnoreCase("PrimaryKey")) {
            this.primaryKeyType = new FeaturePrimaryKeyType();
        } else if (name.equalsIgnoreCase("KeyEntry")) {
            this.leeKeyEntry(attrs);
        } else if (name.equalsIgnoreCase("DataAccesor")) {
            this.leeDataAccesor(attrs);
        } else if (name.equalsIgnoreCase("escala-visual")) {
            this.leeEscalaVisual(attrs);
        } else if (name.equalsIgnoreCase("FeatureDataSet")) {
            this.leeFeatureDataSet(attrs);
        }

    }

    private void leeFeatureCollection(Attributes attrs) {
        this.featureCollection = new FeatureCollectionOnDemand();
        // Each collection starts with a clean error state, so one bad accessor does not block
        // later collections.
        this.accesorErroneo = false;
        
        String name = null;
        
        // A missing id leaves 0; a non-numeric id throws NumberFormatException, which ends the
        // parse.
        long identificador=0;
        
        boolean precargar = false;

        for (int i = 0; i < attrs.getLength(); i++) {

            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("name")) {
            	name = val;
            }
            
            else if (nattr.equalsIgnoreCase("id")) {
            	identificador = Long.parseLong(val);
            }

            else if (nattr.equalsIgnoreCase("precargar")) {
                // Boolean.valueOf gives true only for "true", in any case; any other text gives
                // false.
                this.precargarFeatureCollection = Boolean.valueOf(val).booleanValue();
            }
        }
        
        this.featureCollection.setName(name);
        
        this.featureCollection.setId(identificador);
    }

    private void leeFeatureAttr(Attributes attrs) {
        String attributeName = null;
        String attributeTypeName = null;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("name")) {
                attributeName = val;
            } else if (nattr.equalsIgnoreCase("type")) {
                attributeTypeName = val;
            }
        }

        this.schema.addAttribute(attributeName, AttributeType.toAttributeType(attributeTypeName));
    }

    private void leeKeyEntry(Attributes attrs) throws SAXException {
        String attributeName = null;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("attribute")) {
                attributeName = val;
            }

        }

        // The key attribute must already have been declared by a FeatureAttr in this schema.
        AttributeType attributeType = this.schema.getAttributeType(attributeName);

        if (attributeType == null) {
            // Throwing SAXException stops the whole parse, not just this collection.
            throw new SAXException(new StringBuffer("Error de Parseo:El atributo ").append(attributeName).append(
                    " no pertenece al esquema").toString());
        }

        this.primaryKeyType.addAttributeType(attributeName, attributeType);
    }

    private void leeDataAccesor(Attributes attrs) {
        String typeDataAccesor = null;

        boolean editable = false;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("type")) {
                typeDataAccesor = val;
            }

            if (nattr.equalsIgnoreCase("editable")) {
                editable = Boolean.valueOf(val).booleanValue();
            }
        }

        try {
            // On an unknown type the stack trace is printed and the collection is flagged, so
            // endElement will not register it; returning here skips binding the schema.
            this.dataAccesor = DataAccesorUtil.createDataAccesor(typeDataAccesor);
        } catch (UnknownDataAccesorTypeException e) {
            e.printStackTrace();
            this.accesorErroneo = true;
            return;
        }

        // The accessor reads the collection's schema, which is set only when the Schema element
        // closes.
        this.dataAccesor.setSchema(this.featureCollection.getFeatureSchema());
        
        this.dataAccesor.setEditable(editable);
        
        this.featureCollection.setDataAccesor(dataAccesor);
        
        // Walking the whole iterator once makes the on-demand collection load every feature now
        // instead of on first use.
        if(this.precargarFeatureCollection){
        	// Recorrer la coleccion fuerza la carga de todos los features
        	Iterator featuresIterator = this.featureCollection.iterator();
        	
        	while(featuresIterator.hasNext()){
        		featuresIterator.next();
        	}
        	
        	System.out.println(new StringBuffer("Features precargados para ").append(this.featureCollection.getName()).toString());
        	
        	// Clears the flag so a later collection does not preload unless its own attribute asks
        	// for it.
        	this.precargarFeatureCollection = false;
        }
        
    }

    private void leeEscalaVisual(Attributes attrs) {
        double maximo = 0.0;
        double minimo = 0.0;

        // Both bounds default to 0.0; a non-numeric value throws NumberFormatException.
        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("maximo")) {
                maximo = Double.parseDouble(val);
            } else if (nattr.equalsIgnoreCase("minimo")) {
                minimo = Double.parseDouble(val);
            }
        }
    }

    private void leeFeatureDataSet(Attributes attrs) {
        String shapePath = null;
        // Without an id attribute the dataset is registered with -1; a non-numeric id throws
        // NumberFormatException.
        int id = -1;
        String name = null;
        FeatureCollection solucion = null;
        IndexedFeatureCollection indexed = null;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("filepath")) {
                shapePath = val;
            }
            
            if (nattr.equalsIgnoreCase("id")) {
                id = Integer.parseInt(val);
            }
            
            if (nattr.equalsIgnoreCase("name")) {
                name = val;
            }
        }

        ShapefileReader reader = new ShapefileReader();
        DriverProperties driverProperties = new DriverProperties();
        // ShapefileReader takes the shapefile path from the "File" driver property.
        driverProperties.set("File", shapePath);

        // Any read or indexing failure prints the trace and returns, so that dataset is not
        // registered but parsing goes on.
        try {
            solucion = reader.read(driverProperties);
            // Wraps the features in an IndexedFeatureCollection before registering them.
            indexed = new IndexedFeatureCollection(solucion);
        } catch (Exception ex) {
           ex.printStackTrace();
           return;
        }

        RepositorioFeatureCollection.addFeatureDataset(indexed, id, name);
    }

    public void endElement(String namespaceURI, String localName, String name) throws SAXException {

        if (name.equalsIgnoreCase("Schema")) {
            // The schema is attached only when its element closes, which is why DataAccesor must
            // follow the closing Schema tag.
            this.featureCollection.setSchema(schema);
        } else if (name.equalsIgnoreCase("PrimaryKey")) {
            // Sets the key on the current schema; a PrimaryKey after Schema has closed still
            // changes the schema the collection already holds.
            this.schema.setPrimaryKeyType(primaryKeyType);
        } else if (name.equalsIgnoreCase("FeatureCollection") && !this.accesorErroneo) {
            RepositorioFeatureCollection.addFeatureCollection(this.featureCollection);
        }

    }

}
