/*
 * Serializes JTS geometries to a compact binary stream and reads them back, and does the same for
 * a feature's attribute values followed by its id. Each geometry record starts with a one-byte
 * type code, counts are ints and each coordinate is two doubles (x then y), so z is not kept.
 * Writers and readers must walk the structure in the same order, and collections nest by recursing
 * through the type-dispatching entry points. The shared factory builds each geometry read back,
 * and the feature methods follow the attribute order of the feature schema.
 */
package org.obnenia.sig.core.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.FeatureSchema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.obnenia.sig.core.type.TipoDato;
import org.obnenia.sig.core.type.TiposPredefinidos;

public class ByteRenderer {

  /**
   * Type codes written as the first byte of each geometry record and switched on by fromBytes;
   * their values are not in declaration order, and changing one breaks reading data already
   * stored.
   */
  public final static byte POINT_TYPE              = 0;
  public final static byte LINESTRING_TYPE         = 1;
  public final static byte POLYGON_TYPE            = 2;
  public final static byte LINEAR_RING_TYPE        = 7;
  public final static byte GEOMETRY_COLLECTION_TYPE= 3;
  public final static byte MULTI_POINT_TYPE        = 4;
  public final static byte MULTI_LINESTRING_TYPE   = 5;
  public final static byte MULTI_POLYGON_TYPE      = 6;

  /**
   * Single factory, built with the default constructor, used by every reader; the stream carries
   * no SRID or precision model.
   */
  private  static final  com.vividsolutions.jts.geom.GeometryFactory geomFactory = new com.vividsolutions.jts.geom.GeometryFactory();
  
  private ByteRenderer() {
  }
  /**
   * Escribe el tipo de la geometria y a continuacion las coordenadas de sus puntos.<br>
   * Ejemplo para un poligono se escribira:<br>
   * - byte con el codigo que indica el tipo de la geometria tal como:<br>
   * <code>ByteRenderer.POLYGON_TYPE</code><br>
   * - Coordenadas del contorno
   */
  public static void toBytes(Geometry geometry, DataOutput out)
                      throws IOException
  {
    // LinearRing is tested before LineString because it is a subclass, and the ring overload
    // writes no type byte, so the code is written here. MultiPoint, MultiLineString and
    // MultiPolygon extend GeometryCollection in JTS, so they take the collection branch and are
    // tagged GEOMETRY_COLLECTION_TYPE. Any other geometry class writes nothing.
    if (geometry instanceof Point)           {toBytes((Point) geometry, out);}
    else if (geometry instanceof LinearRing) {out.writeByte(LINEAR_RING_TYPE); toBytes((LinearRing) geometry, out);}
    else if (geometry instanceof Polygon)    {toBytes((Polygon) geometry, out);}
    else if (geometry instanceof LineString) {toBytes((LineString) geometry, out);}
    else if (geometry instanceof GeometryCollection) {toBytes((GeometryCollection) geometry, out);}
    else if (geometry instanceof MultiPoint) {toBytes((MultiPoint) geometry, out);}
    else if (geometry instanceof MultiLineString) {toBytes((MultiLineString) geometry, out);}
    else if (geometry instanceof MultiPolygon) {toBytes((MultiPolygon) geometry, out);}

  }
  /**
   * Escribe el tipo y la geometria del punto.
   */
  public static void toBytes(Point point, DataOutput out)
                      throws IOException
  {
      // A point record is 17 bytes: the type byte plus two 8-byte doubles.
      out.writeByte(POINT_TYPE);
      toBytes(point.getCoordinate(), out);
  }
  /**
   * Escribe el tipo y la geometria de la polyline.
   */
  public static void toBytes(LineString line, DataOutput out)
                      throws IOException
  {
      out.writeByte(LINESTRING_TYPE);
      // Layout is type byte, int point count, then one x/y pair per point; a 3-point line takes 1
      // + 4 + 3*16 = 53 bytes.
      int numPoints = line.getNumPoints();
      out.writeInt(numPoints);
      Coordinate coord;
      for (int i=0; i<numPoints; i++){
        coord = line.getCoordinateN(i);
        toBytes(coord, out);
      }
  }
  /**
   * Escribe la geometria del LinearRing, sin su tipo.
   */
  public static void toBytes(LinearRing ring, DataOutput out)
                      throws IOException
  {

      // No type byte here, so the ring can sit inside a polygon record, where the reader already
      // knows a ring follows; a standalone ring gets LINEAR_RING_TYPE from the dispatcher first.
      int numPoints = ring.getNumPoints();
      out.writeInt(numPoints);
      Coordinate coord;
      for (int i=0; i<numPoints; i++){
        coord = ring.getCoordinateN(i);
        toBytes(coord, out);
      }
  }
  /**
   * Escribe el tipo y la geometria del Polygon.
   */
  public static void toBytes(Polygon polygon, DataOutput out)
                      throws IOException
  {
      out.writeByte(POLYGON_TYPE);
      LinearRing ring;
      // The cast relies on JTS polygons holding their shell and holes as LinearRing. Order is
      // exterior ring, hole count, then each hole, the order polygonFromBytes reads; a polygon
      // without holes still writes a zero count.
      ring = (LinearRing)polygon.getExteriorRing();
      toBytes(ring, out);
      int numHoles = polygon.getNumInteriorRing();
      out.writeInt(numHoles);
      for (int i=0; i<numHoles; i++){
        ring = (LinearRing)polygon.getInteriorRingN(i);
        toBytes(ring, out);
      }
  }

