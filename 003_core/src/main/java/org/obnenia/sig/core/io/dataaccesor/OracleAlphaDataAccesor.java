/*
 * Reads features from an Oracle table through a pooled JDBC connection, turning each row into a
 * feature whose attributes follow the schema order, with SDO geometry columns converted to JTS
 * geometries by two adapters. initialize must run before any query: it builds a connection key,
 * reuses or creates the pool stored under that key in connStringPool, and sets up the adapters.
 * Envelope queries join the data table to an index table of grid cells, keeping the GIDs whose
 * cell column and row fall in the range the envelope covers. query puts a cache in front of
 * uncachedQuery and stores only results from queries that did not fail. The write methods, the
 * iterator methods, getByAttribute and getByPrimaryKey do nothing or return 0 or null.
 */
package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import oracle.sdoapi.OraSpatialManager;
import oracle.sdoapi.adapter.AdapterSDO;
import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryFactory;
import oracle.sql.STRUCT;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.geotools.data.jdbc.ConnectionPool;
import org.geotools.data.oracle.OracleConnectionFactory;
import org.geotools.data.oracle.attributeio.AdapterJTS;
import org.geotools.filter.Filter;
import org.geotools.filter.SQLEncoderException;
import org.geotools.filter.SQLEncoderOracle;

/**
 * <code>OracleAlphaDataAccesor</code> Accesor para dataStore que sean Objetos Relacionales
 */

public class OracleAlphaDataAccesor extends AlphaDBDataAccesor
{
	public static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger("org.obnenia.sig.core.io.dataaccesor.OracleAlphaDataAccesor");
	
	/**
	 * Set by initialize; stays null if the pool could not be created.
	 */
	private ConnectionPool oraclePool;
	/**
	 * Key under which this instance's pool and SDO adapter are shared with other instances; it is
	 * built from host, port, database, user and password.
	 */
	private String connString;
	private Envelope fullEnvelope;
	
	/**
	 * Rows read by the last getFeatures or getBySQL call; each of them resets it before reading.
	 */
	private long counter=0;
	
	/**
	 * Static, so all instances built with the same connection key share one AdapterSDO.
	 */
	private static HashMap adaptersMap = new HashMap();
	private static Map attributeTypeToLocatorType = new HashMap();
	/**
	 * Maps attribute types to Oracle column declarations, for example STRING to VARCHAR2(200); a
	 * type with no entry yields null from get.
	 */
	static
	{
		attributeTypeToLocatorType.put(AttributeType.DATE, "DATE");
		attributeTypeToLocatorType.put(AttributeType.DOUBLE, "NUMBER(12,2)");
		attributeTypeToLocatorType.put(AttributeType.GEOMETRY, "MDSYS.SDO_GEOMETRY");
		attributeTypeToLocatorType.put(AttributeType.INTEGER, "NUMBER(5,0)");
		attributeTypeToLocatorType.put(AttributeType.LONG, "NUMBER(8,0)");
		attributeTypeToLocatorType.put(AttributeType.OBJECT, "BLOB");
		attributeTypeToLocatorType.put(AttributeType.STRING, "VARCHAR2(200)");
	}

	
	/**
	 * Converts SDO geometries to JTS; a new one is made on each initialize.
	 */
	private AdapterJTS adapterJTS;
	/**
	 * Reads Oracle STRUCT values into SDO geometries; taken from adaptersMap when one exists for
	 * connString.
	 */
	private  AdapterSDO adapterSDO;
	/**
	* Clase JTS Geometry, resuelta una sola vez
	*/
	static Class jtsGeometryClass;

	

	/**
	 * Crea una nueva instancia de <code>OracleAlphaDataAccesor</code>
	 *
	 */
	public OracleAlphaDataAccesor(String host, int puerto, String databaseName,String user,String pwd, String tableName, 
									String indexTableName,Envelope env, int nv, int nh, String geometryColumName, String primaryKeyName, int numMaxFeatures)
	{
		super(host,puerto,databaseName,user,pwd,tableName,indexTableName, env,nv,nh,geometryColumName,primaryKeyName,numMaxFeatures);
		// indexTableName, envelope, nv and nh are the fields that getCoveredCells and the index
		// join read.
		this.indexTableName = indexTableName;
		envelope = env;
		this.nv = nv;
		this.nh = nh;
	}
	
	
	/**
	 * Devuelve el número de features leídas en la última consulta
	 * @return  contador de features
	 */
	public long getCounter()
	{
		return counter;
	}
	

