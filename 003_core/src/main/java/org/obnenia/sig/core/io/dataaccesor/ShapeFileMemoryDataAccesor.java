package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureUpdate;
import com.vividsolutions.jump.io.DriverProperties;
import com.vividsolutions.jump.io.ShapefileReader;
import com.vividsolutions.jump.io.ShapefileWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.obnenia.sig.core.io.spatialindex.FileRtreeSpatialIndex;
import org.geotools.filter.Filter;

public class ShapeFileMemoryDataAccesor extends AbstractJumpDataAccesor {
    public static final Logger LOGGER = Logger.getLogger("org.siia.kernel.jump.dataaccesor.ShapeFileMemoryDataAccesor");

    /** Ruta donde se encuentra el Shape */
    private String shapePath;
    /** Ruta donde se encuentra el Indice Espacial*/
    private String spatialIndexPath;

    //Datos de trabajo con Transacciones
    /** Número de Registros modificado a partir del cual
     * ejecuta la acción persistir
     */
    private int bathSize;
    /** Número de transacciones realizadas en modo memoria
     */
    private int numTransactions;
    /**
     * List de FeatureUpdate que se han modificado
     * desde el último commit
     */
    private ArrayList updatedFeatures;
    /**
     * List de Feature que se han añadido
     * desde el último commit
     */
    private ArrayList newFeatures;
    /**
     * List de Feature que se han eliminado desde el último commit
     */
    private ArrayList deletedFeatures;

    /** Indice espacial utilizado */
    private FileRtreeSpatialIndex spatialIndex;
    /** Colección de gemotrias accedida por el indice */
    private FeatureCollection featureCollection;


    /**Constructor que recibe la ruta del índice y del shape*/
    public ShapeFileMemoryDataAccesor(String spatialIndexPath,String shapePath){
        this.shapePath = shapePath;
        this.spatialIndexPath = spatialIndexPath;
        try {
            loadShapeFile();
            createIndex();
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new IllegalStateException(ex.toString());
        }
        updatedFeatures = new  ArrayList();
        newFeatures = new ArrayList();
        deletedFeatures = new ArrayList();
        numTransactions=0;
        bathSize=2;
    }

    /*
    * Carga el shape file en memoria
    */
    private void loadShapeFile() throws Exception {
        ShapefileReader reader = new ShapefileReader();
        // Creamos las prpiedas del driver
        DriverProperties driverProperties = new DriverProperties();
        // Indicamos el fichero .shp donde leeremos
        driverProperties.set("File", shapePath);
        // Lee los shapes
        featureCollection = reader.read(driverProperties);
    }

    /**Escribe la colección en el shape y limpia el registro de cambios*/
    public void commit(){
        ShapefileWriter writer = new ShapefileWriter();
        // Creamos las prpiedas del driver
        DriverProperties driverProperties = new DriverProperties();
        // Indicamos el fichero .shp donde escribiremos
        driverProperties.set("File", shapePath);
        try {
            // Escribimos el los shapes 
            writer.write(featureCollection, driverProperties);
            //Limpiamos el registro
            deletedFeatures.clear();
            updatedFeatures.clear();
            newFeatures.clear();
        } catch (Exception ex) {
            LOGGER.error(ex);
        }
    }

    /**Deshacemos los cambios, en orden inverso al que se hicieron*/
    public void rollback(){
        rollBackUpdate();
        rollBackAdd();
        //Limpiamos el registro
        newFeatures.clear();
        updatedFeatures.clear();
    }
    /**Dehacemos las operaciones de añadir*/
    private void rollBackAdd(){
        //Las añadidas ocupan las últimas posiciones
        int posicion=featureCollection.size()-newFeatures.size();
        for(int i=0;i<newFeatures.size();i++){
            Feature feature=(Feature)newFeatures.get(i);
            //Quitamos su posición del indice
            spatialIndex.delete(feature.getGeometry().getEnvelopeInternal(),new Long(posicion+i));
            featureCollection.remove(feature);
        }
    }
    /**Deshacemos las actulizaciones*/
    private void rollBackUpdate(){
        for(int i=updatedFeatures.size()-1;i>=0;i--){
            FeatureUpdate update=(FeatureUpdate) updatedFeatures.get(i);
            Feature oldFeature=update.getOriginal();
            Feature newFeature=update.getNew();
            //Ponemos la original en el lugar de la nueva, que es la posición del indice
            List features=featureCollection.getFeatures();
            features.set(features.indexOf(newFeature),oldFeature);
        }
    }

    public long addFeature(Feature feature) {
        try {
            //añadimos la posición al indice
            int posicion=featureCollection.size();
            spatialIndex.insert(feature.getGeometry().getEnvelopeInternal(),new Long(posicion));
            //Añadimos a la lista de features modificadas
            newFeatures.add(feature);
            //Añadimos la feature
            featureCollection.add(feature);
            //A partir de aqui otro encargada de comprobar numero de transacciones
            numTransactions++;
            verifyCommit();
        } catch (IOException ex) {
            LOGGER.error(ex);
        }
        return feature.getID();
    }

