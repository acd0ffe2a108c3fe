/*
 * Reads and writes JUMP features in an Oracle Spatial table, converting between JTS geometries and
 * MDSYS.SDO_GEOMETRY values. initialize() must run first: it fetches or creates a JDBC connection
 * pool shared through the inherited connStringPool, and an SDO adapter shared through a static
 * map, both keyed by the same connection string. Reads build a SELECT of every schema attribute in
 * schema order, so column i+1 of each row maps to attribute i in leeFeature. Spatial reads add an
 * sdo_relate window predicate, and results come back as lists, arrays or Oracle9LocatorIterator
 * objects that keep their connection open. Writes build INSERT or UPDATE text in which a non-point
 * geometry appears as an SDO_GEOMETRY constructor ending in a single ?, then bind the ordinates
 * flattened by toArray as that parameter.
 */
package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.algorithm.NonRobustCGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.TopologyException;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;

import java.math.BigDecimal;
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

import oracle.sdoapi.OraSpatialManager;
import oracle.sdoapi.adapter.AdapterSDO;
import oracle.sdoapi.geom.GeometryFactory;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.STRUCT;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyType;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.geotools.data.jdbc.ConnectionPool;
import org.geotools.data.oracle.OracleConnectionFactory;
import org.geotools.data.oracle.attributeio.AdapterJTS;
import org.geotools.filter.Filter;
import org.geotools.filter.SQLEncoderException;
import org.geotools.filter.SQLEncoderOracle;

/**
 * Extends AbstractJumpDataAccesor, whose fields (schema, tableName, host, puerto, editable, size,
 * envelope, dataAccesorCache, busyMonitor, errorUltimaConsulta) are read and written here without
 * being declared in this class.
 */
public class OracleLocator9iDataAccesor extends AbstractJumpDataAccesor {

	private ConnectionPool oraclePool; 
	private String connString;
	/**
	 * Shared by every instance: one AdapterSDO per connection string, filled lazily by
	 * obtenerAdapters, so instances pointing at the same database and user reuse the same adapter.
	 */
	private static HashMap adaptersMap = new HashMap();
	/**
	 * Maps each JUMP attribute type to the Oracle column type used by createPersistentStore; a
	 * type absent from the map would be appended as the text null in the CREATE TABLE.
	 */
	private static Map attributeTypeToLocatorType = new HashMap();
	public static final Logger LOGGER =
		Logger.getLogger("org.obnenia.sig.core.io.dataaccesor.OracleLocator9iDataAccesor");
	private AdapterJTS adapterJTS;
	private AdapterSDO adapterSDO;

	static {
		// For example, a STRING attribute named NAME becomes the column definition NAME
		// VARCHAR2(200), and a GEOMETRY attribute becomes an MDSYS.SDO_GEOMETRY column.
		attributeTypeToLocatorType.put(AttributeType.DATE, "DATE");
		attributeTypeToLocatorType.put(AttributeType.DOUBLE, "NUMBER(12,2)");
		attributeTypeToLocatorType.put(AttributeType.GEOMETRY, "MDSYS.SDO_GEOMETRY");
		attributeTypeToLocatorType.put(AttributeType.INTEGER, "NUMBER(5,0)");
		attributeTypeToLocatorType.put(AttributeType.LONG, "NUMBER(8,0)");
		attributeTypeToLocatorType.put(AttributeType.OBJECT, "BLOB");
		attributeTypeToLocatorType.put(AttributeType.STRING, "VARCHAR2(200)");
	}

	/**
	 * Only stores the connection and table settings through the superclass; no connection is
	 * opened until initialize() is called.
	 */
	public OracleLocator9iDataAccesor(
		String host,
		int puerto,
		String databaseName,
		String user,
		String pwd,
		String tableName,
		String geometryColumName,
		String primaryKeyName,
		int numMaxFeatures) {
		super(
			host,
			puerto,
			databaseName,
			user,
			pwd,
			tableName,
			geometryColumName,
			primaryKeyName,
			numMaxFeatures);
	}

	public OracleLocator9iDataAccesor() {
		LOGGER.info("Constructor por defecto");
	}

	/**
	 * Must run before any data access, because it sets oraclePool and the adapters that every
	 * query and leerObjeto depend on.
	 */
	public void initialize() {
		// The key joins host, port, database, user and password with slashes after the Oracle9i
		// prefix, so changing any of those settings yields a separate pool and a separate adapter.
		connString =
			new StringBuffer("Oracle9i/").append(host).append("/").append(puerto).append(
				"/").append(
				dataBase).append("/").append(user).append("/").append(
					password).toString();

		// Pools are reused across instances through the inherited connStringPool; only on a miss
		// is a new pool created and registered under the key.
		oraclePool = (ConnectionPool) connStringPool.get(connString);
		if (oraclePool == null) {
			OracleConnectionFactory factory =
				new OracleConnectionFactory(host, Integer.toString(puerto), dataBase);
			try {
				oraclePool = factory.getConnectionPool(user, password);
				connStringPool.put(connString, oraclePool);
			} catch (SQLException ex) {
				LOGGER.error("", ex);
			}
		}
		// Adapters are set up after the pool because building a new AdapterSDO borrows a
		// connection from that pool.
		obtenerAdapters();
	}
	/**
	 * Reads the whole table with no WHERE clause and converts every row with leeFeature into the
	 * returned list.
	 */
	public List getFeatures() {
		ArrayList solucion = new ArrayList();

		String consultaSQL = getRaizConsultaTipo();

		Connection con = null;
		Statement ps = null;
		ResultSet resultSet = null;
		try {

			con = oraclePool.getConnection();
			ps = con.createStatement();
			resultSet = ps.executeQuery(consultaSQL.toString());

			while (resultSet.next()) {

				solucion.add(leeFeature(resultSet));

			}
			ps.close();
			resultSet.close();

			con.close();

		} catch (Exception sqlException) {

			// On error the list still holds whatever rows were converted before the failure, and
			// it is returned as it is.
			LOGGER.error("Error", sqlException);
			cerrar(resultSet, ps);
			cerrarConexion(con);

		}

		return solucion;
	}
	
	/**
	 * Iterates the whole table. The connection and result set stay open and are handed to the
	 * Oracle9LocatorIterator, so the caller has to close the iterator, as getBySQL does after
	 * draining it. Returns null if the query cannot be started.
	 */
	public FeatureIterator getFeaturesIterator(){
		FeatureIterator solucion = null;

		String consultaSQL = getRaizConsultaTipo();

		Connection con = null;
		Statement ps = null;
		ResultSet resultSet = null;
		try {

			con = oraclePool.getConnection();
			ps = con.createStatement();
			resultSet = ps.executeQuery(consultaSQL.toString());
			solucion=new Oracle9LocatorIterator(resultSet,this,con);
			

		} catch (Exception sqlException) {

			LOGGER.error("Error", sqlException);
			cerrar(resultSet, ps);
			cerrarConexion(con);

		}

		return solucion;
		
	}


	/**
	 * Hands out a pooled connection that the caller is responsible for closing.
	 */
	public Connection getOracleConnection() throws SQLException {
		return oraclePool.getConnection();
	}

	/**
	 * Combines a spatial window with an optional condition and delegates to getBySQL, which
	 * prefixes the SELECT and WHERE. When filtro is given, filtroSql is ignored.
	 */
	public Feature[] getByExpresion(
		Filter filtro,
		String filtroSql,
		Envelope rectangle) {

		LOGGER.info(
			new StringBuffer("Obteniendo features de: ").append(
				tableName).toString());

		Feature[] resultado = null;
		String consultaSQL = "";
		try {
			// The window is a rectangle given by its lower-left and upper-right corners (Oracle
			// etype 1003, interpretation 3). For example, envelope (0,0)-(10,5) gives the ordinate
			// array (0.0,0.0,10.0,5.0), and mask=anyinteract keeps any geometry that touches or
			// overlaps it.
			consultaSQL = new StringBuffer(" mdsys.sdo_relate(")
						.append(schema.getAttributeName(schema.getGeometryIndex()))
						.append(",mdsys.sdo_geometry(2003,NULL,NULL,")
						.append("mdsys.sdo_elem_info_array(1,1003,3),")
						.append("mdsys.sdo_ordinate_array(")
						.append(rectangle.getMinX())
						.append(",")
						.append(rectangle.getMinY())
						.append(",")
						.append(rectangle.getMaxX())
						.append(",")
						.append(rectangle.getMaxY())
						.append(")")
						.append("),'mask=anyinteract querytype=window') = 'TRUE'")
						.toString();
			
			
			if (filtro != null) {
			
				// SQLEncoderOracle emits a complete WHERE clause. Only the first WHERE is
				// stripped, so the encoded condition can be ANDed after the sdo_relate predicate
				// inside parentheses.
				SQLEncoderOracle encoder=new SQLEncoderOracle(-1);
				String whereExpression=encoder.encode(filtro);
				whereExpression=whereExpression.replaceFirst("WHERE","");
				
				consultaSQL =
					new StringBuffer(consultaSQL).append(" AND (").append(whereExpression).append(")").toString();
				resultado=getBySQL(consultaSQL);
				
				
			} else if (filtroSql!=null) {
				consultaSQL=new StringBuffer(consultaSQL).append(" AND (").append(filtroSql).append(")").toString();
				resultado=getBySQL(consultaSQL);
			}else{
				resultado=getBySQL(consultaSQL);
			}
		} catch (SQLEncoderException ex) {
			// An encoding failure leaves resultado null, and that null is what the caller
			// receives.
			LOGGER.error("",ex);
		}
		return resultado;
	}