	/**
	 * Constructor de la clase OracleAlphaDataAccesor
	 */
	public OracleAlphaDataAccesor()
	{
	}
	
	/**
	 * Obtiene (o crea) el pool de conexiones y los adaptadores de geometría
	 */
	
	public void initialize()
	{
		// Key of the form "Oracle9i/host/port/database/user/password", so any differing value gets
		// its own pool.
		connString=new StringBuffer("Oracle9i/").
				append(host).
				append("/").
				append(puerto).
				append("/").
				append(dataBase).
				append("/").
				append(user).
				append("/").
				append(password).toString();
		oraclePool = (ConnectionPool) connStringPool.get(connString);
		if (oraclePool == null)
		{
			OracleConnectionFactory factory = new  org.geotools.data.oracle.OracleConnectionFactory(host, Integer.toString(puerto), dataBase);
			try
			{
				oraclePool =  factory.getConnectionPool(user, password);
				// A pool is stored only when creation succeeds; after a SQLException oraclePool
				// stays null.
				connStringPool.put(connString, oraclePool);
			}
			catch (SQLException ex)
			{
				LOGGER.error("",ex);
			}
		}
		// The adapters must exist before leeFeature reads a geometry column.
		obtenerAdapters();
	}
	
	private void obtenerAdapters()
	{
		Connection con=null;
		GeometryFactory geometryFactory =OraSpatialManager.getGeometryFactory();
		geometryFactory =OraSpatialManager.getGeometryFactory();
		try
		{
			// A pool connection is taken only when a new adapter is built; it is handed to the
			// adapter and left open, and closed here only if building fails.
			adapterSDO=(AdapterSDO)adaptersMap.get(connString);
			if(adapterSDO==null)
			{
				con=oraclePool.getConnection();
				adapterSDO = new AdapterSDO(geometryFactory, con);
				adaptersMap.put(connString, adapterSDO);
			}	
			adapterJTS=new AdapterJTS(geometryFactory);
												
		}
		catch(Exception ex1)
		{
			cerrarConexion( con);
			LOGGER .error("",ex1);
		}
		
	}
	
	/**
	 * Closes con and logs rather than throws on failure; a null con ends in the generic catch, so
	 * callers may pass a connection that was never obtained.
	 */
	private void cerrarConexion(Connection con)
	{
		try
		{
			con.close();
		}
		catch (SQLException ex)
		{
			LOGGER .error("",ex);
		}
		catch (Exception ex1)
		{
			LOGGER .error("",ex1);
		}
	}
	
	
	
	/**
	 * No implementado
	 *
	 * @return 0
	 */
	public long addFeature(Feature feature)
	{
		return 0;
	}

	/**
	* Query
	*/
	public List query(String filter,Envelope rectangle)
	{
		// Public two-argument form always goes through the busy monitor.
		return query(filter,rectangle,true);
	}
	
	private String getRaizConsultaTipo()
	{
		StringBuffer solucion=new StringBuffer("SELECT /*+ FIRST_ROWS*/ ");
		solucion.append(getCamposAsSql());
		solucion.append(" FROM ") ;
		solucion.append(tableName);
		return solucion.toString();
	}

	private String getCamposAsSql()
	{
		StringBuffer solucion=new StringBuffer();
		// Attribute names are joined with commas in schema order, which leeFeature depends on; an
		// empty schema yields an empty column list.
		int numAtributos=schema.getAttributeCount();
		
		for (int i = 0; i < numAtributos; i++)
		{
			if(i > 0)
			{
				solucion.append(",");
			}
			solucion.append(schema.getAttributeName(i));			
		}
		return solucion.toString();
	}


	
	/**
	* Query
	*/
	public List query(Envelope rectangle)
	{
		return query(null, rectangle);
	}
	
