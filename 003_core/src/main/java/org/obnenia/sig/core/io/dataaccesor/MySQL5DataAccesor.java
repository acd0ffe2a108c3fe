/*
 * Reads, writes and counts the rows of one MySQL spatial table as JUMP features, building every
 * SQL statement as text from the schema, table name and key names held by the superclass.
 * initialize() must run first: it looks up or creates a geotools ConnectionPool in the shared
 * connStringPool, and every query method then takes a connection from connectionPool. Reads select
 * all schema columns with geometry wrapped in asText, and leeFeature turns each row into a
 * BasicFeatureWithPK by parsing that WKT with the shared reader. Rectangle queries add an
 * intersects test against a closed five-point polygon, and query() checks dataAccesorCache before
 * going to the database. Write methods return early unless editable, turn auto-commit off and
 * commit or roll back themselves, while methods that build a MySQL5FeatureIterator pass it the
 * open connection, statement and result set instead of closing them.
 */
package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;

import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.geotools.data.jdbc.ConnectionPool;
import org.geotools.data.mysql.MySQLConnectionFactory;
import org.geotools.filter.Filter;
import org.geotools.filter.SQLEncoderException;
import org.geotools.filter.SQLEncoderMySQL;

/**
 * DataProvider para MySQL5 utilizando Geotools
 */
public class MySQL5DataAccesor extends AbstractJumpDataAccesor{
    /**
     * Used only by createPersistentStore to turn each JUMP attribute type into a column type:
     * strings become VARCHAR(200), OBJECT becomes BLOB and LONG becomes BIGINT.
     */
    private static Map attributeTypeToMySqlType=new HashMap();
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.io.dataaccesor.MySQL5DataAccesor");
    /**
     * Static and shared by all instances: the writer produces the WKT embedded in INSERT and
     * UPDATE text, and the reader parses the asText output in leeFeature.
     */
    private static WKTWriter geometryWriter;
    private static GeometryFactory factory;
    private static WKTReader geometryReader;
    /**
     * Set only when initialize finds no pool for its connection key; a reused pool leaves this
     * null.
     */
    private MySQLConnectionFactory mysqlfactory = null;
    /**
     * Stays null until initialize succeeds; every method that touches the database calls
     * getConnection on it.
     */
    private ConnectionPool connectionPool = null;
    static {
        // Enlaces entre los tipos de atributo de Jump y MySQL
        attributeTypeToMySqlType.put(AttributeType.DATE, "DATE");
        attributeTypeToMySqlType.put(AttributeType.DOUBLE, "DOUBLE");
        attributeTypeToMySqlType.put(AttributeType.GEOMETRY, "GEOMETRY");
        attributeTypeToMySqlType.put(AttributeType.INTEGER, "INTEGER");
        attributeTypeToMySqlType.put(AttributeType.LONG, "BIGINT");
        attributeTypeToMySqlType.put(AttributeType.OBJECT, "BLOB");
        attributeTypeToMySqlType.put(AttributeType.STRING, "VARCHAR(200)");
        // Lector y escritor de geometrías:
        geometryWriter=new WKTWriter();
        // Geometries read through geometryReader get this fixed precision model and SRID 0, unlike
        // the default GeometryFactory instances built for empty geometries elsewhere in this
        // class.
        factory = new GeometryFactory(new PrecisionModel(1000,0.000005,0.000005),0);
        geometryReader = new WKTReader(factory);
    }
    /**
     * Only hands the connection and table settings to the superclass; no connection is opened
     * until initialize runs.
     */
    public MySQL5DataAccesor(String host, int puerto, String databaseName, String user, String pwd,
                             String tableName, String geometryColumName, String primaryKeyName, int numMaxFeatures) {
        super(host,puerto, databaseName, user, pwd, tableName, geometryColumName, primaryKeyName, numMaxFeatures);
    }
    public MySQL5DataAccesor(){
        super();
    }
    /**
     * Pools are shared between instances through the static connStringPool, keyed on a string
     * joining host, port, database, user and password with slashes, e.g. host db1, port 3306,
     * database gis, user u, password p gives "MySQL/db1/3306/gis/u/p". On a cache miss a new pool
     * is created and stored under that key. If creating it throws SQLException, the error is only
     * logged and connectionPool stays null.
     */
    public void initialize() {
        // comprobamos en el connectionpool static si hay conexion usando el string de conexion encodeado
          StringBuffer sb=new StringBuffer();
          sb.append("MySQL/").append(host).append("/").append(puerto).append("/");
          sb.append(dataBase).append("/").append(user).append("/").append(password);
          String connString=sb.toString();
          connectionPool=(ConnectionPool)connStringPool.get(connString);
          if (connectionPool==null){
              // intentamos crear una nueva conexion y guardarla en el connStringPool
              mysqlfactory = new MySQLConnectionFactory(host, puerto, dataBase);
              try {
                connectionPool = mysqlfactory.getConnectionPool(user,password);
                connStringPool.put(connString,connectionPool);
              } catch (SQLException ex) {
                  LOGGER.error("",ex);
              }
          }
    }
    /**
     * @see DataAccesor#getFeatures()
     */
    public List getFeatures() {
        ArrayList solucion=new ArrayList();
        int cuenta=0;
        FeatureIterator iterator=getFeaturesIterator();
        if (iterator==null){
            return solucion;
        }
        while (iterator.hasNext()){
            solucion.add(iterator.next());
            cuenta++;
        }
        iterator.close();
        return solucion;
    }
    /**
     * @see DataAccesor#getFeaturesIterator()
     */
    public FeatureIterator getFeaturesIterator() {
        FeatureIterator solucion=null;
        String consultaSQL=getRaizConsultaTipo();
        Connection con=null;
        Statement ps=null;
        ResultSet resultSet=null;
        try{
            con=connectionPool.getConnection();
            ps=con.createStatement();
            resultSet=ps.executeQuery(consultaSQL.toString());
            solucion = new MySQL5FeatureIterator(resultSet,ps,con,this);
        }catch(Exception sqlException){
            LOGGER.error("MYSQL5DtataAccesor", sqlException);
            closeDataBaseChannel(resultSet,ps);
            closeConnection(con);
        }
	    return solucion;
    }