	public FeatureIterator getIteratorByExpresion(	Filter filtro,Envelope rectangle) {
		throw new UnsupportedOperationException("El método getIteratorByExpresion() aún no está implementado.");		
	}



	/**
	 * Builds a single equality and runs it through getBySQL. Strings are quoted with inner quotes
	 * doubled, so NAME and O'Hara give NAME='O''Hara'. Other values are appended via toString(),
	 * which requires atributeValue to be non-null.
	 */
	public List getByAttribute(String atributeName, Object atributeValue) {
		String sqlWhere=new StringBuffer(String.valueOf(atributeName)).append("=").toString();
		
		if (atributeValue instanceof String) {
			sqlWhere=new StringBuffer(sqlWhere).append("'").append(escaparComillas((String) atributeValue)).append("'").toString();
		}else{
			sqlWhere=new StringBuffer(sqlWhere).append(atributeValue.toString()).toString();
		}
		
		Feature[] features=getBySQL(sqlWhere);
		return Arrays.asList(features);		
	}

	/**
	 * Joins one equality per name/value pair with and. Both arrays are read at the same index, so
	 * atributeValues needs at least as many entries as atributeNames.
	 */
	public List getByAttribute(String[] atributeNames, Object[] atributeValues) {
		String sqlWhere="";
		for (int i=0;i<atributeNames.length;i++){
			if (atributeValues[i] instanceof  String) {
				sqlWhere=
					new StringBuffer(sqlWhere).append(atributeNames[i]).append("= '").
					append(escaparComillas((String) atributeValues[i])).append("' and ").toString();
			}else{
				sqlWhere=new StringBuffer(sqlWhere).append(atributeNames[i]).append("=").
						append(atributeValues[i].toString()).append(" and ").toString();

			}
		}
		if (sqlWhere.length()>0){
			// Cutting four characters removes the final and together with the space before it,
			// leaving A=1 and B='x' followed by a space. Empty input skips the query and returns
			// an empty list.
			sqlWhere=sqlWhere.substring(0,sqlWhere.length()-4);
			Feature[] features=getBySQL(sqlWhere);
			return Arrays.asList(features);
		}else{
			return new ArrayList();
		}
		
	}

	public Envelope getEnvelope() {
		return envelope;
	}

	/**
	 * Returns null when keys is empty, when nothing matches, or on any error; otherwise it returns
	 * an array of the matching features.
	 */
	public Feature[] getByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
		Feature[] solucion = null;

		ArrayList solucionList = new ArrayList();

		if (keys == null || keys.length == 0)
			return solucion;

		String consultaSQL = getRaizConsultaTipo();
		consultaSQL =new StringBuffer(consultaSQL).append(" WHERE (").toString();

		Statement ps = null;
		ResultSet resultSet = null;

		Connection con = null;
		try {

			con = oraclePool.getConnection();

			// Within a key, the attribute equalities are parenthesised and joined with AND;
			// separate keys are joined with OR. For a single key GID=7 the clause becomes WHERE
			// ((GID=7) ). Values are appended via getValor without any quoting.
			for (int i = 0; i < keys.length; i++) {

				for (int j = 0; j < keys[i].getNumAtributes(); j++) {

					keys[i].getValor(j);

					consultaSQL = new StringBuffer(consultaSQL).append("(").toString();
					consultaSQL =
						new StringBuffer(consultaSQL).append(keys[i].getTipo().getAttributeName(j)).toString();
					consultaSQL =
						new StringBuffer(consultaSQL).append("=").append(keys[i].getValor(j)).toString();

					consultaSQL = new StringBuffer(consultaSQL).append(") AND ").toString();
				}
				consultaSQL = consultaSQL.substring(0, consultaSQL.length() - 4);

				consultaSQL = new StringBuffer(consultaSQL).append(") OR ").toString();
			}
			consultaSQL = consultaSQL.substring(0, consultaSQL.length() - 3);

			ps = con.createStatement();
			resultSet = ps.executeQuery(consultaSQL);
			int cuenta =0;

			while (resultSet.next()) {
				
					solucionList.add(leeFeature(resultSet));
					cuenta ++;
				

			}
			cerrar(resultSet, ps);

		} catch (Exception ex) {
			cerrar(resultSet, ps);

			LOGGER.error("Error", ex);
			
			return null;
		} finally {

			// The finally block returns the connection in every case, including the early return
			// of null from the catch block.
			cerrarConexion(con);
		}

		if (solucionList.size() > 0) {

			solucion = new Feature[solucionList.size()];
			solucionList.toArray(solucion);

		}