	/**
	* Query, usando la cache si la consulta ya se ha realizado
	*/
	public List query(String filter,Envelope rectangle,boolean useBusyMonitor)
	{
		List features = null;
		// Cleared here and set by uncachedQuery on failure, so it reflects only the current call.
		errorUltimaConsulta=false;
		// Cache entries are keyed by both rectangle and filter; a null filter is a distinct key.
		if(dataAccesorCache.isCached(rectangle,filter))
		{
			//la consulta se encuentra en la cache
			features=dataAccesorCache.get(rectangle,filter);
			LOGGER.warn(new StringBuffer(":) Query cacheada!! (").append(tableName).append(")").toString());
		}
		else
		{
			if(useBusyMonitor)
			{
				// With the monitor, rows come from busyMonitor.start for the same rectangle and
				// filter, and stop is called right after.
				features = (ArrayList)busyMonitor.start(rectangle,filter);
				busyMonitor.stop();
			}
			else
			{
				features = uncachedQuery(filter,rectangle);
			}
			// A failed query returns an empty list that is not cached, so the next identical call
			// runs the query again.
			if(!errorUltimaConsulta)
				dataAccesorCache.set(rectangle, filter, features);
			LOGGER.warn(new StringBuffer(":( Query no cacheada (").append(tableName).append(")").toString());
		}
		return features;
	}

	
	/**
	* UncachedQuery -> llama a la consulta sin cache
	*/
	public List uncachedQuery(Envelope rectangle)
	{
		return uncachedQuery(null,rectangle);
	}
	
	private String getCoveredCells(Envelope env)
	{
		// Splits the full envelope into nh columns and nv rows. Example: minX 0, width 1000, nh 10
		// gives cellWidth 100; a query from x 250 to 480 gives cminx 2 and cmaxx 4. The int cast
		// truncates toward zero, so -0.5 becomes 0.
		double cellWidth=envelope.getWidth()/nh;
		double cellHeight=envelope.getHeight()/nv;
		int cmaxx=(int)((env.getMaxX()-envelope.getMinX())/cellWidth);
		int cminx=(int)((env.getMinX()-envelope.getMinX())/cellWidth);
		int cmaxy=(int)((env.getMaxY()-envelope.getMinY())/cellHeight);
		int cminy=(int)((env.getMinY()-envelope.getMinY())/cellHeight);
		// Both bounds are inclusive, so cells touched by the envelope edges are included.
		String str=new StringBuffer(" (IND_COL >= ").
						append(cminx).
						append(" AND IND_COL <=").
						append(cmaxx).
						append(") AND (IND_ROW >= ").
						append(cminy).
						append(" AND IND_ROW <=").
						append(cmaxy).
						append(") ").toString();
		return str;
	}

	/**
	* UncachedQuery -> llama a la consulta sin cache
	*
	* @param filter filtro SQL adicional, puede ser null
	* @param rectangle zona de la consulta
	* @return features encontradas
	 */
	public List uncachedQuery(String filter,Envelope rectangle)
	{
		long t0 = System.currentTimeMillis();
		ArrayList solucionList = new ArrayList();
		String consultaSQL = getRaizConsultaTipo();
		// GROUP BY GID collapses a GID found in several cells into one row, so a feature spanning
		// many cells is joined once.
		consultaSQL=new StringBuffer(consultaSQL).
					append(",(SELECT ").
					append(indexTableName).
					append(".GID FROM ").
					append(indexTableName).
					append(" WHERE ").
					append(getCoveredCells(rectangle)).
					append(" GROUP BY ").
					append(indexTableName).
					append(".GID) Q where ").
					append(tableName).
					append(".GID=Q.GID").toString();
		
		// The filter is raw SQL text, put in parentheses and ANDed with the join condition.
		if(filter!=null)
			consultaSQL=new StringBuffer(consultaSQL).
				append(" AND (").
				append(filter).
				append(")").toString();
		
		
		Connection queryCon=null;
		Statement st = null;
		ResultSet resultSet = null;
		int cuenta=0;
		try
		{
			queryCon=oraclePool .getConnection();
			st = queryCon.createStatement();
			resultSet = st.executeQuery(consultaSQL);
			// Each row becomes a feature through leeFeature; cuenta counts rows but is never
			// returned.
			while (resultSet.next())
			{
				solucionList.add(leeFeature(resultSet));
				cuenta++;
			}
			// Result set and statement close here; the connection closes in finally on every path.
			cerrar(resultSet,st);
			return solucionList;
		}
		catch (Exception sqlException)
		{
			LOGGER .error("ORACLELocator9iDataAccesor", sqlException);
			// Marks the call as failed so query will not cache the empty list returned.
			errorUltimaConsulta=true;
			cerrar(resultSet,st);
			return new ArrayList();
		}
		finally
		{
			long t1 = System.currentTimeMillis();
			LOGGER.info(new StringBuffer("Time of query(").append(tableName).append(") operation:").append((t1-t0)).append(" ms").toString());
			cerrarConexion(queryCon);
		}
	}
	