    /**
     * @see DataAccesor#getByExpresion(org.geotools.filter.Filter , String , Envelope)
     */
    public Feature[] getByExpresion(Filter filtro, String filtroSql, Envelope rectangle) {
	    Feature[] resultado = (Feature[]) null;
	    try{
	        // The ring runs minX minY, minX maxY, maxX maxY, maxX minY and back to the start,
	        // closing the polygon; e.g. an envelope from (0,0) to (10,5) gives "polygon((0.0 0.0,
	        // 0.0 5.0, 10.0 5.0, 10.0 0.0, 0.0 0.0))".
	        StringBuffer consultaSQL=new StringBuffer(" intersects(").append(geometryColumnName).append(", GeomFromText('polygon((");
	        consultaSQL.append(rectangle.getMinX()).append(" ").append(rectangle.getMinY());
	        consultaSQL.append(", ").append(rectangle.getMinX()).append(" ").append(rectangle.getMaxY());
	        consultaSQL.append(", ").append(rectangle.getMaxX()).append(" ").append(rectangle.getMaxY());
	        consultaSQL.append(", ").append(rectangle.getMaxX()).append(" ").append(rectangle.getMinY());
	        consultaSQL.append(", ").append(rectangle.getMinX()).append(" ").append(rectangle.getMinY());
	        consultaSQL.append("))'))");
	        // A geotools Filter takes priority: when both filtro and filtroSql are given,
	        // filtroSql is ignored.
	        if(filtro!=null){ // en caso de rectangulo y filtro, unimos ambos en un AND
	        	SQLEncoderMySQL encoder = new SQLEncoderMySQL();
	        	String whereExpression = encoder.encode(filtro);
	        	// Removes the first WHERE from the encoder's text and every double quote, so the
	        	// remaining condition can follow the rectangle test after AND.
	        	whereExpression = whereExpression.replaceFirst("WHERE", "");
	        	whereExpression = whereExpression.replaceAll("\"", "");
	        	// If the encoded filter is empty, only the rectangle condition is used.
	        	if (whereExpression != null && whereExpression.length() > 0) {
	                consultaSQL.append(" AND (");
	                consultaSQL.append(whereExpression);
	                consultaSQL.append(")");
	            }
	        	resultado = getBySQL(consultaSQL.toString());
	        }else if(filtroSql!=null){// en caso de rectangulo y filtro, unimos ambos en un AND
	        	// filtroSql is raw SQL, appended unchanged inside parentheses after AND.
	        	consultaSQL.append(new StringBuffer(" AND (").append(filtroSql).append(")").toString());
	        	resultado = getBySQL(consultaSQL.toString());
	        }else{
	        	resultado = getBySQL(consultaSQL.toString());
	        }
	    }catch(SQLEncoderException ex){
	        LOGGER.error("",ex);
	    }
	    return resultado;
    }
    /**
     * @see DataAccesor#getIteratorByExpresion(org.geotools.filter.Filter, Envelope)
     */
    public FeatureIterator getIteratorByExpresion(Filter filtro, Envelope vista) {
	    // Has no query path; every call throws UnsupportedOperationException.
	    throw new UnsupportedOperationException("El m\u00e9todo getIteratorByExpresion() a\u00fan no est\u00e1 implementado.");
    }
    /**
     * @see DataAccesor#getByAttribute(String, Object)
     */
    public List getByAttribute(String atributeName, Object atributeValue) {
    	String sqlWhere=new StringBuffer(String.valueOf(atributeName)).append("=").toString();
    	if (atributeValue instanceof String){
    	    sqlWhere=new StringBuffer(sqlWhere).append("'").append(escapeSql((String)atributeValue)).append("'").toString();
    	}
    	else {
    		sqlWhere=new StringBuffer(sqlWhere).append(atributeValue.toString()).toString();
    	}
    	Feature[] features=getBySQL(sqlWhere);
    	// Arrays.asList returns a fixed-size list backed by the array from getBySQL.
    	return Arrays.asList(features);
    }
    /**
     * @see DataAccesor#getByAttribute(String[], Object[])
     */
    public List getByAttribute(String[] atributeNames, Object[] atributeValues) {
    	String sqlWhere="";
    	for (int i=0;i<atributeNames.length;i++){
    		if (atributeValues[i] instanceof String){
    	    	sqlWhere=new StringBuffer(sqlWhere).append(atributeNames[i]).append("= '").append(escapeSql((String)atributeValues[i])).append("' and ").toString();
    	    } 
    		else {
    			sqlWhere=new StringBuffer(sqlWhere).append(atributeNames[i]).append("=").append(atributeValues[i].toString()).append(" and ").toString();
    		} 
    	}
    	if (sqlWhere.length()>0){
    	    sqlWhere=sqlWhere.substring(0,sqlWhere.length()-4);
    	    Feature[] features=getBySQL(sqlWhere);
    	    return Arrays.asList(features);
    	}else{
    	    return new ArrayList();
    	}
    }
    /**
     * @see DataAccesor#getEnvelope()
     */
    public Envelope getEnvelope() {
        // Returns the superclass's stored envelope; no database query is made.
        return envelope;
    }
    /**
     * @see DataAccesor#getByPrimaryKey(FeaturePrimaryKeyValue[])
     */
    public Feature[] getByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
        Feature[] solucion=(Feature[])null;
        ArrayList solucionList=new ArrayList();
        if (keys==null||keys.length==0){
            return solucion;
        }
        Statement ps=null;
        ResultSet resultSet=null;
        Connection con=null;
        try{
            con=connectionPool.getConnection();
            ps=con.createStatement();
            // getQueryByPrimaryKey ORs one parenthesised AND-group per key, so all requested rows
            // come back in a single SELECT.
            resultSet=ps.executeQuery(getQueryByPrimaryKey(keys));
            int cuenta=0;
            while (resultSet.next()){
                solucionList.add(leeFeature(resultSet));
                cuenta++;
            }
            closeDataBaseChannel(resultSet,ps);
        }catch(Exception ex){
            closeDataBaseChannel(resultSet,ps);
            LOGGER.error("MYSQL5DtataAccesor", ex);
            return null;
        } finally {
            // The connection is closed on every path, including the early return from the catch
            // block.
            closeConnection(con);
        }
        if (solucionList.size()>0){
            solucion=new Feature[solucionList.size()];
            solucionList.toArray(solucion);
        }
	    return solucion;
    }
    /**
     * @see DataAccesor#getIteratorByPrimaryKey(FeaturePrimaryKeyValue[])
     */
    public FeatureIterator getIteratorByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
        FeatureIterator solucion=null;
        if (keys==null||keys.length==0){
            return null;
        }
        Statement ps=null;
        ResultSet resultSet=null;
        Connection con=null;
        try{
            con=connectionPool.getConnection();
            ps=con.createStatement();
            resultSet=ps.executeQuery(getQueryByPrimaryKey(keys));
            solucion = new MySQL5FeatureIterator(resultSet,ps,con,this); 
        }catch(Exception ex){
              LOGGER.error("MYSQL5DtataAccesor", ex);
              closeDataBaseChannel(resultSet,ps);
              closeConnection(con);
        }
        return solucion;
    }	
    /*
     * @see DataAccesor#addFeature(Feature)
     */
    public synchronized long addFeature(Feature feature) {
        if (!editable){
            return -1;
        }
        Connection conn=null;
        Statement ps2=null;
        ResultSet resultSet=null;
        String insercion=null;
        long gid=0;
        try {
            conn=connectionPool.getConnection();
            // Auto-commit is off so that the INSERT is committed explicitly here, or rolled back
            // in the catch block.
            conn.setAutoCommit(false);
            gid=getAvailableGID(conn);
            if (gid!=-1){
                feature.setAttribute(primaryKeyColumnName,new Long(gid));
                insercion=new StringBuffer("INSERT INTO ").append(tableName).append(" (").append(getSqlRootForInsert(feature)).append(" )values(").toString();
                String attributeAsString=null;
                // Covers every attribute except the last, and each value appended here ends with a
                // comma. The last attribute is handled on its own below so the statement can close
                // with ")" instead of a comma.
                for (int i=0;i<(schema.getAttributeCount()-1);i++){
                    Object value=feature.getAttribute(i);
                    if (value!=null){
                        AttributeType attributeType=schema.getAttributeType(i);
                        if(attributeType==AttributeType.GEOMETRY){
                            Geometry geometry=(Geometry)value;
                            if(geometry==null){
                            	GeometryFactory gf = new GeometryFactory();
                                value=new GeometryCollection(null,gf);
                            }
                            // The geometry goes in as WKT text passed to GeometryFromText with
                            // SRID -1.
                            attributeAsString=geometryWriter.write(geometry);
                            insercion=new StringBuffer(insercion).append("GeometryFromText('").append(attributeAsString).append("', -1),").toString();
                        }else{ // otro tipo de atributo
                            // Dates are formatted by toSqlDate and everything else uses
                            // toString(). Strings and dates are then trimmed, escaped and quoted,
                            // and a blank string adds no value, in step with the skipped column in
                            // getSqlRootForInsert.
                            attributeAsString=(value instanceof Date)?toSqlDate((Date)value):value.toString();
                            if (attributeType==AttributeType.STRING||attributeType==AttributeType.DATE){
                                if (attributeAsString.trim().length()>0){
                                    insercion=new StringBuffer(insercion).append("'").append(escapeSql(attributeAsString.trim())).append("',").toString();
                                } // si es una cadena vacia se ignora
                            }else{ // no es un string ni una fecha
                                // Numbers and other non-text types are appended unquoted, exactly
                                // as toString() renders them.
                                insercion=new StringBuffer(insercion).append(attributeAsString).append(",").toString();
                            }
                        }
                    }
                }
                // El último atributo
                Object value=feature.getAttribute(schema.getAttributeCount()-1);
                AttributeType attributeType=schema.getAttributeType(schema.getAttributeCount()-1);
                String lastAttr=null;
                // A null or blank-string last value adds nothing, and the trailing comma is
                // replaced by ")", e.g. "values(1,'a'," becomes "values(1,'a')".
                if(value==null||(attributeType==AttributeType.STRING&&value.toString().trim().length()==0)){
                    attributeAsString=null; // se ignora, igual que en getSqlRootForInsert
                }else if(attributeType==AttributeType.GEOMETRY){
                    Geometry geometry=(Geometry)value;
                    lastAttr=geometryWriter.write(geometry);
                    attributeAsString=new StringBuffer("GeometryFromText('").append(lastAttr).append("', -1)").toString();
                }else{
                    if (attributeType==AttributeType.STRING||attributeType==AttributeType.DATE){
                        attributeAsString=new StringBuffer("'").append(escapeSql((value instanceof Date)?toSqlDate((Date)value):value.toString())).append("'").toString();
                    }else{
                        attributeAsString=value.toString();
                    }
                }
                if (attributeAsString==null){
                    insercion=new StringBuffer(insercion.substring(0,insercion.length()-1)).append(")").toString();
                }else{
                    insercion=new StringBuffer(insercion).append(attributeAsString).append(")").toString();
                }
                ps2=conn.createStatement();
                ps2.executeUpdate(insercion);
                // The commit happens only after executeUpdate returns; a SQLException skips it and
                // reaches the rollback below.
                conn.commit();
                ps2.close();
            }
        }catch(SQLException sqlException){
            // -1 tells the caller the insert failed, even though the key was already written into
            // the feature.
            gid=-1;
            try {
                conn.rollback();
            }catch(SQLException ex){
                LOGGER.error("MYSQL5DtataAccesor", ex);
            }
            LOGGER.error("MYSQL5DtataAccesor", sqlException);
        } finally {
            // The connection is closed whether the insert succeeded, failed or was skipped.
            closeConnection(conn);
        }
	    return gid;
    }
    /*
     *@see DataAccesor#query(String,Envelope)
     */
    public List query(String filter,Envelope rectangle){
    	// Uses the busy monitor, so the query runs through busyMonitor.start rather than calling
    	// uncachedQuery directly.
    	return query(filter, rectangle, true);
    }
    /*
     *@see DataAccesor#query(Envelope)
     */
    public List query(Envelope rectangle){
    	// Same as query(String, Envelope) with no filter.
    	return query(null, rectangle);
    }
    /**
     * @see DataAccesor#query(String,Envelope, boolean)
     */
    public List query(String filter, Envelope rectangle, boolean useBusyMonitor){
		List features = null;
		errorUltimaConsulta=false;
		if(dataAccesorCache.isCached(rectangle, filter)){
			features = dataAccesorCache.get(rectangle, filter);
			LOGGER.warn(new StringBuffer(":) Query cacheada! (").append(tableName).append(")").toString());
		}else{
		    if (useBusyMonitor){
		        // The busy monitor returns the features from start, and stop is called right after
		        // it.
		        features = busyMonitor.start(rectangle, filter);
		        busyMonitor.stop();
		    }else {
		        features = uncachedQuery(filter, rectangle);
		    }
			if(!errorUltimaConsulta)
				dataAccesorCache.set(rectangle, filter, features);
			LOGGER.warn(new StringBuffer(":( Query no cacheada (").append(tableName).append(")").toString());
		}
		return features;
	}
    /*
     *@see DataAccesor#uncachedQuery(Envelope)
     */
    public List uncachedQuery(Envelope rectangle){
    	// hideQuery returns an ArrayList whenever isIterator is false, including the empty one
    	// returned after an error, so this cast holds.
    	return (ArrayList)hideQuery(null, rectangle, false);
    }
    /*
     *@see DataAccesor#uncachedQuery(String,Envelope)
     */
    public List uncachedQuery(String filtro, Envelope rectangle) {
    	return (ArrayList)hideQuery(filtro, rectangle, false);
    }
    /*
     * Metodo privado usado por uncachedQuery y queryIterator
     */
    private synchronized Object hideQuery(String filter,Envelope rectangle, boolean isIterator) {
		long t0=System.currentTimeMillis();
		rectangle.getWidth();
        StringBuffer consultaSQL=new StringBuffer(getRaizConsultaTipo());
        consultaSQL.append(" WHERE intersects(").append(geometryColumnName).append(", GeomFromText('polygon((");
        consultaSQL.append(rectangle.getMinX()).append(" ").append(rectangle.getMinY());
        consultaSQL.append(", ").append(rectangle.getMinX()).append(" ").append(rectangle.getMaxY());
        consultaSQL.append(", ").append(rectangle.getMaxX()).append(" ").append(rectangle.getMaxY());
        consultaSQL.append(", ").append(rectangle.getMaxX()).append(" ").append(rectangle.getMinY());
        consultaSQL.append(", ").append(rectangle.getMinX()).append(" ").append(rectangle.getMinY());
        consultaSQL.append("))'))");
        if (filter!=null){
        	consultaSQL.append(new StringBuffer(" AND (").append(filter).append(")").toString());
        }
        Connection queryCon=null;
	    Statement ps=null;
	    ResultSet resultSet=null;
        try{
            queryCon=connectionPool.getConnection();
    	    // A forward-only, read-only statement with a fetch size of Integer.MIN_VALUE asks
    	    // MySQL Connector/J to stream rows one by one instead of loading the whole result into
    	    // memory.
    	    ps=queryCon.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            ps.setFetchSize(Integer.MIN_VALUE);
            resultSet=ps.executeQuery(consultaSQL.toString());
            // In list mode every row is read and the result set and statement are closed here,
            // while the finally block closes the connection. In iterator mode all three stay open
            // inside the iterator.
            if(!isIterator){
	            ArrayList solucion=new ArrayList();
	            int cuenta=0;
	            while (resultSet.next()){
	                Feature feature=leeFeature(resultSet);
	                solucion.add(feature);
	                cuenta++;
	            }
	            closeDataBaseChannel(resultSet,ps);
	            return solucion;
            }else{
            	MySQL5FeatureIterator iterator = new MySQL5FeatureIterator(resultSet,ps,queryCon,this);
            	return iterator;
            }
        }catch(Exception ex){
            LOGGER.error("MYSQL5DtataAccesor", ex);
            // Tells query() not to cache this result.
            errorUltimaConsulta=true;
            // Only iterator mode closes its resources here, because the finally block closes the
            // connection only in list mode.
            if(isIterator){
            	closeDataBaseChannel(resultSet,ps);
            	closeConnection(queryCon);
            }
        } finally {
        	// Logs the elapsed time in milliseconds on every path, including errors.
        	long t1=System.currentTimeMillis();
        	LOGGER.info(new StringBuffer("Time of query(").append(tableName).append(") operation:").append(t1-t0).append(" ms").toString());
        	if(!isIterator){
                closeConnection(queryCon);
            }
        }
        // Reached only after an exception: list mode gets an empty ArrayList and iterator mode
        // gets null.
        if(!isIterator){
        	return new ArrayList();
        }else{
        	return null;
        }
    }
    /*
     *@see DataAccesor#queryIterator(Envelope)
     */
    public FeatureIterator queryIterator(Envelope rectangle) {
    	// Runs the rectangle query without a filter and without the cache; the result is null if
    	// the query failed.
    	return (FeatureIterator)hideQuery(null, rectangle, true);
    }
    /**
     * @see DataAccesor#addAll(Collection)
     */
    public synchronized void addAll(Collection features){
        if (!editable){
            return;
        }
        long t0=System.currentTimeMillis();
        Connection con=null;
	    Statement ps=null;
	    ResultSet resultSet=null;
	    String insercion="";
        try{
            con=connectionPool.getConnection();
            con.setAutoCommit(false);
            int numFeatures=features.size();
            int numAttributes=schema.getAttributeCount();
            int geometryIndex=schema.getGeometryIndex();
            long gid=-1;
            boolean autoGID=false;
            // Only the first feature is checked: if it has a key, none of the features get a
            // generated key.
            if (numFeatures>0&&((Feature)features.iterator().next()).getAttribute(primaryKeyColumnName)==null){
                gid=getAvailableGID(con);
                if (gid==-1){
                    // Returning here still runs the finally block, which logs the time and closes
                    // the connection.
                    return;
                }
                autoGID=true;
            }
            for (Iterator featuresIterator=features.iterator();featuresIterator.hasNext();){
                Feature feature=(Feature)featuresIterator.next();
                if (feature.getGeometry()==null){
                    continue;// ignoro las que no tienen geometria
                }
                Statement ps2=null;
                try{
                	if (autoGID){
    					feature.setAttribute(primaryKeyColumnName,new Long(gid));
    				}
                	// The table name is qualified with the database name here, unlike the
                	// unqualified name in addFeature.
                	insercion=new StringBuffer("INSERT INTO ").append(dataBase).append(".").append(tableName).append(" (").append(getSqlRootForInsert(feature)).append(" )values(").toString();
                // Null values are skipped, in step with getSqlRootForInsert. The continue on a
                // blank string moves to the next attribute without appending anything, which also
                // matches the skipped column name.
                for (int j=0;j<numAttributes;j++){
                    Object value=feature.getAttribute(j);
                    if (value!=null){
                    	String valueAsString=null;
                        if (j==geometryIndex){
                            String wkt=geometryWriter.write((Geometry)value);
                            valueAsString=new StringBuffer("GeometryFromText('").append(wkt).append("', -1)").toString();
                        }else{
                            valueAsString=value.toString().trim();
                            AttributeType attributeType=schema.getAttributeType(j);
                            if (attributeType==AttributeType.STRING){
                            	if(valueAsString.equals(""))continue;
                            	valueAsString=new StringBuffer("'").append(escapeSql(valueAsString)).append("'").toString();
                            }else if (attributeType==AttributeType.DATE){
                                valueAsString=new StringBuffer("'").append(toSqlDate((Date)value)).append("'").toString();
                            }else if(valueAsString.equalsIgnoreCase("nan")){
                            	valueAsString = "0";
                            }
                        }
                        insercion=new StringBuffer(insercion).append(valueAsString).append(",").toString();
                    }
                }
                // Drops the trailing comma after the last value and closes the values list.
                insercion=insercion.substring(0,insercion.length()-1);
                insercion=new StringBuffer(insercion).append(")").toString();
	        ps2=con.createStatement();
                ps2.execute(insercion);
                ps2.close();
                con.commit();
            } catch(SQLException sqlException){
            	// Si falla la insercion de este elemento se deshace y se sigue con el siguiente
            	con.rollback();
            	// en cualquier caso sacamos una traza de la operación
            	LOGGER.error("MYSQL5DtataAccesor", sqlException);
                // The failed INSERT text is logged so the rejected row can be found. If the
                // rollback itself throws, the exception leaves this inner catch and the outer
                // catch ends the whole batch.
                LOGGER.warn(insercion);
            }
                gid++;
            }
        }catch(SQLException sqlException){
            try {
                // Rolls back the current transaction; earlier features, already committed one by
                // one, remain in the table.
                con.rollback();
            }catch(SQLException ex){
                LOGGER.error("MYSQL5DtataAccesor", ex);
            }
        } finally {
            long t1=System.currentTimeMillis();
            LOGGER.info(new StringBuffer("Time of addAll(").append(tableName).append(") operation:").append(t1-t0).append(" ms").toString());
            closeConnection(con);
        }
    }
    /*
     * @see DataAccesor#removeAll(Collection)
     */
    public synchronized void removeAll(Collection features){
        if (!editable || features == null){
            return;
        }

        FeatureSchemaWithPK schema=(FeatureSchemaWithPK)getSchema();
        int[] indexPK=schema.getPrimaryKeyIndexes();
        schema.getPrimaryKeyType();
        String pkName = schema.getAttributeName(indexPK[0]);
        String consulta=new StringBuffer("DELETE FROM ").append(dataBase).append(".").append(tableName).append(" WHERE ").append(pkName).append(" in (").toString();
        Feature item;
        for (Iterator iter = features.iterator(); iter.hasNext();) {
        	item = (Feature)iter.next();
        	consulta=new StringBuffer(consulta).append(item.getAttribute(pkName).toString()).append(",").toString();
        }
        // Swaps the trailing comma after the last key for the closing parenthesis.
        consulta=new StringBuffer(consulta.substring(0,consulta.length()-1)).append(")").toString();
        
        long t0=System.currentTimeMillis();
        Connection con=null;
	    Statement ps=null;
	    ResultSet resultSet=null;
        try{
            con=connectionPool.getConnection();
            con.setAutoCommit(false);
            ps=con.createStatement();
            ps.execute(consulta);
            ps.close();
            con.commit();
        }catch(SQLException ex){
            try {
                // A failed DELETE is rolled back; only a failure of the rollback itself is logged.
                con.rollback();
            }catch(SQLException ex2){
                LOGGER.error("MYSQL5DtataAccesor", ex2);
            }
        } finally {
	        long t1=System.currentTimeMillis();
	        LOGGER.info(new StringBuffer("Time of addAll(").append(tableName).append(") operation:").append(t1-t0).append(" ms").toString());
	        closeConnection(con);
        }
    }

    /**
     * Linear search reporting whether attribute index indx is one of the primary key indexes;
     * update and updateAll use it to keep key columns out of the SET list.
     */
    private boolean compruebaIndicePK(int[] indicesPK,int indx){
        for (int i=0;i<indicesPK.length;i++){
            if (indx==indicesPK[i]){
                return true;
            }
        }
        return false;
    }
    /**
     * @see DataAccesor#update(Feature)
     */
    public synchronized void update(Feature feature){
        if (!editable){
            return;
        }
        Connection conn=null;
        Statement st=null;
        FeatureSchemaWithPK schemaPK=(FeatureSchemaWithPK)schema;
        int[] indicesPK=schemaPK.getPrimaryKeyIndexes();
        String sql=new StringBuffer("UPDATE ").append(tableName).append(" SET ").toString();
	    int numAttributes=schema.getAttributeCount();
	    int geometryIndex=schema.getGeometryIndex();
        for (int i=0;i<numAttributes;i++){
	        String attributeName=schema.getAttributeName(i);
	        Object value=feature.getAttribute(i);
            if (value!=null){
                AttributeType attributeType=schema.getAttributeType(i);
                String attributeValue=(value instanceof Date)?toSqlDate((Date)value):feature.getAttribute(i).toString();
                // The geometry is written without an SRID argument, unlike the inserts, which pass
                // -1.
                if (i==geometryIndex){
                    String wkt=geometryWriter.write((Geometry)feature.getAttribute(i));
                    attributeValue=new StringBuffer("GeometryFromText('").append(wkt).append("')").toString();
                    sql=new StringBuffer(sql).append(attributeName).append("=").append(attributeValue).append(",").toString();
                }else if(!compruebaIndicePK(indicesPK,i)){
                    if (attributeType==AttributeType.STRING||attributeType==AttributeType.DATE){
                        sql=new StringBuffer(sql).append(attributeName).append("=").append("'").append(escapeSql(attributeValue)).append("',").toString();
                    }else{ // no es un string ni una fecha
                        sql=new StringBuffer(sql).append(attributeName).append("=").append(attributeValue).append(",").toString();
                    }
                }
            } else { // value==null
            	// Any null attribute is set to NULL. This branch does not check for key columns,
            	// so a null key attribute also appears in the SET list.
            	sql=new StringBuffer(sql).append(attributeName).append("= NULL,").toString();
            }
	    }
        // Removes the trailing comma after the last SET item.
        sql=sql.substring(0,sql.length()-1);
        sql=new StringBuffer(sql).append(" where ").toString();
        for (int j=0;j<indicesPK.length;j++){
            String attributeName=schema.getAttributeName(indicesPK[j]);
    	    String attributeValue=feature.getAttribute(indicesPK[j]).toString();
    	    sql=new StringBuffer(sql).append(attributeName).append("=").append(attributeValue).append(" AND ").toString();
        }
        // Cutting four characters removes "AND " and leaves a trailing space, which SQL ignores.
        sql=sql.substring(0,sql.length()-4);
        try{
	        conn=connectionPool.getConnection();
	        conn.setAutoCommit(false);
            st=conn.createStatement();
            // The single UPDATE is committed on its own; any exception is logged and rolled back,
            // and nothing is thrown to the caller.
            st.executeUpdate(sql);
            st.close();
	        conn.commit();
	    }catch(Exception e){
	    	LOGGER.error("MYSQL5DtataAccesor", e);
	    	try{
	    		conn.rollback();
	    	}catch(SQLException ex){
	        	LOGGER.error("MYSQL5DtataAccesor", ex);
	    	}
	    } finally {
	    	closeConnection(conn);
	    }
    }
    /**
     * @see DataAccesor#updateAll(List)
     */
    public synchronized void updateAll(List features){
	if (!editable){
            return;
        }
        Connection conn=null;
        Statement st=null;
	try{
            conn=connectionPool.getConnection();
            conn.setAutoCommit(false);
            for (Iterator iter = features.iterator(); iter.hasNext();) {
                Feature feature = (Feature)iter.next();
                FeatureSchemaWithPK schemaPK=(FeatureSchemaWithPK)schema;
                int[] indicesPK=schemaPK.getPrimaryKeyIndexes();
                String sql=new StringBuffer("UPDATE ").append(tableName).append(" SET ").toString();
		        int numAttributes=schema.getAttributeCount();
		        int geometryIndex=schema.getGeometryIndex();
		        for (int i=0;i<numAttributes;i++){
			        String attributeName=schema.getAttributeName(i);
			        Object value=feature.getAttribute(i);
                    if (value!=null){
                        AttributeType attributeType=schema.getAttributeType(i);
                        String attributeValue=(value instanceof Date)?toSqlDate((Date)value):feature.getAttribute(i).toString();
                        if (i==geometryIndex){
		                    String wkt=geometryWriter.write((Geometry)feature.getAttribute(i));
                            attributeValue=new StringBuffer("GeometryFromText('").append(wkt).append("')").toString();
                            sql=new StringBuffer(sql).append(attributeName).append("=").append(attributeValue).append(",").toString();
                        }else if(!compruebaIndicePK(indicesPK,i)){
                            if (attributeType==AttributeType.STRING||attributeType==AttributeType.DATE){
                                sql=new StringBuffer(sql).append(attributeName).append("=").append("'").append(escapeSql(attributeValue)).append("',").toString();
                            }else{ // no es un string ni una fecha
                                sql=new StringBuffer(sql).append(attributeName).append("=").append(attributeValue).append(",").toString();
                            }
                        }
                    } else { // value==null
                    	sql=new StringBuffer(sql).append(attributeName).append("= NULL,").toString();
                    }
			    }
		        sql=sql.substring(0,sql.length()-1);
		        sql=new StringBuffer(sql).append(" where ").toString();
		        for (int j=0;j<indicesPK.length;j++){
		            String attributeName=schema.getAttributeName(indicesPK[j]);
		    	    Object valuePK = feature.getAttribute(indicesPK[j]);
		    	    String attributeValue="";
		    	    if(valuePK==null)
		    	    	attributeValue="null";
		    	    else
		    	    	attributeValue=feature.getAttribute(indicesPK[j]).toString();
		    	    sql=new StringBuffer(sql).append(attributeName).append("=").append(attributeValue).append(" AND ").toString();
		        }
		        sql=sql.substring(0,sql.length()-4);
                st=conn.createStatement();
                st.executeUpdate(sql);
                st.close();
            }
            conn.commit();
        }catch(Exception e){
        	LOGGER.error("MYSQL5DtataAccesor", e);
        	try{
        		conn.rollback();
        	}catch(SQLException ex){
            	LOGGER.error("MYSQL5DtataAccesor", ex);
        	}
        } finally {
        	closeConnection(conn);
        }
    }
    /**
     * @see DataAccesor#size()
     */
	public int size(){
		if(size==-1){
			Connection conn=null;
        	Statement st=null;
        	ResultSet rs=null;
			String sql=new StringBuffer("SELECT COUNT(*) FROM ").append(tableName).toString();
			try{
	            conn=connectionPool.getConnection();
	            st=conn.createStatement();
	            rs=st.executeQuery(sql);
	            if (rs.next()){
	                size=rs.getInt(1);
	            }
	            closeDataBaseChannel(rs,st);
	        }catch(SQLException ex){
            	closeDataBaseChannel(rs,st);
                LOGGER.error("MYSQL5DtataAccesor", ex);
            } finally {
	            closeConnection(conn);
            }
		}
		return size;
	}
    /**
     * Builds one feature from the current row of a result set produced by the SELECT from
     * getRaizConsultaTipo. The geometry is read by column name, which works because getSqlRoot
     * aliases asText(col) back to col. Every other attribute is read by position i+1, which relies
     * on getSqlRoot listing columns in schema order.
     */
    Feature leeFeature(ResultSet resultSet) throws SQLException{
        BasicFeatureWithPK solucion=new BasicFeatureWithPK(schema);
        int numAtributos=schema.getAttributeCount();
        int geometryIndex=schema.getGeometryIndex();
	    Object objetoBaseDatos=null ;
        for (int i=0;i<numAtributos;i++){
            if (i==geometryIndex){
                Reader wkt=resultSet.getCharacterStream(schema.getAttributeName(i));
                GeometryFactory gf = new GeometryFactory();
                // A NULL geometry column, or WKT that fails to parse, becomes an empty
                // GeometryCollection, so the feature never holds a null geometry.
                if (wkt==null){
                	objetoBaseDatos=new GeometryCollection(null,gf);
                }else{
		            try {
		                objetoBaseDatos=geometryReader.read(wkt);
			        } catch (ParseException ex) {
			            objetoBaseDatos=new GeometryCollection(null,gf);
			        }
                }
            } else {
	            objetoBaseDatos=resultSet.getObject(i+1);
            }
            solucion.getSchema().getAttributeType(i);
            solucion.setAttribute(i,objetoBaseDatos);
        }
        // Attaches the primary key type and then calls crearPrimaryKeyValue so the returned
        // feature carries its key value.
        solucion.setPkType(primaryKeySchema);
	    solucion.crearPrimaryKeyValue(null);
        return solucion;
    }

    /**
     * Lists every schema column, separated by commas, in schema order, with geometry columns
     * converted to WKT under their own name; e.g. (gid, name, geom) gives "gid,name, asText(geom)
     * AS geom".
     */
    private String getSqlRoot(){
        String solucion="";
        int numAtributos=schema.getAttributeCount();
        AttributeType attrType;
        int numAtributosAnadidos=0;
        for (int i=0;i<numAtributos;i++){
            if (numAtributosAnadidos>0){
                solucion=new StringBuffer(solucion).append(",").toString();
            }
            numAtributosAnadidos++;
            attrType=schema.getAttributeType(i);
            if (attrType==AttributeType.GEOMETRY){
                solucion=new StringBuffer(solucion).append(" asText(").append(schema.getAttributeName(i)).append(") AS ").append(schema.getAttributeName(i)).toString();
            }else{
                solucion=new StringBuffer(solucion).append(schema.getAttributeName(i)).toString();
            }
        }
        return solucion;
    }
    /**
     * Lists the columns that will receive a value in an INSERT, in schema order: null attributes
     * and strings that are blank after trimming are left out. The attribute count comes from
     * this.schema, while names and types come from the feature's own schema, cast to
     * FeatureSchemaWithPK. Example: (gid=1, name="  ", geom=g) gives "gid,geom".
     */
    private String getSqlRootForInsert(Feature feature){
        String solucion="";
        int numAtributos=this.schema.getAttributeCount();
        AttributeType attrType;
        FeatureSchemaWithPK schema;
        int numAtributosAnadidos=0;
        schema=(FeatureSchemaWithPK)feature.getSchema();
        Object value;
        String valor;
        for (int i=0;i<numAtributos;i++){
            value=feature.getAttribute(i);
            if (value!=null){
                attrType=schema.getAttributeType(i);
                if (attrType==AttributeType.STRING){
                    valor=((String)feature.getAttribute(i)).trim();
                    if (!valor.equals("")){
                        if (numAtributosAnadidos>0){
                            solucion=new StringBuffer(solucion).append(",").toString();
                        }
                        numAtributosAnadidos++;
                        solucion=new StringBuffer(solucion).append(schema.getAttributeName(i)).toString();
                    }
                }else{
                    if (numAtributosAnadidos>0){
                        solucion=new StringBuffer(solucion).append(",").toString();
                    }
                    numAtributosAnadidos++;
                    solucion=new StringBuffer(solucion).append(schema.getAttributeName(i)).toString();
                }
            }
        }
        return solucion;
    }    

    /**
     * Produces "SELECT <column list> FROM db.table", the base for every feature query here;
     * callers append WHERE clauses to it.
     */
    private String getRaizConsultaTipo(){
       StringBuffer solucion=new StringBuffer("SELECT ");
       solucion.append(getSqlRoot());
       solucion.append(" FROM ");
       solucion.append(new StringBuffer(String.valueOf(dataBase)).append(".").append(tableName).toString());
       return solucion.toString();
    }
    /**
     * Produces "SELECT <clausulaSELECT> c1,c2 FROM table" without the database prefix, e.g.
     * ("DISTINCT", {a,b}) gives "SELECT DISTINCT a,b FROM t".
     */
    private String getRaizConsultaTipo(String[] campos,String clausulaSELECT){
        String solucion=new StringBuffer("SELECT ").append(clausulaSELECT).append(" ").toString();
        for (int i=0;i<campos.length;i++){
            solucion=new StringBuffer(solucion).append(campos[i]).append(",").toString();
        }
        solucion=solucion.substring(0,solucion.length()-1);
        solucion=new StringBuffer(solucion).append(" FROM ").append(tableName).toString();
        return solucion;
    }
	/**
	 * Returns MAX(primary key)+1 read on the caller's connection. On an empty table MAX is NULL,
	 * which getLong reads as 0, so the first key is 1. If the query throws, the error is logged
	 * and the result is 0. The synchronized insert methods serialize this read only among calls on
	 * the same object.
	 */
	private long getAvailableGID(Connection conn){
	    long gid=-1;
	    String consultaNextGID=new StringBuffer("SELECT MAX(").append(primaryKeyColumnName).append(") FROM ").append(dataBase).append(".").append(tableName).toString();
	    ResultSet resultSet=null;
	    Statement st=null;
	    try {
            st=conn.createStatement();
	        resultSet=st.executeQuery(consultaNextGID);
	        if (resultSet.next()){
	            gid=resultSet.getLong(1);
	        }
	        closeDataBaseChannel(resultSet,st);
	    }catch(SQLException ex){
	        LOGGER.error("MYSQL5DtataAccesor", ex);
	        closeDataBaseChannel(resultSet,st);
	    }
	    gid++;
	    return gid;
	}
	/**
	 * Creates the table if it does not exist, with one column per schema attribute using
	 * attributeTypeToMySqlType. Key columns are NOT NULL, and the geometry column is NOT NULL with
	 * a SPATIAL INDEX. It then runs "ALTER TABLE t ADD CONSTRAINT t_PK PRIMARY KEY(a,b)" with the
	 * attributes of the primary key type. Both statements run on one statement object without a
	 * transaction, and the ALTER runs even when the table already existed.
	 */
	public void createPersistentStore() {
	    String sql = new StringBuffer("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(").toString();
	    int numAttributes=schema.getAttributeCount();
	    int[] keysPosition=((FeatureSchemaWithPK)schema).getPrimaryKeyIndexes();
	    for (int i=0;i<numAttributes;i++){
	        String name=schema.getAttributeName(i);
	        AttributeType attributeType=schema.getAttributeType(i);
	        String attributeTypeName=(String)attributeTypeToMySqlType.get(attributeType);
		    sql=new StringBuffer(sql).append(name).append(" ").append(attributeTypeName).toString();
		    if (schema.getGeometryIndex()!=i){
			    for (int j=0;j<keysPosition.length;j++){
			        if (keysPosition[j]==i){
				        sql=new StringBuffer(sql).append(" NOT NULL ").toString();
			        }
			    }
		    }else{
			    sql=new StringBuffer(sql).append(" NOT NULL, SPATIAL INDEX(").append(name).append(")").toString();
		    }
	        sql=new StringBuffer(sql).append(",").toString();
	    }
	    // Removes the comma after the last column definition before closing the column list.
	    sql=sql.substring(0,sql.length()-1);
	    sql=new StringBuffer(sql).append(")").toString();
	    String sqlCreatePKey = new StringBuffer("ALTER TABLE ").append(tableName).append(" ADD CONSTRAINT ").append(tableName).append("_PK PRIMARY KEY(").toString();
	    FeaturePrimaryKeyType pkType=((FeatureSchemaWithPK)schema).getPrimaryKeyType();
	    int numAttrsPk=pkType.getNumAttributes();
	    String attrName=null;
	    for (int i=0;i<numAttrsPk;i++){
	        attrName=pkType.getAttributeName(i);
	        sqlCreatePKey=new StringBuffer(sqlCreatePKey).append(attrName).append(",").toString();
	    }
	    sqlCreatePKey=sqlCreatePKey.substring(0,sqlCreatePKey.length()-1);
	    sqlCreatePKey=new StringBuffer(sqlCreatePKey).append(")").toString();
	    Connection con=null;
	    Statement ps=null;
	    try {
	        con = connectionPool.getConnection();
	        ps = con.createStatement();
	        ps.execute(sql);
	        ps.execute(sqlCreatePKey);
	        ps.close();
	    }catch(SQLException ex){
                LOGGER.error("MYSQL5DtataAccesor", ex);
	    } finally {
	        closeConnection(con);
	    }
	}

    /**
     * @see DataAccesor#getBySQL(String whereSql)
     */
    public Feature[] getBySQL(String whereSql) {
        ArrayList features=new ArrayList();
        FeatureIterator it=getIteratorBySQL(whereSql);
        if (it==null){
            return new Feature[0];
        }
        while(it.hasNext()){
            features.add((Feature)it.next());
        }
        it.close();
        Feature[] resultado=new Feature[features.size()];
        features.toArray(resultado);
        
        return resultado;
    }
    
    /**
     * @see DataAccesor#getIteratorBySQL(String whereSql)
     */
    public FeatureIterator getIteratorBySQL(String whereSql) {
    	FeatureIterator solucion=null;
    	String consultaSQL=new StringBuffer(getRaizConsultaTipo()).append(" WHERE ").append(whereSql).toString();
    	Connection con=null;
    	Statement ps=null;
    	ResultSet resultSet=null;
    	try{
    		con=connectionPool.getConnection();
    		ps=con.createStatement();
    		resultSet=ps.executeQuery(consultaSQL);
    		solucion = new MySQL5FeatureIterator(resultSet,ps,con,this);
    	}catch(SQLException sqlException){
    		LOGGER.error("MYSQL5DtataAccesor", sqlException);
    		closeDataBaseChannel(resultSet,ps);
    		closeConnection(con);
    	}catch(ClassCastException castException){
    		LOGGER.error("",castException);
    	}
    	return solucion;
    }

    /**
     * Builds "SELECT ... WHERE ((a=1 AND b=2) OR (a=3 AND b=4))" with unquoted key values. Cutting
     * five characters removes " AND " and cutting four removes " OR ". For a single key gid=5 this
     * traces to "... WHERE ((gid=5))". keys must be non-empty, which both callers check first.
     */
    private String getQueryByPrimaryKey(FeaturePrimaryKeyValue[] keys){
        String consultaSQL=getRaizConsultaTipo();
        consultaSQL=new StringBuffer(consultaSQL).append(" WHERE (").toString();
        for (int i=0;i<keys.length;i++){
            consultaSQL=new StringBuffer(consultaSQL).append("(").toString();
            for (int j=0;j<keys[i].getNumAtributes();j++){
                keys[i].getValor(j);
                consultaSQL=new StringBuffer(consultaSQL).append(keys[i].getTipo().getAttributeName(j)).toString();
                consultaSQL=new StringBuffer(consultaSQL).append("=").append(keys[i].getValor(j)).toString();
                consultaSQL=new StringBuffer(consultaSQL).append(" AND ").toString();
            }
            consultaSQL=new StringBuffer(consultaSQL.substring(0,consultaSQL.length()-5)).append(") OR ").toString();
        }
        return new StringBuffer(consultaSQL.substring(0,consultaSQL.length()-4)).append(")").toString();
    }
    /**
     * Escapa las barras invertidas y las comillas simples de un valor que va entre comillas en la SQL
     */
    private static String escapeSql(String value){
        // Example: the Java string O'Ba\r becomes O''Ba\\r, with the quote doubled and the
        // backslash doubled.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    /**
     * Cierra la conexión a la bbdd
     *
     */
    private void closeConnection(Connection con){
            // A null connection, left over when getConnection failed, raises an exception that the
            // generic catch logs, so callers can run this in finally blocks without a null check.
            try{
            	con.close();
            }catch(SQLException ex){
        	    LOGGER.error("",ex);
            } catch(Exception e){
        	    LOGGER.error("",e);
            }
    }
    /**
     * Closes the result set and statement independently: either may be null, and a failure closing
     * one does not stop the other from being closed.
     */
    private void closeDataBaseChannel(ResultSet rs,Statement st){
	    if (rs!=null){
	        try {
	            rs.close();
	        }catch(SQLException ex){
	            LOGGER.error("", ex);
	        }
	    }
	    if (st!=null){
	        try {
	            st.close();
	        }catch(SQLException ex){
	            LOGGER.error("", ex);
	        }
	    }
    }

    /**
     * Returns each matching row as an Object[] holding the atributesSelect columns in order, with
     * equality conditions bound as ? parameters through setString and an optional ORDER BY list.
     * Example: names {a}, ordered {b}, select {c,d}, clause "" gives "SELECT  c,d FROM t where a=?
     * order by b". On a SQLException or ClassCastException an empty list is returned, and the
     * connection is closed on every path.
     */
    public List getByAttribute(String[] atributeNames,Object[] atributeValues,String[] atributesOrdered,
                               String[] atributesSelect,
			         String clausulaSELECT){
        List solucion=new ArrayList();
        String sqlWhere="";
        for (int i=0;i<atributeNames.length;i++){
            sqlWhere=new StringBuffer(sqlWhere).append(atributeNames[i]).append("=? and ").toString();
        }
        if (sqlWhere.length()>0){
            sqlWhere=sqlWhere.substring(0,sqlWhere.length()-4);
        }
        String orderBy="";
        if (atributesOrdered!=null&&atributesOrdered.length>0){
            for (int i=0;i<atributesOrdered.length;i++){
                orderBy=new StringBuffer(orderBy).append(atributesOrdered[i]).append(",").toString();
            }
            if (orderBy.length()>0){
                orderBy=orderBy.substring(0,orderBy.length()-1);
            }
        }
        solucion=new ArrayList();
        String consultaSQL=getRaizConsultaTipo(atributesSelect,clausulaSELECT);
        if (sqlWhere.length()>0){
            consultaSQL=new StringBuffer(consultaSQL).append(" where ").append(sqlWhere).toString();
        }
        if (orderBy.length()>0){
            consultaSQL=new StringBuffer(consultaSQL).append(" order by ").append(orderBy).toString();
        }
        Connection con=null;
	    PreparedStatement ps=null;
	    ResultSet resultSet=null;
        try{
            con=connectionPool.getConnection();
            ps=con.prepareStatement(consultaSQL);
            for (int i=0;i<atributeNames.length;i++){
                // Every value is bound as its toString() text, so atributeValues must be non-null
                // and at least as long as atributeNames.
                ps.setString(i+1,atributeValues[i].toString());
            }
            resultSet=ps.executeQuery();
            while (resultSet.next()){
                Object[] fila=new Object[atributesSelect.length];
                for (int i=0;i<atributesSelect.length;i++){
                    // Columns are read by name, so each atributesSelect entry must match a column
                    // label in the result.
                    fila[i]=resultSet.getObject(atributesSelect[i]);
                }
                solucion.add(fila);
            }
            closeDataBaseChannel(resultSet,ps);
            return solucion;
        }catch(SQLException sqlException){
	        LOGGER.error("", sqlException);
            closeDataBaseChannel(resultSet,ps);
	        solucion=new ArrayList();
        }catch(ClassCastException castException){
	        LOGGER.error("", castException);
	        solucion=new ArrayList();
        } finally {
	        closeConnection(con);
        }
	    return solucion;       
    }
    /**
     * Runs a complete SQL statement as given and returns each row as an Object[] holding its first
     * n columns. If n exceeds the column count, getObject throws, and the method logs the error
     * and returns an empty list instead.
     */
    public List getBySQL(String sql, int n){
        List resultados=new ArrayList();
        Connection con=null;
	    Statement ps=null;
	    ResultSet resultSet=null;
        try{
            con=connectionPool.getConnection();
            ps=con.createStatement();
            resultSet=ps.executeQuery(sql);
            while (resultSet.next()){
                Object[] fila=new Object[n];
                for (int i=0;i<n;i++){
                    fila[i]=resultSet.getObject(i+1);
                }
                resultados.add(fila);
            }
            closeDataBaseChannel(resultSet,ps);
            return resultados;
        }catch(Exception sqlException){
	        LOGGER.error("",sqlException);
            closeDataBaseChannel(resultSet,ps);
	        resultados=new ArrayList();
        } finally {
	        closeConnection(con);
        }
	    return resultados;       
    }   
}
