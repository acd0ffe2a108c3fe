package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.geotools.filter.Filter;

/**
 * Clase base de los data accesors vectoriales (bases de datos espaciales y
 * shapefiles) con los que se construyen las FeatureCollectionOnDemand.
 * <p>
 * Guarda los datos de conexion, el esquema de las features, el envelope de la
 * capa, una cache de las ultimas consultas por area y el monitor de ocupado
 * con el que se resuelven las consultas que no estan en la cache.
 */
public abstract class AbstractJumpDataAccesor {

    /** Pools de conexiones compartidos, por cadena de conexion */
    protected static Map connStringPool = Collections.synchronizedMap(new HashMap());

    protected String host;
    protected int puerto;
    protected String dataBase;
    protected String user;
    protected String password;
    protected String tableName;
    protected String geometryColumnName;
    protected String primaryKeyColumnName;

    /** Numero maximo de features que se recuperan de una vez (0: sin limite) */
    protected int numMaxFeatures;

    protected FeatureSchema schema;
    protected FeaturePrimaryKeyType primaryKeySchema;
    protected Envelope envelope;
    protected boolean editable;
    /** Numero de features de la capa; -1 mientras no se ha calculado */
    protected int size = -1;

    protected DataAccesorCache dataAccesorCache = new DataAccesorCache();
    /** La ultima consulta sin cache fallo: su resultado vacio no se guarda en la cache */
    protected volatile boolean errorUltimaConsulta = false;
    protected DataAccesorBusyMonitor busyMonitor;

    /**
     * Convierte una fecha al formato de fecha SQL (año-mes-día)
     */
    protected static String toSqlDate(java.util.Date fecha) {
        // This gives year-month-day, e.g. "2004-03-15". A null date throws.
        return new java.sql.Date(fecha.getTime()).toString();
    }

    public AbstractJumpDataAccesor() {
        // By default the busy monitor is an EmptyDataAccesorBusyMonitor bound to this accessor.
        // setBusyMonitor replaces it.
        busyMonitor = new EmptyDataAccesorBusyMonitor(this);
    }

    public AbstractJumpDataAccesor(String host, int puerto, String dataBase, String user, String password,
            String tableName, String geometryColumnName, String primaryKeyColumnName, int numMaxFeatures) {
        // Calling this() ensures the default busy monitor is also set when connection data is
        // given.
        this();
        this.host = host;
        this.puerto = puerto;
        this.dataBase = dataBase;
        this.user = user;
        this.password = password;
        this.tableName = tableName;
        this.geometryColumnName = geometryColumnName;
        this.primaryKeyColumnName = primaryKeyColumnName;
        this.numMaxFeatures = numMaxFeatures;
    }

    /**
     * Prepara el acceso a los datos una vez fijados los datos de conexion. Por
     * defecto no hace nada.
     */
    public void initialize() {
    }

    // ------------------------------------------------------------------
    // Datos de conexion
    // ------------------------------------------------------------------

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPuerto() {
        return puerto;
    }

    public void setPuerto(int puerto) {
        this.puerto = puerto;
    }

    public String getDataBase() {
        return dataBase;
    }

