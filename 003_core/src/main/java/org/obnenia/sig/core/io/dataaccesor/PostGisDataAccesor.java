/*
 * Reads and writes JUMP features stored in a PostGIS table over JDBC, building every SQL statement
 * as text from the schema's attribute names and the feature's values. Reads select each attribute,
 * converting geometry with asText, on a pooled connection. Rows then go either to a
 * PostGisFeatureIterator, which takes over the connection and statement, or through leeFeature,
 * which parses the WKT back into geometry. Writes put geometry as WKT inside GeometryFromText with
 * SRID -1, quote strings by doubling single quotes and format dates with toSqlDate. New keys are
 * one past the table's current maximum. connect runs initialize lazily, and the envelope and row
 * count are kept once computed.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.feature.BasicFeatureWithPK;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.geotools.data.jdbc.ConnectionPool;
import org.geotools.data.postgis.PostgisConnectionFactory;
import org.geotools.filter.Filter;
import org.geotools.filter.SQLEncoderException;
import org.geotools.filter.SQLEncoderPostgisGeos;
import org.postgresql.PGConnection;

public class PostGisDataAccesor extends AbstractJumpDataAccesor {

  /**
   * Shared by all instances. Most methods here catch SQL errors, log them through this logger and
   * return a fallback value instead of throwing.
   */
  public static Logger LOGGER = Logger.getLogger(PostGisDataAccesor.class);
  /**
   * Static and shared by every instance and thread. Used for all writes to turn a geometry into
   * the WKT text passed to GeometryFromText.
   */
  private static WKTWriter geometryWriter = new WKTWriter();
  private static GeometryFactory factory = new GeometryFactory(new PrecisionModel(), 0);
  /**
   * Parses the asText output of queries, building geometries through a factory with the default
   * precision model and SRID 0.
   */
  private static WKTReader geometryReader = new WKTReader(factory);
  /**
   * Stays null until initialize runs, and is created at most once per instance.
   */
  private PostgisConnectionFactory connectionFactory;

  public PostGisDataAccesor(String host,
                            int puerto,
                            String dataBaseName,
                            String user,
                            String pwd,
                            String tableName,
                            String geometryColumName,
                            String primaryKeyName,
                            int numMaxFeatures) {

    super(host, puerto, dataBaseName, user, pwd, tableName, geometryColumName, primaryKeyName, numMaxFeatures);
  }

  /**
   * initialize reads host, puerto, dataBase, user and password, so these must be set before the
   * first database call.
   */
  public PostGisDataAccesor() {
  }

  /**
   * Se inicializa la f\u00e1brica de conexiones y se establece el login del
   * usuario.
   */
  public void initialize() {
    // The guard makes repeated calls cheap, but it also means later changes to host or login on
    // this instance are never applied.
    if (connectionFactory == null) {
      connectionFactory = new PostgisConnectionFactory(host, puerto, dataBase);
      connectionFactory.setLogin(user, password);
    }
  }

  /**
   * Drains the iterator into a list and closes it, which releases the connection the iterator
   * holds. When the query failed the iterator is null and an empty list is returned.
   */
  public List getFeatures() {
    ArrayList solucion = new ArrayList();
    FeatureIterator iterator = getFeaturesIterator();
    if (iterator == null) {
      return solucion;
    }
    while (iterator.hasNext()) {
      solucion.add(iterator.next());
    }
    iterator.close();
    return solucion;
  }

  /**
   * On success the connection, statement and result set belong to the returned iterator, and the
   * caller must close it to release them. On any exception all three are closed here and null is
   * returned.
   */
  public FeatureIterator getFeaturesIterator() {
    FeatureIterator solucion = null;
    String consultaSQL = getRaizConsultaTipo();
    Connection con = null;
    Statement ps = null;
    ResultSet resultSet = null;
    try {
      con = connect();
      ps = con.createStatement();
      resultSet = ps.executeQuery(consultaSQL.toString());
      solucion = new PostGisFeatureIterator(resultSet, con, this, ps);
    }
    catch (Exception sqlException) {
      LOGGER.error(sqlException);
      cerrarResultSet(resultSet, ps);
      closeConnection(con);
    }
    return solucion;
    }

    /**
     * Builds only the part after WHERE, because getBySQL adds the SELECT and the WHERE keyword.
     * For a rectangle with minX 0, minY 10, maxX 5 and maxY 20 the fragment starts "geom &&
     * 'BOX3D(0.0 10.0, 5.0 20.0)'::box3d". When filtro is set, filtroSql is ignored; when both are
     * null only the box test applies.
     */
    public Feature[] getByExpresion(Filter filtro,
                                    String filtroSql,
                                    Envelope rectangle) {
        Feature[] resultado = null;
      try {
        StringBuffer consultaSQL = new StringBuffer();
        consultaSQL.append(geometryColumnName);
        consultaSQL.append(" && 'BOX3D(");
        consultaSQL.append(rectangle.getMinX()).append(" ").append(rectangle.getMinY());
        consultaSQL.append(", ").append(rectangle.getMaxX()).append(" ").append(rectangle.getMaxY());
        consultaSQL.append("'::box3d");
        if(filtro != null){
          SQLEncoderPostgisGeos encoder = new SQLEncoderPostgisGeos();
          String whereExpression = encoder.encode(filtro);
          // The encoder returns a full clause beginning with WHERE. Removing the first occurrence
          // leaves a bare condition that can be wrapped in parentheses after AND.
          whereExpression = whereExpression.replaceFirst("WHERE", "");
          consultaSQL.append(" AND (").append(whereExpression).append(")");
        }else if(filtroSql != null){
          consultaSQL.append(" AND (").append(filtroSql).append(")");
        }
        resultado = getBySQL(consultaSQL.toString());
      }catch(SQLEncoderException ex){
        LOGGER.error("", ex);
      }
      return resultado;      
    }

    public FeatureIterator getIteratorByExpresion(Filter filtro,
                                                  Envelope rectangle) {
      throw new UnsupportedOperationException("El m\u00e9todo getIteratorByExpresion() " +
                                              "a\u00fan no est\u00e1 implementado.");
    }

  public List getByAttribute(String atributeName, Object atributeValue) {
      throw new UnsupportedOperationException("El m\u00e9todo getByAttribute() " +
                                              "a\u00fan no est\u00e1 implementado.");
  }

  public List getByAttribute(String[] atributeNames, Object[] atributeValues) {
      throw new UnsupportedOperationException("El m\u00e9todo getByAttribute() " +
                                              "a\u00fan no est\u00e1 implementado.");
  }

  /**
   * Looks up the layer extent in the METADATA table by matching d_layer against the schema name.
   * The cast fails with an uncaught ClassCastException if the schema is not a FeatureSchemaWithPK.
   * Envelope's constructor takes x1, x2, y1, y2, which is why the columns are passed as XMIN,
   * XMAX, YMIN, YMAX.
   */
  public Envelope getEnvelope() {
    if (envelope == null) {
      Connection conn = null;
      Statement st = null;
      ResultSet rs = null;
      String sql = new StringBuffer("SELECT XMIN, YMIN, XMAX, YMAX FROM METADATA ").
          append(" WHERE d_layer = '").append(((FeatureSchemaWithPK) schema).getName()).append("'").
          toString();

      new Envelope();
      try {
        conn = connect();
        st = conn.createStatement();
        rs = st.executeQuery(sql);
        if (rs.next()) {
          envelope = new Envelope(rs.getDouble("XMIN"), rs.getDouble("XMAX"), rs.getDouble("YMIN"),
                                  rs.getDouble("YMAX"));
        }
        else {
              // When no metadata row exists, a fixed extent is used. Because envelope is then
              // non-null, the table is not queried again for this instance.
              envelope = new Envelope(98000, 700000, 3980182, 4295250);
        }
        cerrarResultSet(rs, st);
      }
      catch (SQLException ex) {
        LOGGER.error(ex);
              // A query error falls back to the same fixed extent and is likewise never retried.
              envelope = new Envelope(98000, 700000, 3980182, 4295250);
      }
      finally {
        closeConnection(conn);
      }
    }
    return envelope;
  }

  public Feature[] getByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
    throw new UnsupportedOperationException("El m\u00e9todo getByPrimaryKey() " +
                                              "a\u00fan no est\u00e1 implementado.");
  }

  public FeatureIterator getIteratorByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
   throw new UnsupportedOperationException("El m\u00e9todo getIteratorByPrimaryKey() " +
                                              "a\u00fan no est\u00e1 implementado.");
  }

  /**
   * Returns the key given to the new row, or -1 when the accessor is not editable or the insert
   * fails. synchronized makes callers of the same instance take turns between reading the maximum
   * key and inserting. The key is written into the feature before the INSERT, so the feature
   * carries it even if the insert later rolls back.
   */
  public synchronized long addFeature(Feature feature) {
    if (!editable) {
      return -1;
    }
    Connection con = null;

    Statement ps2 = null;
    ResultSet resultSet = null;
    long gid = 0;
    try {
      con = connect();
      // With autocommit off, the key lookup and the insert run in one transaction that is either
      // committed or rolled back.
      con.setAutoCommit(false);
      // Gets one past the current maximum key, so an empty table yields 1.
      gid = getAvailableGID(con);
      if (gid != -1) {
        feature.setAttribute(primaryKeyColumnName, new Long(gid));
        String insercion = "INSERT INTO " + tableName + " (" + getSqlRootForInsert() + " )values(";
        String attributeAsString = null;
        // The loop stops one attribute short so the last value can be followed by ")" rather than
        // ",". Values are appended in schema order, matching the column list from
        // getSqlRootForInsert.
        for (int i = 0; i < schema.getAttributeCount() - 1; i++) {
          Object value = feature.getAttribute(i);
          AttributeType attributeType = schema.getAttributeType(i);
          if (attributeType == AttributeType.GEOMETRY) {
            Geometry geometry = (Geometry) value;
            if (geometry == null) {
              // A missing geometry is written as an empty geometry collection instead of SQL NULL.
              geometry = new GeometryCollection(null, null, -1);
            }
            attributeAsString = geometryWriter.write(geometry);
            insercion += "GeometryFromText('" + attributeAsString + "', -1),";
          }
          else {
            // Values that are not strings or dates go in as bare toString literals, which suits
            // numbers. null becomes the keyword NULL.
            attributeAsString = value == null ? "NULL" : value.toString();
            if (value != null && attributeType == AttributeType.STRING) {
              // Single quotes are doubled before quoting, so the text it's becomes 'it''s'. The
              // STRING check comes first, so a Date in a STRING attribute is quoted through
              // toString rather than toSqlDate.
              attributeAsString = "'" + attributeAsString.replace("'", "''") + "'";
            }
            else if (value instanceof java.util.Date) {
              attributeAsString = "'" + toSqlDate((java.util.Date) value) + "'";
            }
            insercion += attributeAsString + ",";
          }
        }
        // The last attribute is built here without the null geometry substitution used inside the
        // loop.
        Object value = feature.getAttribute(schema.getAttributeCount() - 1);
        AttributeType attributeType = schema.getAttributeType(schema.getAttributeCount() - 1);
        String lastAttr = null;
        if (attributeType == AttributeType.GEOMETRY) {
          Geometry geometry = (Geometry) value;
          lastAttr = geometryWriter.write(geometry);
          attributeAsString = "GeometryFromText('" + lastAttr + "', -1)";
        }
        else {
          attributeAsString = value == null ? "NULL" : value.toString();
          if (value != null && attributeType == AttributeType.STRING) {
            attributeAsString = "'" + attributeAsString.replace("'", "''") + "'";
          }
          else if (value instanceof java.util.Date) {
            attributeAsString = "'" + toSqlDate((java.util.Date) value) + "'";
          }
        }
        insercion += attributeAsString + ")";
        ps2 = con.createStatement();
        ps2.executeUpdate(insercion);
        ps2.close();
        // The return inside try still runs the finally block, so the connection is closed after
        // the commit.
        con.commit();
        return gid;
      }
    }
    catch (SQLException e) {
      LOGGER.error(e);
      // On error the key is replaced by -1 and the transaction is rolled back.
      gid=-1;
      rollBackConnection(con);
    }
    finally {
      closeConnection(con);
    }
    return gid;
  }

    /**
     * Opens a transaction with BEGIN and declares a server-side cursor named my_cursor, then
     * fetches all its rows at once. The connection and statement go to the iterator, and the
     * transaction stays open while it reads. The query text and the elapsed milliseconds are
     * printed to standard output.
     */
    public FeatureIterator queryIterator(Envelope rectangle) {
          FeatureIterator solucion = null;
          StringBuffer consultaSQL = new StringBuffer(getRaizConsultaTipo());
          consultaSQL.append(" WHERE ").append(geometryColumnName).append(" && 'BOX3D(");
          consultaSQL.append(rectangle.getMinX()).append(" ").append(rectangle.getMinY());
          consultaSQL.append(", ").append(rectangle.getMaxX()).append(" ").append(rectangle.getMaxY());
          consultaSQL.append("'::box3d");
          System.out.println("La consulta NUESTRA es:"+consultaSQL.toString());
          Connection con = null;
          Statement ps = null;
          ResultSet resultSet = null;
          try {
            con = connect();
            ps = con.createStatement();
            long t0 = System.currentTimeMillis();
            ps.execute("BEGIN");
            ps.execute("DECLARE my_cursor CURSOR for " + consultaSQL.toString());
            resultSet = ps.executeQuery("FETCH FORWARD ALL IN my_cursor");
            System.out.println("execute:" + (System.currentTimeMillis() - t0));
            solucion = new PostGisFeatureIterator(resultSet, con, this, ps);
          }
          catch (Exception sqlException) {
            LOGGER.error(sqlException);
            // On failure only the result set and statement are closed, and null is returned.
            cerrarResultSet(resultSet, ps);

          }
      return solucion;
    }

  /**
   * Inserts every feature in one transaction, so any SQL error rolls back all rows inserted so
   * far. Features without geometry are skipped and get no key. Keys are consecutive from the
   * maximum plus one: with a maximum of 41 and three features that have geometry, they get 42, 43
   * and 44.
   */
  public synchronized void addAll(Collection features) {
    if (!editable) {
      return;
    }
    Connection con = null;
    try {
      con = connect();
      con.setAutoCommit(false);
      int attrCount = schema.getAttributeCount();
      // Here the geometry column is found by index, whereas addFeature finds it by attribute type.
      int geomIndex = schema.getGeometryIndex();
      long gid = getAvailableGID(con);
      if (gid != -1) {
        Iterator featuresIterator = features.iterator();
        Statement ps2 = null;
        Object value;
        AttributeType attributeType;
        Feature feature;
        while (featuresIterator.hasNext()) {
          feature = (Feature) featuresIterator.next();
          if (feature.getGeometry() == null) {
            continue;
          }
          ps2 = null;
          feature.setAttribute(primaryKeyColumnName, new Long(gid));
          String insercion = "INSERT INTO " + tableName + " (" + getSqlRootForInsert() + " )values(";
          String attributeAsString;
          for (int j = 0; j < attrCount; j++) {
            value = feature.getAttribute(j);
            // Any null value, geometry included, becomes NULL here, unlike in addFeature.
            if (value != null) {
              attributeAsString = null;
              if (j == geomIndex) {
                String wkt = geometryWriter.write((Geometry) value);
                attributeAsString = "GeometryFromText('" + wkt + "', -1)";
              }
              else {
                attributeAsString = value.toString();
                attributeType = schema.getAttributeType(j);
                if (attributeType == AttributeType.STRING) {
                  attributeAsString = "'" + attributeAsString.replace("'", "''") + "'";
                }
                else if (value instanceof java.util.Date) {
                  attributeAsString = "'" + toSqlDate((java.util.Date) value) + "'";
                }
              }
              insercion += attributeAsString + ",";
            }
            else {
              insercion += "NULL,";
            }

          }
          // Removes the trailing comma left by the last attribute before closing the value list.
          insercion = insercion.substring(0, insercion.length() - 1);
          insercion += ")";
          ps2 = con.createStatement();
          ps2.execute(insercion);
          ps2.close();
          // cada feature insertada recibe su propio identificador
          gid++;
        }
        con.commit();
      }
    }
    catch (SQLException e) {
      LOGGER.error(e);
      rollBackConnection(con);
    }
    finally {
      closeConnection(con);
    }
  }

  /**
   * Rewrites every column, the key included, and matches the row with the key's toString,
   * unquoted, which suits numeric keys. A null geometry is written as NULL. Errors are logged and
   * a rollback is attempted.
   */
  public void update(Feature feature) {
    if (!editable) {
      return;
    }

    Connection conn = null;
    Statement st = null;     
    String sql = new StringBuffer("UPDATE ").append(tableName).append(
        " SET ").toString();
    int numAttributes = schema.getAttributeCount();
    int geometryIndex = schema.getGeometryIndex();
    String attributeName;
    String attributeValue;
    String wkt;
    for (int i = 0; i < numAttributes; i++) {
      attributeName = schema.getAttributeName(i);
      Object attr = feature.getAttribute(i);
      attributeValue = attr == null ? "NULL" : attr.toString();
      if (i == geometryIndex && attr != null) {
        wkt = geometryWriter.write( (Geometry) feature.getAttribute(i));
        attributeValue = "GeometryFromText('" + wkt + "', -1)";
      }
      else if (attr != null && schema.getAttributeType(i) == AttributeType.STRING) {
        attributeValue = "'" + attributeValue.replace("'", "''") + "'";
      }
      else if (attr instanceof java.util.Date) {
        attributeValue = "'" + toSqlDate((java.util.Date) attr) + "'";
      }
      sql += attributeName + "=" + attributeValue + ",";
    }
    sql = sql.substring(0, sql.length() - 1);
    // A feature whose key attribute is null gives "WHERE key=null", which matches no row.
    sql += " WHERE " + primaryKeyColumnName + "=" + feature.getAttribute(primaryKeyColumnName);
    try {
      conn = connect();
      st = conn.createStatement();
      st.executeUpdate(sql);
      st.close();
    }
    catch (Exception e) {
      LOGGER.error(e);
        rollBackConnection(conn);
    }
    finally {
      closeConnection(conn);
    }
  }

  public void updateAll(List features) {}

  public void removeAll(Collection features) {}

  /**
   * -1 marks an unknown count. A successful COUNT(*) is cached for the life of the instance, and
   * nothing in this class resets it after inserts. A failed query leaves -1, so the next call
   * tries again.
   */
  public int size() {
    if (size == -1) {
      Connection conn = null;
      Statement st = null;
      ResultSet rs = null;
      String sql = new StringBuffer("SELECT COUNT(*) FROM ").append(tableName).toString();
      try {
        conn = connect();
        st = conn.createStatement();
        rs = st.executeQuery(sql);
        if (rs.next()) {
          size = rs.getInt(1);
        }
        rs.close();
        st.close();
      }
      catch (SQLException ex) {
        LOGGER.error(ex);
      }
      finally {
        closeConnection(conn);
      }
    }
    return size;
  }

  /**
   * Construye una feature a partir de la fila actual del resultSet. La
   * geometr\u00eda se lee como WKT (una colecci\u00f3n vac\u00eda si es NULL o no se
   * puede leer) y el resto de atributos se asignan por posici\u00f3n.
   */
  Feature leeFeature(ResultSet resultSet) throws SQLException {
    // The geometry is read by column name, which works because getSqlRoot aliases asText output
    // back to the attribute name. The other columns are read by position i + 1, so the SELECT list
    // must follow schema order, as getSqlRoot ensures.
    BasicFeatureWithPK solucion = new BasicFeatureWithPK(schema);
    int numAtributos = schema.getAttributeCount();
    int geometryIndex = schema.getGeometryIndex();
    Object objetoBaseDatos = null;
    for (int i = 0; i < numAtributos; i++) {
      if (i == geometryIndex) {
        Reader wkt = resultSet.getCharacterStream(schema.getAttributeName(i));
        if (wkt == null) {
          objetoBaseDatos = new GeometryCollection(null, null, -1);
        }
        else {
          try {
            objetoBaseDatos = geometryReader.read(wkt);
          }
          catch (ParseException ex) {
            objetoBaseDatos = new GeometryCollection(null, null, -1);
          }
        }
      }
      else {
        objetoBaseDatos = resultSet.getObject(i + 1);
      }
      solucion.setAttribute(i, objetoBaseDatos);
    }
    // Attaches the accessor's primary key schema so the feature can report its key.
    solucion.setPkType(primaryKeySchema);
    return solucion;
  }

  /**
   * For attributes gid, nombre and the_geom this yields "gid,nombre, asText(the_geom) AS
   * the_geom". The counter puts a comma before every name except the first.
   */
  private String getSqlRoot() {
    String solucion = "";
    int numAtributos = schema.getAttributeCount();
    int numAtributosAnadidos = 0;
    for (int i = 0; i < numAtributos; i++) {
      if (numAtributosAnadidos > 0) {
        solucion += ",";
      }
      numAtributosAnadidos++;

      AttributeType attrType = schema.getAttributeType(i);
      if (attrType == AttributeType.GEOMETRY) {
        solucion += " asText(" + schema.getAttributeName(i) + ") AS " + schema.getAttributeName(i);
      }
      else {
        solucion += schema.getAttributeName(i);
      }
    }
    return solucion;
  }

  /**
   * Same names in the same order as getSqlRoot, but without asText, because inserts supply
   * GeometryFromText values.
   */
  private String getSqlRootForInsert() {
    String solucion = "";
    int numAtributos = schema.getAttributeCount();
    int numAtributosAnadidos = 0;
    for (int i = 0; i < numAtributos; i++) {
      if (numAtributosAnadidos > 0) {
        solucion += ",";
      }
      numAtributosAnadidos++;
      solucion += schema.getAttributeName(i);
    }
    return solucion;
  }

  /**
   * Has no WHERE clause; callers append their own condition.
   */
  private String getRaizConsultaTipo() {
    StringBuffer solucion = new StringBuffer("SELECT ");
    solucion.append(getSqlRoot());
    solucion.append(" FROM ");
    solucion.append(tableName);
    return solucion.toString();
  }

  /**
   * Runs on the caller's connection, so it reads the maximum inside the caller's transaction. An
   * empty table gives SQL NULL, getLong returns 0, and the result is 1. A failed query leaves -1,
   * so 0 is returned.
   */
  private long getAvailableGID(Connection conn) {
    long gid = -1;
    String consultaNextGID = new StringBuffer("SELECT MAX(").
        append(primaryKeyColumnName).append(") FROM ").
        append(tableName).toString();
    ResultSet resultSet = null;
    Statement st = null;
    try {
      st = conn.createStatement();
      resultSet = st.executeQuery(consultaNextGID);
      if (resultSet.next()) {
        gid = resultSet.getLong(1);
      }
      cerrarResultSet(resultSet, st);
    }
    catch (SQLException ex) {
      LOGGER.error(ex);
    }
    return ++gid;
  }

  /**
   * Drops the table named tableName on a connection with autocommit off. Errors are only logged.
   */
  public void createPersistentStore() {
    Connection con = null;
    Statement st = null;
    try {
      con = connect();
      con.setAutoCommit(false);
      String sql = new StringBuffer("DROP TABLE ").append(tableName).toString();
      st = con.createStatement();
      st.execute(sql);
      st.close();
      sql = new StringBuffer("CREATE TABLE ").append(tableName).toString();
    }
    catch (SQLException e) {
      LOGGER.error(e);
    }
    finally {
      closeConnection(con);
    }
  }

  /**
   * whereSql is the condition after WHERE. Returns an empty array, never null, when the query
   * fails.
   */
  public Feature[] getBySQL(String whereSql) {
    ArrayList features = new ArrayList();
    FeatureIterator it = getIteratorBySQL(whereSql);
    if (it == null) {
      return new Feature[0];
    }
    while (it.hasNext()) {
      features.add(it.next());
    }
    it.close();
    Feature[] resultado = new Feature[features.size()];
    features.toArray(resultado);
    return resultado;
  }


  /**
   * For whereSql "gid = 5" the query becomes "SELECT <columns> FROM <table> WHERE gid = 5". The
   * ClassCastException branch covers connect's cast to PGConnection. After either failure
   * everything is closed and null is returned.
   */
  public FeatureIterator getIteratorBySQL(String whereSql) {
    FeatureIterator solucion = null;
    String consultaSQL = getRaizConsultaTipo() + " WHERE " + whereSql;
    Connection con = null;
    Statement ps = null;
    ResultSet resultSet = null;
    try {
      con = connect();
      ps = con.createStatement();
      resultSet = ps.executeQuery(consultaSQL);
      solucion = new PostGisFeatureIterator(resultSet, con, this, ps);
    }
    catch (SQLException sqlException) {
      LOGGER.error("", sqlException);
      cerrarResultSet(resultSet, ps);
      closeConnection(con);
    }
    catch (ClassCastException castException) {
      LOGGER.error("", castException);
      cerrarResultSet(resultSet, ps);
      closeConnection(con);
    }
    return solucion;
  }


  public List getBySQL(String sql, int n) {
    return null;
  }

  /**
   * Every data method gets its connection here, so this is where initialize runs first.
   * Registering box3d with the driver lets values of that type be read as org.postgis.PGbox3d. The
   * cast fails if the pool's connection is not a PGConnection.
   */
  private Connection connect() throws SQLException {
    Connection con = null;
    try {
      initialize();
      ConnectionPool pool = connectionFactory.getConnectionPool();
      con = pool.getConnection();
    }
    catch (SQLException ex) {
      LOGGER.error(ex);
      throw ex;
    }
    ( (PGConnection) con).addDataType("box3d", "org.postgis.PGbox3d");
    return con;
  }

    /**
     * With clausulaSELECT "DISTINCT" and campos {a, b} this gives "SELECT DISTINCT a,b FROM
     * <table>". With no campos the substring removes the trailing space instead of a comma.
     */
    private String getRaizConsultaTipo(String[] campos, String clausulaSELECT) {
          String solucion = new StringBuffer("SELECT ").append(clausulaSELECT).
              append(" ").toString();
      for (int i = 0; i < campos.length; i++) {
        solucion += campos[i] + ",";
      }
      solucion = solucion.substring(0, solucion.length() - 1); //elimina la \u00faltima coma
      solucion += " FROM " + tableName;
      return solucion;
    }

    public List getByAttribute(String[] atributeNames, Object[] atributeValues,
                               String[] atributesOrdered, String[] atributesSelect,
                               String clausulaSELECT) {
        return null;
    }
    /**
     * Each close is tried separately, so a failure closing the result set does not stop the
     * statement being closed. Null arguments are accepted.
     */
    private void cerrarResultSet(ResultSet res, Statement ps) {
      try {
        if (res != null) {
          res.close();
        }
      }
      catch (SQLException e) {
        LOGGER.error(e);
      }
      try {
        if (ps != null) {
          ps.close();
        }
      }
      catch (SQLException e) {
        LOGGER.error(e);
      }
    }

    /**
     * Accepts null, so it can be called from a finally block before connect has succeeded.
     */
    private void closeConnection(Connection con) {
      try {
        if (con != null) {
          con.close();
        }
      }
      catch (SQLException ex) {
        LOGGER.error(ex);
      }
    }

    /**
     * Accepts null and only logs failures, so a rollback error never hides the exception that
     * caused it.
     */
    private void rollBackConnection(Connection con) {
      try {
        if (con != null) {
          con.rollback();
        }
      }
      catch (SQLException e) {
        LOGGER.error(e);
      }
    }

    /**
     * These overloads all return query(rectangle), using only the rectangle and going straight to
     * the database each time.
     */
    public List uncachedQuery(Envelope rectangle) {
      return query(rectangle);
    }

    public List uncachedQuery(String filter, Envelope rectangle) {
      return query(rectangle);
    }

    public List query(String filter,Envelope rectangle) {
      return query(rectangle);
    }

  /**
   * Uses the same BEGIN and my_cursor pattern as queryIterator but reads every row into memory. It
   * then closes the cursor and ends the transaction before the connection is closed in finally.
   * Any failure gives an empty list rather than null.
   */
  public List query(Envelope rectangle) {

    ArrayList solucion = null;
    StringBuffer consultaSQL = new StringBuffer(getRaizConsultaTipo());
    consultaSQL.append(" WHERE ").append(geometryColumnName).append(" && 'BOX3D(");
    consultaSQL.append(rectangle.getMinX()).append(" ").append(rectangle.getMinY());
    consultaSQL.append(", ").append(rectangle.getMaxX()).append(" ").append(rectangle.getMaxY());
    consultaSQL.append("'::box3d");

    Connection con = null;
    Statement ps = null;
    ResultSet resultSet = null;
    try {
      con = connect();
      ps = con.createStatement();
      ps.execute("BEGIN");
      ps.execute("DECLARE my_cursor CURSOR for " + consultaSQL.toString());
      resultSet = ps.executeQuery("FETCH FORWARD ALL IN my_cursor");
      solucion = new ArrayList();
      while (resultSet.next()) {
        Feature feature = leeFeature(resultSet);
        solucion.add(feature);
      }
      ps.execute("CLOSE my_cursor");
      ps.execute("END");
    }
    catch (Exception sqlException) {
      LOGGER.error(sqlException);
      cerrarResultSet(resultSet, ps);
      solucion = new ArrayList();
    }
    finally{
      closeConnection(con);
    }
    return solucion;
  }
}