  /**
   * Escribe las coordenadas del punto.<br>
   * <br>
   */
  public static void toBytes(Coordinate coordinate, DataOutput out)
                      throws IOException {
    // Only x and y are written; any z value is dropped.
    out.writeDouble(coordinate.x);
    out.writeDouble(coordinate.y);
  }
  /**
   * Escribe el tipo y la geometria de la coleccion de geometrias.<br>
   * <br>
   */
  public static void toBytes(GeometryCollection collection, DataOutput out)
                      throws IOException
  {
      out.writeByte(GEOMETRY_COLLECTION_TYPE);
      int numGeometrias = collection.getNumGeometries();
      out.writeInt(numGeometrias);
      Geometry geometria;
      for (int i=0; i<numGeometrias; i++){
        geometria = collection.getGeometryN(i);
        // Each member goes through the dispatcher, so it carries its own type byte and nested
        // collections recurse.
        toBytes(geometria, out);
      }
  }
  /**
   * Escribe el MultiPoint como una coleccion de geometrias,
   * pues no se tienen serializaciones distintas.<br>
   */
  public static void toBytes(MultiPoint multiPoint, DataOutput out)
                      throws IOException
  {
        // Delegates to the collection writer, so the stream cannot tell this type from a
        // GeometryCollection; the reader rebuilds the class from the member types.
        toBytes((GeometryCollection) multiPoint, out);
  }
  /**
   * Escribe el MultiLineString como una coleccion de geometrias,
   * pues no se tienen serializaciones distintas.<br>
   */
  public static void toBytes(MultiLineString multiLine, DataOutput out)
                      throws IOException
  {
        toBytes((GeometryCollection) multiLine, out);
  }
  /**
   * Escribe el MultiPolygon como una coleccion de geometrias,
   * pues no se tienen serializaciones distintas.<br>
   */
  public static void toBytes(MultiPolygon multiPol, DataOutput out)
                      throws IOException
  {
        toBytes((GeometryCollection) multiPol, out);
  }
  /**
   * Transforma la geometria en un array de bytes.<br>
   * Por facilidad en la programacion se usa toBytes(geometria, out).
   */
  public static byte[] toBytes(Geometry geometry)
                     throws IOException
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(stream);
    toBytes(geometry, out);
    // Flushing before toByteArray makes sure every written byte has reached the array that is
    // copied out.
    out.flush();
    out.close();
    return stream.toByteArray();
  }





  public static Geometry fromBytes(DataInput input)
                        throws IOException
  {
    Geometry solucion = null;
    // The type byte selects the reader; a code with no case, including the MULTI_* codes that the
    // writers never emit, leaves the result null and the rest of that record unread in the input.
    byte tipoGeometry = input.readByte();
    switch(tipoGeometry){
      case POINT_TYPE: {
        solucion = pointFromBytes(input);
        break;
      }
      case LINEAR_RING_TYPE: {
        // A ring record has the same layout as a line string, so it comes back as a plain
        // LineString.
        solucion = lineStringFromBytes(input);
        break;
      }
      case LINESTRING_TYPE: {
        solucion = lineStringFromBytes(input);
        break;
      }
      case POLYGON_TYPE: {
        solucion = polygonFromBytes(input);
        break;
      }
      case GEOMETRY_COLLECTION_TYPE: {
        solucion = geomCollectionFromBytes(input);
        break;
      }
    }
    return solucion;


  }

  public static Coordinate coordFromBytes(DataInput input)
                        throws IOException
  {
    double x = input.readDouble();
    double y = input.readDouble();
    return new Coordinate(x, y);
  }
  public static Point pointFromBytes(DataInput input)
                        throws IOException
  {
    return geomFactory.createPoint(coordFromBytes(input));
  }
  public static LineString lineStringFromBytes(DataInput input)
                        throws IOException
  {
    int numPoints = input.readInt();
    // A negative count makes this allocation throw NegativeArraySizeException.
    Coordinate[] puntos = new Coordinate[numPoints];
    for (int i =0; i< numPoints; i++){
      puntos[i] = coordFromBytes(input);
    }
    return geomFactory.createLineString(puntos);
  }

  public static LinearRing linearRingFromBytes(DataInput input)
                        throws IOException
  {
    int numPoints = input.readInt();
    Coordinate[] puntos = new Coordinate[numPoints + 1];
    for (int i =0; i< numPoints; i++){
      puntos[i] = coordFromBytes(input);
    }
    puntos[puntos.length -1] = puntos[0];
    return geomFactory.createLinearRing(puntos);
  }

  public static Polygon polygonFromBytes(DataInput input)
                        throws IOException
  {
    LinearRing ringExt = linearRingFromBytes(input);
    // The hole count follows the exterior ring; a count of zero gives an empty holes array and a
    // polygon with no interior rings.
    int numHoles = input.readInt();
    LinearRing[] holes = new LinearRing[numHoles];
    for (int i =0; i< numHoles; i++){
      holes[i] = linearRingFromBytes(input);
    }
    return geomFactory.createPolygon(ringExt, holes);
  }
  public static Geometry geomCollectionFromBytes(DataInput input)
                        throws IOException
  {
    int numGeometrias = input.readInt();
    Geometry[] solucion = new Geometry[numGeometrias];
    for (int i= 0; i<numGeometrias; i++){
      // Each member is read through fromBytes, so it must begin with its own type byte, as the
      // collection writer produces.
      solucion[i] = fromBytes(input);
    }
    // buildGeometry chooses the result class from the members: members all of one kind come back
    // as the matching Multi type, mixed kinds as a GeometryCollection, and a single member as that
    // member alone.
    return geomFactory.buildGeometry(Arrays.asList(solucion));
  }
  /*Escribe todos los atributos del feature y su id, La carga se ha de hacer en el mismo orden que la escritura*/
  public static byte[] featureToBytes(BasicFeature feature)
                                    throws IOException
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(stream);
    featureToBytes(feature, out);
    out.flush();
    out.close();
    return stream.toByteArray();
  }

  public static void featureToBytes(BasicFeature feature,
                                    DataOutput out)
                                    throws IOException
  {
      /*
       * En la escritura se van leyendo todos los atributos del BasicFeature.
       * Los tipos se obtienen del esquema del feature.
       */
      FeatureSchema schema = feature.getSchema();
      // Record layout is each attribute in schema index order, encoded by TiposPredefinidos
      // according to the Java class of its schema type, then the feature id as an Integer.
      int numAttributes = schema.getAttributeCount();
      TipoDato tipoDato = null;
      for (int i=0; i< numAttributes; i++){
        tipoDato = TiposPredefinidos.fromClass(schema.getAttributeType(i).toJavaClass());
        Object atributo = feature.getAttribute(i);
        // Exceptions other than IOException are rethrown as IOException carrying only the message,
        // so callers handle one exception type.
        try{
            TiposPredefinidos.extraerBytes(tipoDato, atributo, out);
        }catch(IOException iex){
          iex.printStackTrace();
          throw iex;
        }catch(Exception ex){
          ex.printStackTrace();
          throw new IOException(ex.getMessage());
        }
      }
      /*Escribimos el id*/
      if (integerClass == null){
        // The Integer class is looked up once and cached in the shared static field; a lookup
        // failure surfaces as NoClassDefFoundError.
        try {
          integerClass = Class.forName("java.lang.Integer");
        }
        catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
      }
      tipoDato = TiposPredefinidos.fromClass(integerClass);
      // The id is boxed as Integer so it goes through the same encoder as an integer attribute.
      Integer gid = new Integer(feature.getID());
      TiposPredefinidos.extraerBytes(tipoDato, gid, out);



  }

  public static void featureFromBytes(BasicFeature feature,
                                      byte[] bytes)
                                      throws IOException
  {
    ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
    DataInputStream in = new DataInputStream(stream);
    featureFromBytes(feature, in);
  }

  public static void featureFromBytes(BasicFeature feature,
                                      DataInput input)
                                      throws IOException
  {
    FeatureSchema schema = feature.getSchema();
    int numAttributes = schema.getAttributeCount();
    TipoDato tipoDato = null;
    for (int i=0; i< numAttributes; i++){
      // Types come from the target feature's schema, not from the bytes, so that schema must match
      // the one used for writing, attribute for attribute, or the reads fall out of step.
      tipoDato = TiposPredefinidos.fromClass(schema.getAttributeType(i).toJavaClass());
      try {
        Object atributo = TiposPredefinidos.extraerObject(tipoDato, input);
        feature.setAttribute(i, atributo);
      }catch(IOException iex){
        iex.printStackTrace();
        throw iex;
      }catch(Exception ex){
        ex.printStackTrace();
        throw new IOException(ex.getMessage());
      }
    }
    //Leemos el id
    if (integerClass == null){
      try {
        integerClass = Class.forName("java.lang.Integer");
      }
      catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
    }
    tipoDato = TiposPredefinidos.fromClass(integerClass);
    // Consumes the trailing id so the input is left just past this feature's record.
    Integer gid = (Integer) TiposPredefinidos.extraerObject(tipoDato, input);
  }
  /**
   * Lazily filled cache of the Integer class, shared by both feature methods.
   */
  static Class integerClass;


}