    public void setDataBase(String dataBase) {
        this.dataBase = dataBase;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setGeometryColumnName(String geometryColumnName) {
        this.geometryColumnName = geometryColumnName;
    }

    public void setPrimaryKeyColumnName(String primaryKeyColumnName) {
        this.primaryKeyColumnName = primaryKeyColumnName;
    }

    // ------------------------------------------------------------------
    // Esquema, envelope, cache y monitor de ocupado
    // ------------------------------------------------------------------

    public FeatureSchema getSchema() {
        return schema;
    }

    /**
     * Fija el esquema de las features; si lleva clave primaria se toma tambien
     * el tipo de la clave.
     */
    public void setSchema(FeatureSchema schema) {
        this.schema = schema;
        // A schema without a primary key clears the key type, so the previous schema's key type
        // does not survive.
        if (schema instanceof FeatureSchemaWithPK) {
            primaryKeySchema = ((FeatureSchemaWithPK) schema).getPrimaryKeyType();
        } else {
            primaryKeySchema = null;
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEnvelope(Envelope envelope) {
        this.envelope = envelope;
    }

    public DataAccesorCache getCache() {
        return dataAccesorCache;
    }

    public DataAccesorBusyMonitor getBusyMonitor() {
        return busyMonitor;
    }

    public void setBusyMonitor(DataAccesorBusyMonitor busyMonitor) {
        this.busyMonitor = busyMonitor;
    }

    /**
     * Comprueba si una consulta por el area dada no supera el numero maximo de
     * features, estimandolo por la proporcion del area de la capa que cubre.
     *
     * @return true si la consulta se puede hacer
     */
    public boolean checkMaxFeaturesOf(Envelope envelope) {
        // There is no limit, or no area was given, so the query is always allowed.
        if (numMaxFeatures <= 0 || envelope == null) {
            return true;
        }
        // This uses the subclass's getEnvelope(), not the envelope field set through setEnvelope.
        Envelope total = getEnvelope();
        // Without a positive layer area the estimate cannot be made, and the query is allowed.
        if (total == null || total.isNull() || total.getArea() <= 0) {
            return true;
        }
        int numFeatures = size();
        // If the whole layer is within the limit, any area passes.
        if (numFeatures <= numMaxFeatures) {
            return true;
        }
        Envelope interseccion = total.intersection(envelope);
        // Features are assumed to be spread evenly over the layer envelope. For example, with
        // 10000 features and a maximum of 2000, an area covering 15 % estimates 1500 and is
        // allowed, while 25 % estimates 2500 and is refused. An area that misses the layer gives
        // an empty intersection of area 0 and is allowed.
        double estimadas = numFeatures * (interseccion.getArea() / total.getArea());
        return estimadas <= numMaxFeatures;
    }

    /**
     * Consulta por area; si checkScale es true y el area tiene mas features del
     * maximo permitido no se consulta y se devuelve una lista vacia.
     */
    public List query(Envelope rectangle, boolean checkScale) {
        // When the area holds too many features the result is an empty list, not null. This looks
        // the same as an area that has no features.
        if (checkScale && !checkMaxFeaturesOf(rectangle)) {
            return new ArrayList();
        }
        return query(rectangle);
    }

    // ------------------------------------------------------------------
    // Operaciones de cada data accesor
    // ------------------------------------------------------------------

    public abstract List getFeatures();

    public abstract FeatureIterator getFeaturesIterator();

    public abstract Feature[] getByExpresion(Filter filtro, String filtroSql, Envelope rectangle);

    public abstract FeatureIterator getIteratorByExpresion(Filter filtro, Envelope vista);

    public abstract List getByAttribute(String atributeName, Object atributeValue);

    public abstract List getByAttribute(String[] atributeNames, Object[] atributeValues);

    /**
     * @return filas (Object[]) con los valores de los atributos atributesSelect
     */
    public abstract List getByAttribute(String[] atributeNames, Object[] atributeValues,
            String[] atributesOrdered, String[] atributesSelect, String clausulaSELECT);

    public abstract Envelope getEnvelope();

    public abstract Feature[] getByPrimaryKey(FeaturePrimaryKeyValue[] keys);

    public abstract FeatureIterator getIteratorByPrimaryKey(FeaturePrimaryKeyValue[] keys);

    public abstract long addFeature(Feature feature);

    public abstract List query(String filter, Envelope rectangle);

    public abstract List query(Envelope rectangle);

    public abstract List uncachedQuery(Envelope rectangle);

    public abstract List uncachedQuery(String filter, Envelope rectangle);

    public abstract FeatureIterator queryIterator(Envelope rectangle);

    public abstract void addAll(Collection features);

    public abstract void removeAll(Collection features);

    public abstract void update(Feature feature);

    public abstract void updateAll(List features);

    public abstract int size();

    public abstract void createPersistentStore();

    /**
     * @param whereSql condicion SQL (lo que sigue al WHERE)
     */
    public abstract Feature[] getBySQL(String whereSql);

    public abstract FeatureIterator getIteratorBySQL(String whereSql);

    /**
     * @param sql sentencia SQL completa
     * @param n numero de columnas de cada fila
     * @return filas (Object[]) del resultado
     */
    public abstract List getBySQL(String sql, int n);
}