	/**
	 * Closes the result set before the statement, each in its own try so one failure does not skip
	 * the other.
	 */
	private void cerrar(ResultSet res, Statement st)
	{
		if (res != null)
		{
			try
			{
				res.close();
			}
			catch (Exception ex1)
			{
				LOGGER.error("",ex1);
			}
		}
		if (st != null)
		{
			try
			{
				st.close();
			}
			catch (SQLException ex2)
			{
				LOGGER.error("",ex2);
			}
		}
	}

	/**
	 * Reads column i+1 into attribute i, so the SELECT must list the schema attributes first and
	 * in schema order, as getCamposAsSql does.
	 */
	Feature leeFeature(ResultSet resultSet) throws SQLException
	{
		BasicFeatureWithPK solucion=new BasicFeatureWithPK(schema );
		int numAtributos=schema.getAttributeCount();
		schema.getGeometryIndex();
		Object objetoBaseDatos=null;
		for (int i = 0; i < numAtributos; i++) {
			objetoBaseDatos=resultSet.getObject(i + 1);
			String nombreAtributo=schema.getAttributeName(i);
			Object atributoFeature=leerObjeto(objetoBaseDatos, schema.getAttributeType(i));
			solucion.setAttribute(nombreAtributo, atributoFeature);
		}
		return solucion;
	}
	