    /**Ejecuta la acción commit si numTransactions es multiplo de batchSize*/
    private void verifyCommit(){
        if((numTransactions%bathSize)==0)
            commit();
    }

    public List uncachedQuery(Envelope rectangle) {
        return query(rectangle);
    }

    public List uncachedQuery(String filter, Envelope rectangle) {
        return query(rectangle);
    }

    public List query(String filter, Envelope rectangle) {
        return query(rectangle);
    }

    public List query(Envelope rectangle) {
         ArrayList solucion = new ArrayList();
        try {
            List features = featureCollection.getFeatures();
            List candidatos = spatialIndex.query(rectangle);
            for (int i = 0; i < candidatos.size(); i++) {
                Long aux = (Long) candidatos.get(i);
                int posicion = aux.intValue();
                Feature feature = (Feature) features.get(posicion);
                solucion.add(feature);
            }
            return solucion;
        } catch (IOException ex) {
            ex.printStackTrace();
            return new ArrayList();
        }
    }

    public FeatureIterator queryIterator(Envelope rectangle) {
        return null;
    }

    public List getFeatures() {
        return featureCollection.getFeatures();
    }

    public FeatureIterator getFeaturesIterator() {
        return null;
    }

    public List getByAttribute(String atributeName, Object atributeValue) {
        throw new UnsupportedOperationException("El método getByAttribute() aún no está implementado.");
    }

    public List getByAttribute(String[] atributeNames, Object[] atributeValues) {
        throw new UnsupportedOperationException("El método getByAttribute() aún no está implementado.");
    }

    public void addAll(Collection features) {
        int position=featureCollection.size();
        newFeatures.addAll(features);
        Iterator iteratorFeatures=features.iterator();
        while(iteratorFeatures.hasNext()){
            Feature feature = (Feature)iteratorFeatures.next();
            try {
                //añadimos la posición al indice
                spatialIndex.insert(feature.getGeometry().getEnvelopeInternal(),new Long(position));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            //Añadimos la feature
            featureCollection.add(feature);
            position++;
        }
        numTransactions += features.size();
        verifyCommit();
    }

    public void update(Feature feature) {
        List candidatos = featureCollection.query(feature.getGeometry().getEnvelopeInternal());
        for(int i=0;i<candidatos.size();i++){
            Feature oldFeature= (Feature)candidatos.get(i);
            if(oldFeature.getID() == feature.getID()){
                //En caso afirmativo generamos un par FeatureUpdate con su valor anterior y posterior de la Feature
                FeatureUpdate update = new FeatureUpdate(oldFeature,feature);
                updatedFeatures.add(update);
                //Ponemos la actualizada en el lugar de la anterior, que es la posición del indice
                List features=featureCollection.getFeatures();
                features.set(features.indexOf(oldFeature),feature);
                numTransactions++;
                break;
            }
        }
    }

    public Feature[] getByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
        throw new UnsupportedOperationException("El método getByPrimaryKey() aún no está implementado.");
    }

    public FeatureIterator getIteratorByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
        throw new UnsupportedOperationException("El método getIteratorByPrimaryKey() aún no está implementado.");
    }

     /**Crea o carga el Rtree en el fichero que se pasa en el constructor*/
    private void createIndex() throws IOException {
        String fileName;
        String shapeName=shapePath.substring(shapePath.lastIndexOf("/")+1,shapePath.length()-4);
        fileName = new StringBuffer(String.valueOf(spatialIndexPath)).append(File.separator).append("rtree_").append(shapeName).
                append(".idx").toString();
        spatialIndex = new FileRtreeSpatialIndex(spatialIndexPath,shapeName);
        // Si el fichero no existe o su tamaño es 0 lo creamos, si no lo cargamos
        File file = new File(fileName);
        if (file.length() == 0) {
            List features = featureCollection.getFeatures();
            for (int i = 0; i < features.size(); i++) {
                Feature feature = (Feature) features.get(i);
                spatialIndex.insert(feature.getGeometry().getEnvelopeInternal(), new Long(i));
            }
        }
    }

    public Feature[] getBySQL(String whereSql) {
        return null;
    }

    public FeatureIterator getIteratorBySQL(String whereSql) {
        return null;
    }

    public Envelope getEnvelope() {
        return null;
    }

    public int size() {
        return 0;
    }

    public boolean checkMaxFeaturesOf(Envelope envelope) {
        return true;
    }

    public List query(Envelope rectangle, boolean checkScale) {
        return null;
    }

    public List getByAttribute(String[] atributeNames,
                               Object[] atributeValues,
                               String[] atributesOrdered,
                               String[] atributesSelect,
                               String clausulaSELECT) {
        return null;
    }

    public void createPersistentStore() {
    }

    public Feature[] getByExpresion(Filter filtro, String sqlFilter, Envelope vista) {
        return null;
    }

    public FeatureIterator getIteratorByExpresion(Filter filtro, Envelope vista) {
        return null;
    }

    public void updateAll(List features) {
    }

    public List getBySQL(String sql, int minPrecision) {
        return null;
    }

    public void removeAll(Collection features) {
    }

}