		return solucion;

	}

	/**
	 * Uses the same WHERE text as getByPrimaryKey, built by getQueryByPrimaryKey, but streams the
	 * rows through an Oracle9LocatorIterator that keeps the connection. Returns null for empty
	 * keys or a failed query.
	 */
	public FeatureIterator getIteratorByPrimaryKey(FeaturePrimaryKeyValue[] keys){
		FeatureIterator solucion = null;

		

		if (keys == null || keys.length == 0)
			return solucion;

		

		Statement ps = null;
		ResultSet resultSet = null;

		Connection con = null;
		try {

			con = oraclePool.getConnection();
			

			
			ps = con.createStatement();
			resultSet = ps.executeQuery(getQueryByPrimaryKey(keys));
			solucion=new Oracle9LocatorIterator(resultSet,this,con);
			

		} catch (Exception ex) {
			LOGGER.error("ERROR",ex);
			cerrar(resultSet, ps);
			cerrarConexion(con);
			
		} 

		
		return solucion;
		
		
	}

	/**
	 * Returns the new key, or -1 when the accessor is not editable, the sequence lookup fails, or
	 * the insert fails. With a sequence name the key is its NEXTVAL; without one it is MAX(primary
	 * key)+1, read on the same connection.
	 */
	public long addFeature(Feature feature,String sequenceName) {

		if (!editable) {
			return -1;
		}

		Connection conn = null;
		PreparedStatement ps = null;
		long gid = 0;
		String sqlForInsert="";
		try {
			conn = oraclePool.getConnection();
			
			if (sequenceName==null){
				gid = getAvailableGID(conn);
				
			}else{
				gid=calculaSequenceActual(sequenceName,conn);
			}
			if (gid != -1) {
				// The key is written into the feature before the SQL is built, so the INSERT
				// carries it. The caller's feature keeps this value even if the insert later
				// fails.
				feature.setAttribute(primaryKeyColumnName,new Long(gid));

				sqlForInsert = getSQLForInsert(feature);
				ps = conn.prepareStatement(sqlForInsert);
				// Only non-point geometries leave a ? in the SDO constructor; points are written
				// inline, so parameter 1 exists only for non-points.
				if (!(feature.getGeometry() instanceof Point)) {
				   ARRAY coordenadas = toArray(conn, feature.getGeometry());
				   ps.setObject(1, coordenadas);
				}
				ps.execute();
				ps.close();
				System.out.println(new StringBuffer("INSERTANDO -->").append(feature.getGeometry().toString()).toString());
				
				// The commit is explicit. On any exception the connection is rolled back, the SQL
				// text is logged, and -1 is returned.
				conn.commit();
			}
		} catch (Exception ex) {
			gid = -1;
			cerrar(null, ps);
			try {
				conn.rollback();
			} catch (SQLException ignore) {

			}

			LOGGER.error(sqlForInsert);
			ex.printStackTrace();
		} finally {

			cerrarConexion(conn);
		}

		return gid;

	}

	/**
	 * Takes the key from MAX(primary key)+1 instead of a sequence.
	 */
	public long addFeature(Feature feature) {
		return addFeature(feature,null);		
	}

	/**
	 * Also replaces the accessor's schema with the feature's schema, which later reads and
	 * getSqlRootForInsert then use. Values are emitted in attribute order, and blank strings are
	 * skipped exactly where getSqlRootForInsert skips their columns, so the column list and the
	 * value list stay aligned.
	 */
	public String getSQLForInsert(Feature feature) throws TopologyException {

		schema = feature.getSchema();
		int numAtributos = schema.getAttributeCount();
		int geometryIndex = schema.getGeometryIndex();
		String insercion = new StringBuffer("INSERT INTO ").append(tableName).append(" (").append(
				getSqlRootForInsert(feature)).append(" )").append("values(").toString();
		
		String valueAsString = null;

		for (int j = 0; j < schema.getAttributeCount(); j++) {

			Object value = feature.getAttribute(j);
			// A string that is empty after trimming is left out of both the column list and the
			// value list, so the database fills that column as if it were not supplied.
			if (value != null && j != geometryIndex && schema.getAttributeType(j) == AttributeType.STRING
					&& ((String) value).trim().length() == 0) {
				continue;
			}

			if (value == null) {
				valueAsString = "null";
			} else {
				if (j == geometryIndex) {
					// The geometry becomes an SDO_GEOMETRY constructor with a NULL SRID (srid -1).
					// For non-points the constructor ends in ?, and addFeature or addAll bind the
					// ordinates to it later.
					valueAsString = toSDOGeom((Geometry) value, -1);
				} else {
					// Strings are quoted with inner quotes doubled, dates become DATE literals
					// built from the inherited toSqlDate, and every other value goes in unquoted
					// through toString().
					valueAsString = value.toString();
					AttributeType attributeType = schema.getAttributeType(j);
					if (attributeType == AttributeType.STRING) {
						valueAsString = new StringBuffer("'").append(escaparComillas(valueAsString)).append("'").toString();
					} else if (value instanceof Date) {
						valueAsString = new StringBuffer("DATE '").append(toSqlDate((Date) value)).append("'").toString();
					}
				}
			}

			insercion = new StringBuffer(insercion).append(valueAsString).append(",").toString();

		}

		// Drops the trailing comma left after the last value.
		insercion = insercion.substring(0, insercion.length() - 1);

		insercion = new StringBuffer(insercion).append(")").toString();


		return insercion;

	}

	
	
	/**
	 * Sets every attribute except the primary key columns, which form the WHERE clause instead;
	 * the accessor's schema must be a FeatureSchemaWithPK that matches the feature. For example,
	 * GID (key), NAME and GEOM give UPDATE T SET NAME='a',GEOM=MDSYS.SDO_GEOMETRY(...,?) where
	 * GID=3 .
	 */
	private String getSQLForUpdate(Feature feature) throws TopologyException {

		FeatureSchemaWithPK schemaPK = (FeatureSchemaWithPK) schema;
		int[] indicesPK = schemaPK.getPrimaryKeyIndexes();
		String sql = new StringBuffer("UPDATE ").append(tableName).append(" SET ").toString();

		int numAttributes = schema.getAttributeCount();
		int geometryIndex = schema.getGeometryIndex();

		for (int i = 0; i < numAttributes; i++) {

			String nombreAtributo = schema.getAttributeName(i);
			String valorAtributo = "";

			// A null attribute is written as the bare word null, and it is not quoted for string
			// columns either.
			if (feature.getAttribute(i)==null){
				valorAtributo="null";
			}else{
				valorAtributo = feature.getAttribute(i).toString();
			}
			if (i == geometryIndex) {
				valorAtributo = toSDOGeom((Geometry) feature.getAttribute(i), -1);
				sql=new StringBuffer(sql).append(nombreAtributo).append("=")
						.append(valorAtributo).append(",").toString();
						
			} else {
				if (!compruebaIndicePK(indicesPK, i)) {
					AttributeType attributeType = schema.getAttributeType(i);
					if (attributeType == AttributeType.STRING && valorAtributo != "null") {
						valorAtributo = new StringBuffer("'").append(escaparComillas(valorAtributo)).append("'").toString();
					} else if (feature.getAttribute(i) instanceof Date) {
						valorAtributo = new StringBuffer("DATE '").append(toSqlDate((Date) feature.getAttribute(i))).append("'").toString();
					}
					sql = new StringBuffer(sql).append(nombreAtributo).append("=").append(valorAtributo).append(",").toString();

				}
			}

		}
		sql = sql.substring(0, sql.length() - 1);

		sql = new StringBuffer(sql).append(" where ").toString();

		for (int j = 0; j < indicesPK.length; j++) {
			String valor = null;
			String columnName = schema.getAttributeName(indicesPK[j]);
			// Key values are appended unquoted through toString(); the last AND is trimmed after
			// the loop.
			valor = feature.getAttribute(indicesPK[j]).toString();
			sql =
				new StringBuffer(sql).append(columnName).append("=").append(valor).append(
					" AND ").toString();

		}
		sql = sql.substring(0, sql.length() - 4);
		return sql;

	}


	/**
	 * Builds the comma-separated column list for the INSERT. It lists non-null attributes except
	 * blank strings, and also null attributes, whose value getSQLForInsert writes as null. It
	 * takes the count from the accessor's schema and the names from the feature's schema, which
	 * agree because getSQLForInsert has just made them the same.
	 */
	private String getSqlRootForInsert(Feature feature) {

		String solucion = "";

		int numAtributos = this.schema.getAttributeCount();
		int numAtributosAnadidos = 0;
		FeatureSchemaWithPK schema = (FeatureSchemaWithPK) feature.getSchema();
		for (int i = 0; i < numAtributos; i++) {

			Object value = feature.getAttribute(i);
			if (value != null) {
				AttributeType attributeType = schema.getAttributeType(i);
				if (attributeType == AttributeType.STRING) {

					String value_ = ((String) feature.getAttribute(i)).trim();
					if (value_.length() > 0) {
						if (numAtributosAnadidos > 0) {
							solucion = new StringBuffer(solucion).append(",").toString();
						}

						numAtributosAnadidos++;
						solucion = new StringBuffer(solucion).append(schema.getAttributeName(i)).toString();

					}
				} else {
					if (numAtributosAnadidos > 0) {
						solucion = new StringBuffer(solucion).append(",").toString();
					}

					numAtributosAnadidos++;
					solucion = new StringBuffer(solucion).append(schema.getAttributeName(i)).toString();

				}
			} else {

				if (numAtributosAnadidos > 0) {
					solucion = new StringBuffer(solucion).append(",").toString();
					solucion = new StringBuffer(solucion).append(schema.getAttributeName(i)).toString();

				} else if (numAtributosAnadidos == 0) {
					solucion = new StringBuffer(solucion).append(schema.getAttributeName(i)).toString();
					solucion = new StringBuffer(solucion).append(",").toString();

				}

			}

		}
		return solucion;
	}



	/**
	 * Runs a cached spatial query that goes through the busy monitor.
	 */
	public List query(String filter,Envelope rectangle) {
			return query(filter,rectangle,true);
		
	}
	
	public List query(Envelope rectangle) {
		return query(null,rectangle);
	}


	/**
	 * Looks up dataAccesorCache by rectangle and filter first. On a miss it runs the query either
	 * through busyMonitor (start, then stop) or directly through uncachedQuery.
	 * errorUltimaConsulta is cleared first and is set by uncachedQuery on failure, so a result
	 * from a failed uncachedQuery is not cached.
	 */
	public List query(String filter,Envelope rectangle,boolean useBusyMonitor) {
		List features=null;
		errorUltimaConsulta=false;
		if (dataAccesorCache.isCached(rectangle,filter)){
			features=dataAccesorCache.get(rectangle,filter);
			LOGGER.warn(new StringBuffer(":) Query cacheada!! (").append(tableName).append(")").toString()); 
			
		}else{
			if (useBusyMonitor){
				// The busy monitor's result is cast to ArrayList, so start must return one.
				features=(ArrayList)busyMonitor.start(rectangle,filter);
				busyMonitor.stop();
			}else{
				features=uncachedQuery(filter,rectangle);
			}
			if(!errorUltimaConsulta)
				dataAccesorCache.set(rectangle,filter,features);
			LOGGER.warn(new StringBuffer(":( Query no cacheada (").append(tableName).append(")").toString());
			
		}
		return features;
	}
	
	public List uncachedQuery(Envelope rectangle) {
		return uncachedQuery(null,rectangle);
	}
	/**
	 * Runs the window query directly against the database with no cache. On failure it returns an
	 * empty list and sets errorUltimaConsulta. The elapsed time is logged in the finally block
	 * whether the query succeeds or not.
	 */
	public List uncachedQuery(String filter, Envelope rectangle) {
	
		long t0=System.currentTimeMillis();
	
		ArrayList solucionList = new ArrayList();
		String consultaSQL = getRaizConsultaTipo();


		consultaSQL = new StringBuffer(consultaSQL).append(" where ").toString();
		consultaSQL =
					new StringBuffer(consultaSQL).append("mdsys.sdo_relate(").append(
				
				schema.getAttributeName(schema.getGeometryIndex())).toString();
			// Uses the same rectangle window as getSqlForQuery, built here inline; a filter, if
			// given, is ANDed in parentheses as raw SQL.
			consultaSQL = new StringBuffer(consultaSQL).append(",mdsys.sdo_geometry(3,NULL,NULL,").toString();
			consultaSQL = new StringBuffer(consultaSQL).append("mdsys.sdo_elem_info_array(1,3,3),").toString();
			consultaSQL = new StringBuffer(consultaSQL).append("mdsys.sdo_ordinate_array(").toString();
			consultaSQL = new StringBuffer(consultaSQL).append(rectangle.getMinX()).toString();
			consultaSQL = new StringBuffer(consultaSQL).append(",").toString();
			consultaSQL = new StringBuffer(consultaSQL).append(rectangle.getMinY()).toString();
			consultaSQL = new StringBuffer(consultaSQL).append(",").toString();
			consultaSQL = new StringBuffer(consultaSQL).append(rectangle.getMaxX()).toString();
			consultaSQL = new StringBuffer(consultaSQL).append(",").toString();
			consultaSQL = new StringBuffer(consultaSQL).append(rectangle.getMaxY()).toString();
			consultaSQL = new StringBuffer(consultaSQL).append(")").toString();
			consultaSQL = new StringBuffer(consultaSQL).append(")").toString();
			consultaSQL =
				new StringBuffer(consultaSQL).append(",'mask=anyinteract querytype=window') = 'TRUE'").toString();
			if (filter != null){
				consultaSQL =new StringBuffer(consultaSQL).append(" AND (").append(filter).append(")").toString();
			}
			
		Connection queryCon =null;
		Statement st = null;
		ResultSet resultSet = null;
		try {
			 queryCon=oraclePool.getConnection();
				st = queryCon.createStatement();
				resultSet = st.executeQuery(consultaSQL);
				
				
				
				int cuenta = 0;
				while (resultSet.next()) {
					solucionList.add(leeFeature(resultSet));
					cuenta ++;
				}
				cerrar(resultSet, st);
			
		} catch (Exception sqlException) {
			LOGGER.error("ORACLELocator9iDataAccesor", sqlException);
			errorUltimaConsulta=true;
			cerrar(resultSet, st);
			return new ArrayList();

		} finally{
			long t1=System.currentTimeMillis();
			LOGGER.info(new StringBuffer("Time of query(").append(tableName).append(") operation:").append(t1-t0).append(" ms").toString());
			cerrarConexion(queryCon);
		}
		return solucionList;
		
	}
	
	/**
	 * Streaming form of uncachedQuery, with no filter and no cache. The returned iterator owns the
	 * connection; on failure the resources are closed and null is returned.
	 */
	public FeatureIterator queryIterator(Envelope rectangle){
		
		Connection con = null;
		Statement st = null;
		ResultSet resultSet= null;
		try{		
			con=oraclePool.getConnection(); 
			st = con.createStatement();
			String sqlForQuery=getSqlForQuery(rectangle);
			resultSet = st.executeQuery(sqlForQuery);
			return new Oracle9LocatorIterator(resultSet,this,con);
		}catch(Exception sqlException){
			LOGGER.error("ERROR en OracleLocator9iDataAccesor",sqlException);
			cerrar(resultSet,st);
			cerrarConexion(con);
		}
		return null;
		
	}
	
	/**
	 * Example: envelope (0,0)-(10,5) on geometry column GEOM appends where
	 * mdsys.sdo_relate(GEOM,mdsys.sdo_geometry(3,NULL,NULL,mdsys.sdo_elem_info_array(1,3,3),mdsys.sdo_ordinate_array(0.0,0.0,10.0,5.0)),'mask=anyinteract
	 * querytype=window') = 'TRUE'.
	 */
	private String getSqlForQuery(Envelope rectangle){
		String sql = getRaizConsultaTipo();


		sql = new StringBuffer(sql).append(" where ").toString();
		sql =
					new StringBuffer(sql).append("mdsys.sdo_relate(").append(
				
				schema.getAttributeName(schema.getGeometryIndex())).toString();
			sql = new StringBuffer(sql).append(",mdsys.sdo_geometry(3,NULL,NULL,").toString();
			sql = new StringBuffer(sql).append("mdsys.sdo_elem_info_array(1,3,3),").toString();
			sql = new StringBuffer(sql).append("mdsys.sdo_ordinate_array(").toString();
			sql = new StringBuffer(sql).append(rectangle.getMinX()).toString();
			sql = new StringBuffer(sql).append(",").toString();
			sql = new StringBuffer(sql).append(rectangle.getMinY()).toString();
			sql = new StringBuffer(sql).append(",").toString();
			sql = new StringBuffer(sql).append(rectangle.getMaxX()).toString();
			sql = new StringBuffer(sql).append(",").toString();
			sql = new StringBuffer(sql).append(rectangle.getMaxY()).toString();
			sql = new StringBuffer(sql).append(")").toString();
			sql = new StringBuffer(sql).append(")").toString();
			sql =new StringBuffer(sql).append(",'mask=anyinteract querytype=window') = 'TRUE'").toString();

		return sql;
		
	}

	/**
	 * Inserts all features in one transaction on one connection with auto-commit off. There is a
	 * single commit at the end; the first SQLException rolls back everything inserted so far.
	 */
	public void addAll(Collection features) {
		long t0=System.currentTimeMillis();
		
		if (!editable) {
			return;
		}

		Connection con = null;
		PreparedStatement ps2 = null;
		ResultSet resultSet = null;
		String sqlForInsert="";
		
		try {
			con = oraclePool.getConnection();
			con.setAutoCommit(false);
			// Keys are handed out from MAX(primary key)+1 upward: with MAX 10, the first inserted
			// feature gets 11 and the next gets 12.
			long gid = getAvailableGID(con);

			if (gid != -1) {
				Iterator featuresIterator=features.iterator();
				while(featuresIterator.hasNext()){
				  try{
				   Feature feature=(Feature)featuresIterator.next();
				   // Features without a geometry are skipped and do not consume a key.
				   if(feature.getGeometry()==null)
				   {
					continue;
				   }
					feature.setAttribute(primaryKeyColumnName,new Long(gid));
				
					sqlForInsert = getSQLForInsert(feature);
					
					
					
					ps2 = con.prepareStatement(sqlForInsert);
					if (!(feature.getGeometry() instanceof Point)) {
						
					   
						ARRAY coordenadas = toArray(con, feature.getGeometry());
						ps2.setObject(1, coordenadas);
					}
					ps2.execute();
				    ps2.close();
					
				  }catch(TopologyException ex2){
					  // A TopologyException skips only that feature. gid is still incremented
					  // afterwards, so that feature's key is left unused.
					  LOGGER.error(ex2.getMessage());
				  }
					
				
					
					
				  gid++;
				}	
				con.commit();
				long t1=System.currentTimeMillis();
				LOGGER.info(new StringBuffer("Time of addAll(").append(tableName).append(") operation:").append(t1-t0).append(" ms").toString());
			}
		
		} 
		catch (SQLException ex) {			
			cerrar(null, ps2);
			
			LOGGER.info(sqlForInsert);
			LOGGER.error("sqlForInsert", ex);
			
			
				try {
					con.rollback();
				} catch (SQLException ignore) {
					LOGGER.error(new StringBuffer("sqlForInsert:").append(sqlForInsert).toString(), ignore);
				}
				
			}	
		
			finally {

				cerrarConexion(con);
		}
	}

	/**
	 * Does nothing when the accessor is not editable. Otherwise it runs getSQLForUpdate, binds the
	 * ordinates for non-point geometries, commits, and rolls back on any exception.
	 */
	public void update(Feature feature) {
		if (!editable) {
			return;
		}
		Connection conn = null;
		PreparedStatement ps = null;

		try {
	      conn = oraclePool.getConnection();	   
		   String sqlForUpdate = getSQLForUpdate(feature);
           ps = conn.prepareStatement(sqlForUpdate);			   
		   if (!(feature.getGeometry() instanceof Point)) {
		      ARRAY coordenadas = toArray(conn, feature.getGeometry());
			   ps.setObject(1, coordenadas);
			   System.out.println(new StringBuffer("UPDATEANDO -->").append(sqlForUpdate).append("-").append(coordenadas).toString());
	      }
		   System.out.println(new StringBuffer("UPDATEANDO -->").append(feature.getGeometry().toString()).toString());
		   ps.execute();
		   ps.close();			
		   conn.commit();
		} catch (Exception ex) {
			LOGGER.error("OracleLocator9iDataAccesor", ex);
			cerrar(null, ps);
			try {
			   conn.rollback();
			} catch (SQLException ignore) {}
		} finally {
		   cerrarConexion(conn);
		}
	}



	/**
	 * whereSql is the condition only; getIteratorBySQL prefixes the standard SELECT. The method
	 * drains the iterator into an array and closes it, and returns an empty array when the query
	 * could not be started.
	 */
	public Feature[] getBySQL(String whereSql) {
		int i=0;
		ArrayList features=new ArrayList();
		long tiempo=System.currentTimeMillis();
		FeatureIterator it=getIteratorBySQL(whereSql);
		if (it == null) {
			return new Feature[0];
		}
		LOGGER.warn(new StringBuffer(String.valueOf(System.currentTimeMillis()-tiempo)).append(" ms en hacer la consulta").toString());
		while(it.hasNext()){
		Feature feat=(Feature)it.next();
			features.add(feat);
		}
		it.close();
		LOGGER.warn(new StringBuffer(String.valueOf(System.currentTimeMillis()-tiempo)).append(" ms en hacer la consulta + traer datos").toString());
		LOGGER.warn(new StringBuffer("traidas ").append(features.size()).append(" features").toString());

		Feature [] resultado=new Feature[features.size()];
		features.toArray(resultado);
		return resultado;		
	}

	public FeatureIterator getIteratorBySQL(String whereSql) {
		
		FeatureIterator solucion = null;

		String consultaSQL = new StringBuffer(getRaizConsultaTipo()).append(" WHERE ").append(whereSql).toString();

		LOGGER.warn(consultaSQL);

		Connection con = null;
		Statement ps = null;
		ResultSet resultSet = null;
		
		try {

			con = oraclePool.getConnection();
			ps = con.createStatement();
			LOGGER.warn(consultaSQL);
			resultSet = ps.executeQuery(consultaSQL);
			solucion = new Oracle9LocatorIterator(resultSet,this,con);
		}catch (SQLException sqlException) {

			LOGGER.error("OracleLocator9iDataAccesor", sqlException);
			cerrar(resultSet, ps);
			cerrarConexion(con);

		}catch(ClassCastException castException){
			LOGGER.error("",castException);
		}
		return solucion;
	}

	/**
	 * Counts the rows only while the inherited size is -1; after that the stored count is returned
	 * without querying. If the count fails, size stays -1 and the next call tries again.
	 */
	public int size() {

		if (size == -1) {

			Connection conn = null;
			Statement st = null;
			ResultSet rs = null;

			String sql = new StringBuffer("SELECT COUNT(*) FROM ").append(tableName).toString();

			try {
				conn = oraclePool.getConnection();
				st = conn.createStatement();

				rs = st.executeQuery(sql);

				if (rs.next()) {
					size = rs.getInt(1);
				}
				cerrar(rs, st);
			} catch (SQLException ex) {
				cerrar(rs, st);
				LOGGER.error("", ex);
			} finally {
				cerrarConexion(conn);
			}

		}
		return size;

	}
	/**
	 * Depends on the SELECT listing attributes in schema order (getCamposAsSql), so JDBC column
	 * i+1 holds attribute i; each value is converted by leerObjeto.
	 */
	Feature leeFeature(ResultSet resultSet) throws SQLException {

		BasicFeatureWithPK solucion = new BasicFeatureWithPK(schema);
		int numAtributos = schema.getAttributeCount();
		int indiceGeom = schema.getGeometryIndex();
		Object objetoBaseDatos = null;
		for (int i = 0; i < numAtributos; i++) {

				objetoBaseDatos = resultSet.getObject(i+1);
			String nombreAtributo = schema.getAttributeName(i);
				Object atributoFeature = leerObjeto(objetoBaseDatos, schema.getAttributeType(i));


			solucion.setAttribute(nombreAtributo, atributoFeature);

		}

		return solucion;

	}


	/**
	 * Converts a JDBC value to the JUMP attribute type. Oracle NUMBER columns arrive as BigDecimal
	 * and become Double, Integer or Long. Geometries arrive as STRUCT and pass through AdapterSDO,
	 * then AdapterJTS. Null values, a null type, strings and other types are returned unchanged.
	 */
	Object leerObjeto(Object objeto, AttributeType tipoDato) {

		if (objeto == null) {

			return objeto;

		}
		if (tipoDato == null)
			return objeto;

		if (tipoDato == AttributeType.DOUBLE) {

			BigDecimal valor = (BigDecimal) objeto;
			return new Double(valor.doubleValue());

		}

		if (tipoDato == AttributeType.GEOMETRY) {

			STRUCT struct = (STRUCT) objeto;
			oracle.sdoapi.geom.Geometry sdoGeom = null;
			Geometry jtsGeom = null;
			try {
				sdoGeom = adapterSDO.importGeometry(struct);
				jtsGeom =
					(Geometry) adapterJTS.exportGeometry(
						Geometry.class,
						sdoGeom);

			} catch (Exception ex1) {
				// A geometry that cannot be converted is logged and returned as null, so the row
				// is still read.
				Logger.getRootLogger().error("Error en ORACLE9iLocator",ex1);

			}
			
			return jtsGeom;

		}
		if (tipoDato == AttributeType.INTEGER) {

			BigDecimal valor = (BigDecimal) objeto;
			return new Integer(valor.intValue());

		}
		if (tipoDato == AttributeType.LONG) {

			BigDecimal valor = (BigDecimal) objeto;
			return new Long(valor.intValue());

		}
		if (tipoDato == AttributeType.DATE) {

			Date valor = (Date) objeto;
			return valor;

		}
		return objeto;

	}
	/**
	 * Produces the attribute names in schema order, for example GID,NAME,GEOM, which leeFeature
	 * relies on for column positions.
	 */
	private String getCamposAsSql() {

		StringBuffer solucion = new StringBuffer();

		int numAtributos = schema.getAttributeCount();
		for (int i = 0; i < numAtributos; i++) {

			if (i > 0) {
				solucion.append(",");
			}
			solucion.append(schema.getAttributeName(i));

		}
		return solucion.toString();

	}
	/**
	 * The FIRST_ROWS hint asks Oracle's optimizer to favour returning the first rows quickly. The
	 * text has no WHERE clause; callers append it.
	 */
	private String getRaizConsultaTipo() {
		StringBuffer solucion = new StringBuffer("SELECT /*+ FIRST_ROWS*/");
		solucion.append(getCamposAsSql());
		solucion.append(" FROM ");
		solucion.append(tableName);
	    return solucion.toString();
		
	}

	/**
	 * Builds a SELECT over the given columns with clausulaSELECT placed before them; for example,
	 * DISTINCT with A and B gives SELECT DISTINCT A,B FROM T. campos must be non-null.
	 */
	private String getRaizConsultaTipo(String campos[],String clausulaSELECT){

		String solucion="SELECT ";

		if (clausulaSELECT!=null){
			solucion = new StringBuffer(solucion).append(clausulaSELECT).append(" ").toString();
		}


		for (int i=0;i<campos.length;i++){
			solucion = new StringBuffer(solucion).append(campos[i]).append(",").toString();
		}

		solucion = solucion.substring(0,solucion.length()-1);
		solucion= new StringBuffer(solucion).append(" FROM ").append(tableName).toString();


		return solucion;

	}




	/**
	 * A newly built AdapterSDO receives a pooled connection, which is closed here only if
	 * construction fails. AdapterJTS is created anew for every instance.
	 */
	private void obtenerAdapters() {
		Connection con = null;
		GeometryFactory geometryFactory =
			OraSpatialManager.getGeometryFactory();
		geometryFactory = OraSpatialManager.getGeometryFactory();
		try {
			adapterSDO = (AdapterSDO)adaptersMap.get(connString);
			if (adapterSDO == null) {
				
				con = oraclePool.getConnection();
				adapterSDO =
					new AdapterSDO(geometryFactory, con);
				adaptersMap.put(connString, adapterSDO);
			}
			adapterJTS=new AdapterJTS(geometryFactory);
		} catch (Exception ex1) {
			cerrarConexion(con);
			LOGGER.error("",ex1);
		}

	}

	


	/**
	 * Creates the table and its primary key only if USER_TABLES has no row matching tableName; an
	 * existing table is left untouched. Oracle stores unquoted names in upper case, so the check
	 * finds the table only when tableName matches that form.
	 */
	public void createPersistentStore() {

		String sqlExist =
			new StringBuffer("SELECT TABLE_NAME ").append(
				" FROM USER_TABLES WHERE TABLE_NAME LIKE '").append(
				tableName).append("'").toString();

		String sql = new StringBuffer("CREATE TABLE   ").append(tableName).append("(").toString();

		int numAttributes = schema.getAttributeCount();
		int keysPosition[]=((FeatureSchemaWithPK) schema).getPrimaryKeyIndexes();

		for (int i = 0; i < numAttributes; i++) {


			String name = schema.getAttributeName(i);
			AttributeType attributeType = schema.getAttributeType(i);
			String attributeTypeName =(String)attributeTypeToLocatorType.get(attributeType);
			sql = new StringBuffer(sql).append(name).append(" ").append(attributeTypeName).toString();
			// The geometry column and every primary key column are declared NOT NULL. For example,
			// GID (LONG, key), NAME (STRING) and GEOM give GID NUMBER(8,0) NOT NULL ,NAME
			// VARCHAR2(200),GEOM MDSYS.SDO_GEOMETRY NOT NULL .
			if (schema.getGeometryIndex()!=i){
			  for (int j=0;j<keysPosition.length;j++){
				if (keysPosition[j]==i){
					sql=new StringBuffer(sql).append(" NOT NULL ").toString();
				}
			  }
			}else{
				sql=new StringBuffer(sql).append(" NOT NULL ").toString();
			}
			sql=new StringBuffer(sql).append(",").toString();

		}
		sql=sql.substring(0,sql.length()-1);
		sql=new StringBuffer(sql).append(")").toString();


		// The constraint is named after the table plus _PK, for example ALTER TABLE T ADD
		// CONSTRAINT T_PK PRIMARY KEY(GID).
		String sqlCreatePKey =new StringBuffer("ALTER TABLE ").append(tableName).append(" ADD CONSTRAINT ").append(tableName).append("_PK").append(" PRIMARY KEY(").toString();

		FeaturePrimaryKeyType pkType =((FeatureSchemaWithPK) schema).getPrimaryKeyType();
		int numAttrsPk = pkType.getNumAttributes();

		for (int i = 0; i < numAttrsPk; i++) {

			String attrName = pkType.getAttributeName(i);
			sqlCreatePKey=new StringBuffer(sqlCreatePKey).append(attrName).append(",").toString();



		}
		sqlCreatePKey=sqlCreatePKey.substring(0,sqlCreatePKey.length()-1);
		sqlCreatePKey=new StringBuffer(sqlCreatePKey).append(")").toString();





		Connection connection = null;
		Statement statement=null;
		ResultSet res = null;
		try {
			connection = oraclePool.getConnection();
			statement=connection.createStatement();
			res = statement.executeQuery(sqlExist);
			// Both DDL statements run only after the existence check and reuse the same statement
			// object.
			if (!res.next()) {
				statement.execute(sql);
				statement.execute(sqlCreatePKey);
			}
			cerrar(res,statement);
		} catch (SQLException ex) {
			cerrar(res,statement);
			LOGGER.error("", ex);
		} finally {

			cerrarConexion(connection);
		}	}

	/**
	 * Closes the result set and then the statement, either of which may be null. Failures are
	 * logged rather than thrown, so the method can be called from catch blocks.
	 */
	private void cerrar(ResultSet res, Statement st) {

		if (res != null) {
			try {
				res.close();
			} catch (Exception ex1) {
				
				LOGGER.error("",ex1);
			}
		}
		if (st != null) {
			try {
				st.close();
			} catch (SQLException ex2) {
				LOGGER.error("",ex2);
			}
		}

	}
	/**
	 * Doubles single quotes for use inside an SQL literal, so it's becomes it''s.
	 */
	private String escaparComillas(String valor) {
		return valor.replaceAll("'", "''");
	}

	/**
	 * Returns MAX(primary key)+1. For an empty table MAX is null, which getLong reads as 0, so the
	 * first key is 1. If the query fails, gid stays -1 and 0 is returned.
	 */
	private long getAvailableGID(Connection conn) {
		long gid = -1;
		String consultaNextGID =
			new StringBuffer("SELECT MAX(").append(
				primaryKeyColumnName).append(") FROM ").append(
				tableName).toString();

		ResultSet resultSet = null;
		Statement st = null;
		try {
			st = conn.createStatement();

			resultSet = st.executeQuery(consultaNextGID);
			if (resultSet.next()) {
				gid = resultSet.getLong(1);
			}
			cerrar(resultSet, st);
		} catch (SQLException ex) {

			LOGGER.error("", ex);
		}
		return gid + 1;
	}
	/**
	 * Treats its argument as a sequence name and returns that sequence's NEXTVAL from DUAL, or -1
	 * on failure, which makes addFeature skip the insert.
	 */
	private long calculaSequenceActual(String nombreTabla,Connection conexion){
		long iGid=-1;
		try{
			Statement gidStatement = conexion.createStatement();
			String queryGid="SELECT ".concat(nombreTabla).concat(".NEXTVAL as GID FROM DUAL");
			ResultSet rsGID=gidStatement.executeQuery(queryGid);
					if (rsGID.next()){
						iGid=rsGID.getLong("GID");
					}
				rsGID.close();			
				gidStatement.close();
	    }catch(SQLException ex) {
			
			LOGGER.error("",ex);
		}
		return iGid;
	}


	/**
	 * Dispatches on the runtime class, so subclasses such as LinearRing take the LineString
	 * branch. Any other geometry type is logged and becomes an empty string.
	 */
	public String toSDOGeom(Geometry g, int srid)
			throws TopologyException {
		if (Point.class.isAssignableFrom(g.getClass())) {
			return toSDOGeom((Point) g, srid);
		} else if (LineString.class.isAssignableFrom(g.getClass())) {
			return toSDOGeom((LineString) g, srid);
		} else if (Polygon.class.isAssignableFrom(g.getClass())) {
			return toSDOGeom((Polygon) g, srid);
		} else if (MultiPolygon.class.isAssignableFrom(g.getClass()))
		{
			return toSDOGeom((MultiPolygon) g, srid);
		

	    }else {
			LOGGER.warn(new StringBuffer(
					"Got a literal geometry that I can't handle: ").append(
					g.getClass().getName()).toString());
			return "";
		}
	}
	private String toSDOGeom(LineString line, int srid) {
		
		if (line.getDimension() > 2) {
			LOGGER.warn(
					new StringBuffer().append(line.getDimension()).append(
							" dimensioned geometry provided.").append(
							" This encoder only supports 2D geometries. The query will be constructed as").append(
							" a 2D query.").toString());
		}

		StringBuffer buffer = new StringBuffer(
				"MDSYS.SDO_GEOMETRY(");
		buffer.append(line.getDimension());
		buffer.append("002,");
		if (srid > 0) {
			LOGGER.info(new StringBuffer("Using layer SRID: ")
					.append(srid).toString());
			buffer.append(srid);
			
		} else {
			LOGGER.info("Using NULL SRID: ");
			buffer.append("NULL");
		}
		buffer.append(",NULL,");
		// A single element triplet (1,2,1) describes one line of straight segments starting at
		// ordinate 1; the ordinates themselves are left as ? for toArray to supply.
		buffer.append("MDSYS.SDO_ELEM_INFO_ARRAY(1,2,1),");
		buffer.append("MDSYS.SDO_ORDINATE_ARRAY(?))");

		return buffer.toString();
	}


	/**
	 * Flattens the geometry to x,y pairs in MDSYS.SDO_ORDINATE_ARRAY form and drops Z values; for
	 * example, a closed square of 5 coordinates gives 10 doubles. Polygon rings come from
	 * getCoordinates, already reoriented. Returns null when the descriptor or the array cannot be
	 * created.
	 */
	public ARRAY toArray(Connection conn, Geometry geometria) {

		try {
			ArrayDescriptor ad =
				ArrayDescriptor.createDescriptor("MDSYS.SDO_ORDINATE_ARRAY", conn);
			
			double[] doublePoints = new double[geometria.getCoordinates().length * 2];
			Coordinate[] coordinates = getCoordinates(geometria);
			if (!(geometria instanceof Point)) {
				for (int ii = 0; ii < (coordinates.length * 2); ii += 2) {
					int pos = ii / 2;
					doublePoints[ii] = coordinates[pos].x;
					doublePoints[ii + 1] = coordinates[pos].y;
				}
			}else{
				doublePoints[0] = coordinates[0].x;
				doublePoints[1] = coordinates[0].y;
			}
			ARRAY a = new ARRAY(ad, conn, doublePoints);
			 double doubleArray[] = a.getDoubleArray();
			return a;
		} catch (SQLException ex) {
			LOGGER.error("", ex);
			return null;
		}
		

	}

	/**
	 * Returns null for any type other than Polygon, MultiPolygon, LineString and Point.
	 */
	private Coordinate[] getCoordinates(Geometry geometria) {

		if (geometria instanceof Polygon) {

			return getCoordinates((Polygon) geometria);
		
		} else if (geometria instanceof MultiPolygon) {

			return getCoordinates((MultiPolygon) geometria);

		}else if (geometria instanceof LineString) {

			return geometria.getCoordinates();

		}else if (geometria instanceof Point) {
			
			Coordinate coord[] = new Coordinate[1];
			coord[0] = new Coordinate(geometria.getCoordinates()[0].x,geometria.getCoordinates()[0].y);
			
			return coord;
		
		}else {

			return null;

		}

	}

	/**
	 * Concatenates each member polygon's reoriented rings in member order, which matches the
	 * offsets toSDOGeom(MultiPolygon) writes into the element info.
	 */
	private Coordinate[] getCoordinates(MultiPolygon geometria) {
		ArrayList poligonos = new ArrayList();

		for (int i = 0; i < geometria.getNumGeometries(); i++) {

			poligonos.add(getCoordinates((Polygon) geometria.getGeometryN(i)));

		}

		Coordinate[] coordenadas = new Coordinate[geometria.getCoordinates().length];

		int total = 0;
		for (int i = 0; i < poligonos.size(); i++) {

			Coordinate[] coords = (Coordinate[]) poligonos.get(i);

			for (int j = total; j < total + coords.length; j++) {
				coordenadas[j] = coords[j - total];
			}
			total += coords.length;

		}

		return coordenadas;

	}

	/**
	 * Places the exterior ring first and then the interior rings in index order, the same order
	 * toSDOGeom(Polygon) uses for its offsets.
	 */
	private Coordinate[] getCoordinates(Polygon geometria) {

		Coordinate[] coordinates = new Coordinate[geometria.getCoordinates().length];

		// With the flag false, checkCCW returns the exterior ring counterclockwise; interior
		// rings, passed with true, come back clockwise, the ring orientations Oracle Spatial
		// expects.
		Coordinate[] coordExt = checkCCW(geometria.getExteriorRing().getCoordinates(),false);
		int total = coordExt.length;
		for (int i = 0; i < coordExt.length; i++) {
			coordinates[i] = coordExt[i];
		}

		for (int i = 0; i < geometria.getNumInteriorRing(); i++) {

			Coordinate[] coordInt =
				checkCCW(geometria.getInteriorRingN(i).getCoordinates(),true);
			for (int j = total; j < total + coordInt.length; j++) {
				coordinates[j] = coordInt[j - total];
			}

			total += coordInt.length;

		}

		return coordinates;

	}

	/**
	 * A point embeds its x and y in SDO_POINT_TYPE with no ordinate array and no ? parameter,
	 * which is why callers skip the ARRAY binding for points.
	 */
	private String toSDOGeom(Point point,int srid){
		if (point.getDimension() > 2) {
			LOGGER.warn(
					new StringBuffer().append(point.getDimension()).append(
							" dimensioned geometry provided.").append(
							" This encoder only supports 2D geometries. The query will be constructed as").append(
							" a 2D query.").toString());
		}
		StringBuffer buffer = new StringBuffer("MDSYS.SDO_GEOMETRY(");
		buffer.append(point.getDimension());
		buffer.append("001,");
		if (srid > 0) {
			LOGGER.info(new StringBuffer("Using layer SRID: ")
					.append(srid).toString());
			buffer.append(srid);
		} else {
			LOGGER.info("Using NULL SRID: ");
			buffer.append("NULL");
		}
		buffer.append(",MDSYS.SDO_POINT_TYPE(");
		buffer.append(point.getX());
		buffer.append(",");
		buffer.append(point.getY());
		buffer.append(",NULL),NULL,NULL)");
		
		return buffer.toString();
		
	}
	
	/**
	 * positions holds the 1-based ordinate offset where each interior ring starts. Example: an
	 * exterior ring of 5 points and two holes of 4 points give offsets 11 and 19, so the element
	 * info is (1,1003,1,11,2003,1,19,2003,1); 1003 and 2003 mark exterior and interior rings.
	 */
	private String toSDOGeom(Polygon polygon, int srid) {
		int[] positions = new int[polygon.getNumInteriorRing()];

		

		if (polygon.getNumInteriorRing() > 0) {
			positions[0] = ((polygon.getExteriorRing().getNumPoints() * 2)) + 1;
			for (int i = 0; i < (polygon.getNumInteriorRing() - 1); i++) {
				LineString intRing = polygon.getInteriorRingN(i);
				positions[i + 1]=positions[i] + (intRing.getNumPoints() * 2);
			}
		}

		StringBuffer buffer = new StringBuffer();
		if (polygon.getDimension() > 2) {
			LOGGER.warn(
					new StringBuffer().append(polygon.getDimension()).append(
							" dimensioned geometry provided.").append(
							" This encoder only supports 2D geometries. The query will be constructed as").append(
							" a 2D query.").toString());
		}

		if (polygon.getExteriorRing() != null) {
			buffer.append("MDSYS.SDO_GEOMETRY(");
			// For a JTS polygon getDimension() is 2, so the type code written is 2003.
			buffer.append(polygon.getDimension());
			buffer.append("003,");
			if (srid > 0) {
				buffer.append(srid);
			} else {
				buffer.append("NULL");
			}
			buffer.append(",NULL,");
			buffer.append("MDSYS.SDO_ELEM_INFO_ARRAY(1,1003,1");
			for (int i = 0; i < polygon.getNumInteriorRing();i++) {
				
				buffer.append(new StringBuffer(",").append(positions[i]).append(",2003,1").toString());

			}
			buffer.append("),");
			buffer.append("?)");

		} else {
			LOGGER.warn("No Exterior ring on polygon.  " + "This encode only supports Polygons with exterior rings.");
		}

		return buffer.toString();
	}
	/**
	 * totalPoints counts rings (one exterior plus each hole per polygon), and positions receives
	 * each ring's 1-based ordinate offset, continuing across polygons. Example: two hole-free
	 * polygons of 5 points each give offsets 1 and 11 and the element info (1,1003,1,11,1003,1).
	 */
	private String toSDOGeom(MultiPolygon multiPolygon, int srid) {

	   int totalPoints = 0;
	   for (int i = 0; i < multiPolygon.getNumGeometries(); i++) {
	     Polygon poligono = (Polygon) multiPolygon.getGeometryN(i);
	     totalPoints += poligono.getNumInteriorRing()+1;
	   }
	
	   int[] positions = new int[totalPoints];
	   positions[0] = 1;
	   int position = 0;
	   for (int i=0;i<multiPolygon.getNumGeometries()&&position+1<totalPoints;i++) {
			Polygon polygon = (Polygon) multiPolygon.getGeometryN(i);
			positions[position+1] = ((polygon.getExteriorRing().getNumPoints() *2)) + positions[position];
			position ++;	
			if (polygon.getNumInteriorRing() > 0) {
			   for (int j = 0; 
			   		j < polygon.getNumInteriorRing()&&position+1<totalPoints;
					j++) {
			       LineString intRing = polygon.getInteriorRingN(j);
				   positions[j+position+1] = positions[j+position] + ((intRing.getNumPoints() * 2));
			   }
			  position += polygon.getNumInteriorRing();
			}
	 
	  }
	
	
	  StringBuffer buffer = new StringBuffer();
	  if (multiPolygon.getDimension() > 2) {
		LOGGER.warn(
				new StringBuffer().append(multiPolygon.getDimension()).append(" dimensioned geometry provided.").append(
							" This encoder only supports 2D geometries. The query will be constructed as").append(" a 2D query.").toString());
	  }
	
		buffer.append("MDSYS.SDO_GEOMETRY(2007,");
		if (srid > 0) {
		  buffer.append(srid);
		} else {
		  buffer.append("NULL");
		}
		buffer.append(",NULL,MDSYS.SDO_ELEM_INFO_ARRAY(");
		
		int total = 0;
		for (int i = 0; i < multiPolygon.getNumGeometries(); i++) {
		   Polygon polygon = (Polygon) multiPolygon.getGeometryN(i);
		   buffer.append(new StringBuffer(String.valueOf(positions[total])).append(",1003,1,").toString());
		   total++;
		   
		   for (int j = 0; j < polygon.getNumInteriorRing();j++) {
			 buffer.append(new StringBuffer(String.valueOf(positions[total])).append(",2003,1,").toString());
			 total++;
		   }
		}
		// Drops the comma after the last triplet and closes with ? for the ordinates that toArray
		// binds.
		return buffer.toString().substring(0,buffer.length()-1)+"),?)";
	}



	/**
	 * Builds the same WHERE text that getByPrimaryKey builds inline, for use by the iterator form.
	 */
	private String getQueryByPrimaryKey(FeaturePrimaryKeyValue[] keys){
		String consultaSQL = getRaizConsultaTipo();
		consultaSQL =new StringBuffer(consultaSQL).append(" WHERE (").toString();
		for (int i = 0; i < keys.length; i++) {

			for (int j = 0; j < keys[i].getNumAtributes(); j++) {

				keys[i].getValor(j);

				consultaSQL = new StringBuffer(consultaSQL).append("(").toString();
				consultaSQL =
					new StringBuffer(consultaSQL).append(keys[i].getTipo().getAttributeName(j)).toString();
				consultaSQL =
					new StringBuffer(consultaSQL).append("=").append(keys[i].getValor(j)).toString();

				consultaSQL = new StringBuffer(consultaSQL).append(") AND ").toString();
			}
			consultaSQL = consultaSQL.substring(0, consultaSQL.length() - 4);

			consultaSQL = new StringBuffer(consultaSQL).append(") OR ").toString();
		}
		consultaSQL = consultaSQL.substring(0, consultaSQL.length() - 3);
		return consultaSQL;
		
	}
	private boolean compruebaIndicePK(int[] indicesPK, int indx) {

		for (int i = 0; i < indicesPK.length; i++) {

			if (indx == indicesPK[i]) {
				return true;

			}
		}
		return false;

	}

	/**
	 * Catches every exception, so a null connection left by a failed getConnection is logged
	 * rather than thrown.
	 */
	private void cerrarConexion(Connection con) {


		try {
			con.close();
		} catch (SQLException ex) {

			LOGGER.error("", ex);

		}catch(Exception ex){
			LOGGER.error("", ex);
		}

	}
	/**
	 * Unlike the other lookups, the values are bound as statement parameters, each set through
	 * setString from toString(). Rows come back as Object[] holding the atributesSelect columns
	 * read by name, not as features. Ordering applies only when atributeNames is non-null.
	 */
	public List getByAttribute(String[] atributeNames, Object[] atributeValues,String[] atributesOrdered, String[] atributesSelect, String clausulaSELECT) {

		List solucion=new ArrayList();

		String sqlWhere="";

		if (atributeNames!=null){

			sqlWhere=" where ";
			for (int i=0;i<atributeNames.length;i++){

				// Example: names A and B with ordering on X give where A=? and B=?  order by X
				// once the trailing and and the trailing comma are trimmed.
				sqlWhere=new StringBuffer(sqlWhere).append(atributeNames[i]).append("=? and ").toString();

			}
	 		if (sqlWhere.length()>0){
				sqlWhere=sqlWhere.substring(0,sqlWhere.length()-4);
			}
			if (atributesOrdered!=null && atributesOrdered.length>0){
				sqlWhere=new StringBuffer(sqlWhere).append(" order by ").toString();
				for (int i=0;i<atributesOrdered.length;i++){
					sqlWhere=new StringBuffer(sqlWhere).append(atributesOrdered[i]).append(",").toString();

				}
				sqlWhere=sqlWhere.substring(0,sqlWhere.length()-1);
			}
		}

		solucion=new ArrayList();

		String consultaSQL =new StringBuffer(getRaizConsultaTipo(atributesSelect,clausulaSELECT)).append(sqlWhere).toString();

	    Connection con=null;
		PreparedStatement ps=null;
		ResultSet resultSet = null;
	    try{
			con = oraclePool.getConnection();
			ps = con.prepareStatement(consultaSQL);
			for (int i=0;atributeNames!=null && i<atributeNames.length;i++){
				ps.setString(i+1, atributeValues[i].toString());
			}
			resultSet = ps.executeQuery();

			while (resultSet.next()) {

				// atributesSelect sets both the SELECT list and the row width, so it must be
				// non-null.
				Object[] fila=new Object[atributesSelect.length];
				for (int i=0;i<atributesSelect.length;i++){
					fila[i]=resultSet.getObject(atributesSelect[i]);

				}

				solucion.add(fila);

			}
			cerrar(resultSet,ps);
		}catch(SQLException sqlException){
			LOGGER.error("OracleLocator9iDataAccesor",sqlException);
			cerrar(resultSet,ps);
			solucion=new ArrayList();
		}catch(ClassCastException castException){
			LOGGER.error("",castException);
			cerrar(resultSet,ps);
			solucion=new ArrayList();

		}finally{
			cerrarConexion(con);
		}


		return solucion;

	}

	// Reverses the ring when its orientation does not match the requested one (isccW)
	private Coordinate[] checkCCW(Coordinate [] coordenadas,boolean isccW){

		boolean check = false;
		try {
			check = !NonRobustCGAlgorithms.isCCW(coordenadas);
		} catch (Exception ex) {
			LOGGER.error(ex);
			return coordenadas;
		}
		// check is true for a clockwise ring. With isccW false, a clockwise ring is reversed and a
		// counterclockwise one is kept, so the result is counterclockwise; with isccW true the
		// result is clockwise. If the orientation test throws, the ring is returned unchanged.
		if ((isccW && !check) || (!isccW && check)) {
			return changeOrientation(coordenadas);
		}
		return coordenadas;
	}

	/**
	 * Returns a reversed copy and leaves the input untouched: A,B,C,A becomes A,C,B,A.
	 */
	private Coordinate [] changeOrientation(Coordinate[] coordenadas){


		Coordinate [] resultado= new Coordinate[coordenadas.length];
		int total= coordenadas.length;
		for (int i = total - 1; i >= 0; i--) {

			resultado[total - i - 1] = coordenadas[i];

		}

		return resultado;

	}

	public void updateAll(List features) {
		throw new UnsupportedOperationException(
		"El método updateAll(List features) aún no está implementado.");
	}

	public void removeAll(Collection features) {
		throw new UnsupportedOperationException(
		"El método removeAll(Collection features) aún no está implementado.");
	}
	
	/**
	 * Runs a complete SQL text and returns each row as an Object[] of its first n columns. An n
	 * larger than the column count makes getObject throw, and that, like any other error, yields
	 * an empty list.
	 */
	public List getBySQL(String sql,int n ){
		List resultados=new ArrayList();
		Connection con=null;
		Statement ps=null;
		ResultSet resultSet = null;
		
	
		try {
			con = oraclePool.getConnection();
			ps = con.createStatement();
			resultSet = ps.executeQuery(sql);
			while (resultSet.next()) {
				
				Object [] fila=new Object[n];
				for (int i=0;i<n;i++){
					fila[i]=resultSet.getObject(i+1);
				}
				resultados.add(fila);
			}
			cerrar(resultSet,ps);
		}catch(Exception sqlException){
			LOGGER.error("",sqlException);
			cerrar(resultSet,ps);
			resultados=new ArrayList();
		}finally{
			cerrarConexion(con);
		}
		return resultados;
	
	}
	
	
}