	/**
	 * Null values and null types pass through unchanged; Oracle NUMBER columns arrive as
	 * BigDecimal and are converted to the wrapper type the attribute declares, and any other type
	 * is returned as read.
	 */
	Object leerObjeto(Object objeto,AttributeType tipoDato)
	{
		BigDecimal valor;
		if(objeto== null)
		{
			return objeto;
		}
		if(tipoDato == null)
		{
			return objeto;
		}
		if(tipoDato == AttributeType.DOUBLE)
		{
			valor= (BigDecimal)objeto;
			return new Double(valor.doubleValue());
		}
		if (tipoDato == AttributeType.GEOMETRY)
		{ 
			// STRUCT is read into an SDO geometry, then exported to the JTS Geometry class; any
			// failure is logged and the attribute gets null.
			STRUCT struct = (STRUCT) objeto;
			Geometry sdoGeom = null;
			com.vividsolutions.jts.geom.Geometry jtsGeom = null;
			try
			{
				sdoGeom = adapterSDO.importGeometry(struct);
				AdapterJTS adapterJTS=this.adapterJTS ;
				// The JTS class is looked up once and kept in the static field for later calls.
				Class c = jtsGeometryClass;
				if (c == null)
				{
					try
					{
						c = Class.forName("com.vividsolutions.jts.geom.Geometry");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					jtsGeometryClass =  c;
				}
				jtsGeom = (com.vividsolutions.jts.geom.Geometry) adapterJTS.exportGeometry(c, sdoGeom);
			}
			catch (Exception ex1)
			{
				Logger.getRootLogger().error("Error en ORACLE9iLocator",ex1);
			}
			return jtsGeom;
		}
		if(tipoDato == AttributeType.INTEGER)
		{
			valor= (BigDecimal)objeto;
			return new Integer(valor.intValue());
		}
		if(tipoDato == AttributeType.LONG)
		{
			valor= (BigDecimal)objeto;
			return new Long(valor.intValue());
		}
		if(tipoDato == AttributeType.DATE)
		{
			Date valor2=(Date)objeto;
			return valor2;
		}
		return objeto;
	}
	
	
	/**
	* No implementado
	*
	* @return null
	 */
	public FeatureIterator queryIterator(Envelope rectangle)
	{
		return null;
	}


	/**
	* GetFeatures -> devuelve todas las features de la tabla
	*/
	public List getFeatures()
	{
		// Reads the whole table with no filter or envelope.
		counter=0;
		ArrayList solucion=new ArrayList();
		String consultaSQL = getRaizConsultaTipo();
		Connection con=null;
		Statement ps=null;
		ResultSet resultSet=null;
		try
		{
			con=oraclePool .getConnection();
			ps=con.createStatement();
			resultSet=ps.executeQuery(consultaSQL.toString());
			while(resultSet.next())
			{
				solucion.add(leeFeature(resultSet));
				counter++;
			}
			// If reading fails partway, the catch closes the resources and the rows already added
			// are still returned.
			ps.close();
			resultSet.close();
			con.close();
			
			return solucion;
		}
		catch(Exception sqlException)
		{
			LOGGER.error("Error", sqlException);
			cerrar(resultSet,ps);
			cerrarConexion(con);
		}
		return solucion;
	}


	/**
	* No implementado
	*
	* @return null
	 */
	public FeatureIterator getFeaturesIterator()
	{
		return null;
	}
	
	
	/**
	* GetByExpresion -> realiza una consulta a la tabla por un filtro
	*/
	public Feature[] getByExpresion(Filter filtro,String filtroSql,Envelope rectangle)
	{
		Feature[] resultado=null;
		try
		{
			String consultaSQL = getRaizConsultaTipo();
			
			// The index join is optional; when present it matches on primaryKeyColumnName and
			// already opens the WHERE clause, so later conditions are joined with AND.
			if(indexTableName!= null && indexTableName.length() > 0){				
				consultaSQL=new StringBuffer( consultaSQL ).
				append(",(").
				append("SELECT ").
				append(indexTableName).
				append(".GID FROM ").
				append(indexTableName).
				append(" WHERE ").
				append(getCoveredCells(rectangle)).
				append(" GROUP BY ").
				append(indexTableName).
				append(".GID) Q WHERE Q.GID=").
				append(tableName).
				append(".").
				append(primaryKeyColumnName).toString();
			}
			
			if(filtro != null)
			{				
				// The encoder output begins with WHERE; replaceFirst removes only the first
				// occurrence so the text can be attached with the right connector.
				SQLEncoderOracle encoder = new SQLEncoderOracle(-1);
				String whereExpression=encoder.encode(filtro);
				whereExpression =  whereExpression.replaceFirst("WHERE","");
				// sin tabla de índice todavía no hay cláusula WHERE
				String conector = (indexTableName!= null && indexTableName.length() > 0) ? " AND (" : " WHERE (";
				consultaSQL=new StringBuffer(consultaSQL).
						append(conector).
						append(whereExpression).
						append(")").toString();
				resultado=getBySQL(consultaSQL);
			}
			else
			{
				// filtroSql is consulted only when filtro is null, so a Filter always wins over
				// raw SQL.
				if(filtroSql != null)
				{
				if(indexTableName!= null && indexTableName.length() > 0){
					consultaSQL=new StringBuffer(consultaSQL).
					append(" AND (").
					append(filtroSql).
					append(")").toString();
				}
				else
				{
					consultaSQL=new StringBuffer( consultaSQL ).
					append(" WHERE ").
					append(filtroSql).toString();
				}
				resultado=getBySQL(consultaSQL);
				}
				else
				{
					// With neither filter, the query is the plain select, with the index join if
					// there is an index table.
					resultado=getBySQL(consultaSQL);
				}
			}
		}
		catch (SQLEncoderException ex)
		{
			// On an encoding error no query runs and null is returned, not an empty array.
			LOGGER.error("",ex);
		}
		return resultado;
	}
	
	
	/**
	* No implementado
	*
	* @return null
	 */
	public FeatureIterator getIteratorByExpresion(Filter filtro,Envelope vista)
	{
		return null;
	}
	
	/**
	* GetBySQL -> realiza una consulta a la tabla por una sentencia sql
	*
	* @param whereSql sentencia sql completa
	* @return features encontradas
	 */
	public Feature[] getBySQL(String whereSql)
	{
		long t0 = System.currentTimeMillis();
		// TreeSet orders features by compareTo and keeps one of any that compare equal, so the
		// array can be shorter than counter.
		TreeSet solucionList = new TreeSet();
		
		Connection queryCon=null;
		Statement st = null;
		ResultSet resultSet = null;
		try
		{
			// whereSql must be a full statement whose leading columns match the schema order
			// leeFeature expects.
			LOGGER.info(whereSql);
			queryCon=oraclePool .getConnection();
			st = queryCon.createStatement();
			resultSet = st.executeQuery(whereSql);
			counter=0;
			while (resultSet.next())
			{
				solucionList.add(leeFeature(resultSet));
				counter++;
			}
			cerrar(resultSet,st);
		}
		catch (Exception sqlException)
		{
			LOGGER .error("OracleAlphaDataAccesor", sqlException);
			cerrar(resultSet,st);
			// Failure returns an empty array; finally still logs the time and closes the
			// connection.
			return new Feature[0];
		}
		finally
		{
			long t1 = System.currentTimeMillis();
			LOGGER.info(new StringBuffer("Time of query(").append(tableName).append(") operation:").append((t1-t0)).append(" ms,  ").append(counter).append(" features").toString());
			cerrarConexion(queryCon);
					
		}
		Feature[] feats = new Feature[solucionList.size()];
		feats = (Feature[])solucionList.toArray(feats);
		return  feats;		
	}
	
	/**
	* No implementado
	*
	* @return null
	 */
	public FeatureIterator getIteratorBySQL(String whereSql)
	{
		return null;
	}	
	
	
	public List getByAttribute(String atributeName, Object atributeValue)
	{
		return null;
	}
	/**
	 * No implementado
	 *
	 * @return null
	 */
	public List getByAttribute(String[] atributeNames,Object[] atributeValues)
	{
		
		return null;
	}	
	
	public List getByAttribute(String[] atributeNames, Object[] atributeValues, String[] atributesOrdered, String[] atributesSelect, String clausulaSELECT)
	{
		return null;
	}
	
	
	/**
	* No implementado
	 */
	public void addAll(Collection features)
	{
	
	}

	/**
	* No implementado
	 */
	public void update(Feature feature)
	{
		
	}
	
	/**
	 * getEnvelope
	 *
	 * @return envelope
	 */
	public Envelope getEnvelope()
	{			
		return envelope;
	}	
	
	/**
	* Size -> número de registros de la tabla, calculado una sola vez
	*
	* @return número de registros
	 */
	public int size()
	{
		// -1 means not yet counted; a successful count is kept for later calls, while a failure
		// leaves -1 so the next call retries.
		if (size==-1)
		{
			 //preapara el sql
			Connection conn = null;
			Statement st = null;
			ResultSet rs = null;
			
			String sql = new StringBuffer("SELECT COUNT(*) FROM ")
						.append(tableName).toString();

			try
			{
				//realiza la consulta
				conn = oraclePool.getConnection();

				st = conn.createStatement();
				rs = st.executeQuery(sql);
				if (rs.next())
				{
					// An empty result would leave size at -1, but COUNT(*) always returns one row.
					size = rs.getInt(1);					
				}
												
				cerrar(rs,st);
				
			}
			catch (SQLException ex)
			{
				cerrar(rs,st);
				LOGGER.error("", ex);
			}
			finally
			{
				cerrarConexion(conn);
			}
		}
			
		return size;
	}

	/**
	 * No implementado
	 *
	 * @return null
	 */
	public Feature[] getByPrimaryKey(FeaturePrimaryKeyValue[] keys)
	{
	    return null;
	}

	/**
	 * No implementado
	 *
	 * @return null
	 */
	public FeatureIterator getIteratorByPrimaryKey(FeaturePrimaryKeyValue[] keys)
	{
		return null;
	}
	
	public void createPersistentStore()
	{
	}


	public void updateAll(List features) {	}


	public void removeAll(Collection features) { }
	
	
	/**
	 * Returns each row as an Object array of its first n columns, unconverted. If n exceeds the
	 * column count the read throws, and an empty list is returned, dropping rows already read.
	 */
	public List getBySQL(String sql, int n)
	{
		List resultados=new ArrayList();
		Connection con=null;
		Statement ps=null;		
		ResultSet resultSet=null;
		try
		{
			con=oraclePool .getConnection();
			ps=con.createStatement();
			resultSet=ps.executeQuery(sql);
			while(resultSet.next())
			{
				Object[] fila=new Object[n];
				for (int i = 0; i < n; i++)
				{
					fila[i]=resultSet.getObject(i+1);								
				}
				resultados.add(fila);
			}
			cerrar(resultSet,ps);
			return resultados;
		}
		catch(Exception sqlException)
		{
			LOGGER.error("", sqlException);
			cerrar(resultSet,ps);
			resultados = new ArrayList();
		}
		finally
		{
			cerrarConexion(con);
		}
		return resultados;
	}
}
