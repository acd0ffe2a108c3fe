/*
 * Defines one shared TipoDato instance for each supported value type, maps Java classes and type
 * names onto those instances, and encodes or decodes values of each type on a binary stream. Each
 * value is written as a boolean null flag followed by a type-specific encoding. extraerBytes and
 * extraerObject must be called with the same TipoDato, because both choose their branch by
 * reference comparison against these constants. The static initializer builds every constant once
 * and caches the Class objects in package-level fields, which fromClass reuses.
 */
package org.obnenia.sig.core.type;

import com.vividsolutions.jts.geom.Geometry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.geometry.ByteRenderer;

public class TiposPredefinidos {

    /**
     * The logger category is a fixed string rather than one derived from this class, so logging
     * configuration must name that exact string.
     */
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.spatialengine.TiposPredefinidos");

    /**
     * Only these exact instances are recognised by extraerObject and extraerBytes. A separately
     * built TipoDato with the same name and class matches no branch, so only the null flag is
     * written for it and null is read back.
     */
    public static final TipoDato CHAR;
    public static final TipoDato FLOAT;
    public static final TipoDato DOUBLE;
    public static final TipoDato LONG;
    public static final TipoDato INTEGER;
    public static final TipoDato DATE;
    public static final TipoDato GEOMETRY;
    public static final TipoDato OBJECT;
    public static final TipoDato BOOLEAN;
    public static final TipoDato BINARY;
    public static final TipoDato ARRAY_STRING;
    public static final TipoDato ARRAY_LONG;
    public static final TipoDato ARRAY_DOUBLE;
    
    /**
     * The fields are filled in the static block and are never reset. The null checks in fromClass
     * therefore load each class at most once.
     */
    static Class stringClass;
    static Class floatClass;
    static Class doubleClass;
    static Class longClass;
    static Class integerClass;
    static Class dateClass;
    static Class geometryClass;
    static Class objectClass;
    static Class booleanClass;
    static Class byteArrayClass;
    static Class arrayListClass;

    static {
        
        // The last argument is the type's default value. CHAR defaults to an empty string, while
        // GEOMETRY, OBJECT and BINARY default to null.
        CHAR = new TipoDato("Caracter", (stringClass
                    == null ? (stringClass = loadClass("java.lang.String")) : stringClass), "");
        FLOAT = new TipoDato("Float", (floatClass
                    == null ? (floatClass = loadClass("java.lang.Float")) : floatClass), new Float(0.0f));
        DOUBLE = new TipoDato("Double", (doubleClass
                    == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass), new Double(0));
        LONG = new TipoDato("Long", (longClass
                    == null ? (longClass = loadClass("java.lang.Long")) : longClass), new Long(0));
        INTEGER = new TipoDato("Integer", (integerClass
                    == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass), new Integer(0));
        // The DATE default is a Date created once, at class initialization, so every use shares
        // that instant rather than the current time.
        DATE = new TipoDato("Fecha", (dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass), new Date());
        GEOMETRY = new TipoDato("Geometria", (geometryClass
                    == null ? (geometryClass = loadClass("com.vividsolutions.jts.geom.Geometry")) : geometryClass), null);
        OBJECT = new TipoDato("Object", (objectClass
                    == null ? (objectClass = loadClass("java.lang.Object")) : objectClass), null);
        BOOLEAN = new TipoDato("Boolean", (booleanClass
                    == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass), new Boolean(false));
        // "[B" is the JVM name of the byte[] class.
        BINARY = new TipoDato("Binario", (byteArrayClass
                    == null ? (byteArrayClass = loadClass("[B")) : byteArrayClass), null);
        
        // Container types pass ArrayList plus an element class. The stream methods, however, write
        // from an Object[] and read back a typed array such as String[].
        ARRAY_STRING = new ContainerTipoDato("ARRAY_STRING", (arrayListClass
                    == null ? (arrayListClass = loadClass("java.util.ArrayList")) : arrayListClass), (stringClass
                    == null ? (stringClass = loadClass("java.lang.String")) : stringClass), "");
        ARRAY_LONG = new ContainerTipoDato("ARRAY_LONG", (arrayListClass
                    == null ? (arrayListClass = loadClass("java.util.ArrayList")) : arrayListClass), (longClass
                    == null ? (longClass = loadClass("java.lang.Long")) : longClass), new Long(0));        
        ARRAY_DOUBLE = new ContainerTipoDato("ARRAY_DOUBLE", (arrayListClass
                    == null ? (arrayListClass = loadClass("java.util.ArrayList")) : arrayListClass), (doubleClass
                    == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass), new Double(0));
        

    }

    /**
     * Carga una clase por su nombre; si no existe lanza NoClassDefFoundError.
     */
    private static Class loadClass(String className) {

        // Turning the checked exception into an Error makes class initialization fail outright if
        // a class such as the JTS Geometry is absent.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    /**
     * Matching uses exact Class equality, so subclasses like a JTS Point, primitive classes like
     * int.class, and every array except byte[] fall through to OBJECT. A null argument throws
     * NullPointerException.
     */
    public static TipoDato fromClass(Class clase) {

        if (clase.equals(stringClass
                    == null ? (stringClass = loadClass("java.lang.String")) : stringClass)) {
            return CHAR;
        }
        if (clase.equals(floatClass
                    == null ? (floatClass = loadClass("java.lang.Float")) : floatClass)) {
            return FLOAT;
        }
        if (clase.equals(doubleClass
                    == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass)) {
            return DOUBLE;
        }
        if (clase.equals(longClass
                    == null ? (longClass = loadClass("java.lang.Long")) : longClass)) {
            return LONG;
        }
        if (clase.equals(integerClass
                    == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass)) {
            return INTEGER;
        }
        if (clase.equals(dateClass
                    == null ? (dateClass = loadClass("java.util.Date")) : dateClass)) {
            return DATE;
        }
        if (clase.equals(geometryClass
                    == null ? (geometryClass = loadClass("com.vividsolutions.jts.geom.Geometry")) : geometryClass)) {
            return GEOMETRY;
        }
        if (clase.equals(booleanClass
                    == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) {
            return BOOLEAN;
        }

        if (clase.equals(byteArrayClass
                    == null ? (byteArrayClass = loadClass("[B")) : byteArrayClass)) {
            return BINARY;
        }
        return OBJECT;
    }

    static public Object extraerObject(TipoDato t, DataInput in)
            throws IOException {
        
        // Reads the null flag that extraerBytes always writes first. A true flag means nothing
        // else was written for this value.
        if(in.readBoolean() == true){
            return null;
        }

        // Any failure inside, including a short read, a negative array length or a wrong stream
        // class, is logged and rethrown as a new IOException carrying the original's toString.
        try {
            if (t == CHAR) {
                String s = in.readUTF();
                return s;
            } else if (t == FLOAT) {
                float f = in.readFloat();
                return new Float(f);
            } else if (t == DOUBLE) {
                double d = in.readDouble();
                return new Double(d);
            } else if (t == LONG) {
                long l = in.readLong();
                return new Long(l);
            } else if (t == INTEGER) {
                int l = in.readInt();
                return new Integer(l);
            } else if (t == DATE) {
                long timestamp = in.readLong();
                return new Date(timestamp);
            } else if (t == GEOMETRY) {
                return ByteRenderer.fromBytes(in);
            } else if (t == BOOLEAN) {
                boolean b = in.readBoolean();
                return new Boolean(b);
            } else if (t == ARRAY_STRING) {

                // Arrays are encoded as an int count followed by that many elements. For example,
                // {"a","b"} reads as count 2, then two UTF strings.
                int numVal = in.readInt();
                String[] valores = new String[numVal];
                for (int i = 0; i < numVal; i++) {
                    valores[i] = in.readUTF();
                }
                return valores;
                
            } else if (t == ARRAY_LONG) {

                int numVal = in.readInt();
                Long [] valores = new Long[numVal];
                for (int i = 0; i < numVal; i++) {
                    long val = in.readLong();
                    valores[i] = new Long(val);
                }
                return valores;
                
            } else if (t == ARRAY_DOUBLE) {

                int numVal = in.readInt();
                Double[] valores = new Double[numVal];
                for (int i = 0; i < numVal; i++) {
                    double d = in.readDouble();
                    valores[i] = new Double(d);
                }
                return valores;
                
            } else if (t == OBJECT) {
                // The DataInput must also be an InputStream, such as a DataInputStream. A new
                // ObjectInputStream is created per value, which consumes the stream header written
                // by the matching ObjectOutputStream in extraerBytes.
                ObjectInputStream objectInput = new ObjectInputStream((InputStream) in);
                try {
                    return objectInput.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    throw new IOException(e.toString());
                }
            } else if (t == BINARY) {
                // A 3-byte array occupies 8 bytes on the stream: 1 flag byte, 4 length bytes and 3
                // data bytes.
                int numBytes = in.readInt();
                byte[] solucion = new byte[numBytes];
                in.readFully(solucion);
                return solucion;
            }
        } catch (Exception ex) {
            LOGGER.error("", ex);       
            throw new IOException(ex.toString());
        }
        // Reached only when t is none of the constants, after the null flag has already been
        // consumed.
        return null;
    }

    /**
     * Unlike extraerObject, this method does not wrap errors, so a wrong object type surfaces as
     * an unchecked ClassCastException after the false flag has been written.
     */
    static public void extraerBytes(TipoDato t, Object obj, DataOutput out)
            throws IOException {

        if (obj == null) {           
            out.writeBoolean(true);
            return;
        }else{
           out.writeBoolean(false);
        }
        
        if (t == CHAR) {
            // writeUTF throws UTFDataFormatException if the modified UTF-8 form exceeds 65535
            // bytes.
            out.writeUTF((String) obj);
        } else if (t == FLOAT) {
            // The casts unbox the value, so obj must be exactly the wrapper type that matches t.
            out.writeFloat((Float) obj);
        } else if (t == DOUBLE) {
            out.writeDouble((Double) obj);
        } else if (t == LONG) {
            out.writeLong((Long) obj);
        } else if (t == INTEGER) {
            out.writeInt((Integer) obj);
        } else if (t == DATE) {
            // Only the epoch milliseconds are written. Reading rebuilds a plain java.util.Date, so
            // any subclass is not preserved.
            out.writeLong(((Date) obj).getTime());
        } else if (t == GEOMETRY) {
            ByteRenderer.toBytes((Geometry) obj, out);
        } else if (t == BOOLEAN) {
            out.writeBoolean((Boolean) obj);
        } else if (t == ARRAY_STRING) {
            // Any Object[] whose elements are Strings is accepted. A null element throws
            // NullPointerException, because element values carry no null flag of their own.
            Object[] valores = (Object[]) obj;
            out.writeInt(valores.length);
            for (int i = 0; i < valores.length; i++) {
                out.writeUTF((String) valores[i]);
            }
            return;

        } else if (t == ARRAY_LONG) {
            Object[] valores = (Object[]) obj;
            out.writeInt(valores.length);
            for (int i = 0; i < valores.length; i++) {
                // Each element is unboxed, so a null entry throws NullPointerException partway
                // through, after the count and earlier elements have already been written.
                out.writeLong((Long) valores[i]);
            }
            return;

        } else if (t == ARRAY_DOUBLE) {
            Object[] valores = (Object[]) obj;
            out.writeInt(valores.length);
            for (int i = 0; i < valores.length; i++) {
                out.writeDouble((Double) valores[i]);
            }
            return;

        } else if (t == OBJECT) {
            // The DataOutput must also be an OutputStream. Each call writes a fresh serialization
            // header followed by the object, which is the framing that extraerObject expects.
            ObjectOutputStream objectOutput = new ObjectOutputStream((OutputStream) out);
            objectOutput.writeObject(obj);
        } else if (t == BINARY) {
            byte[] bytes = (byte[]) obj;
            // The length prefix lets the reader allocate the exact array before calling readFully.
            out.writeInt(bytes.length);
            out.write(bytes);
        }

    }

    /**
     * Matching is exact and case-sensitive on constant-style names such as "CHAR", not on the
     * display names passed to TipoDato such as "Caracter". There is no branch for "INTEGER", so
     * that name yields OBJECT. A null argument throws NullPointerException.
     */
    static public TipoDato fromNombre(String nombreTipoDato) {

        if (nombreTipoDato.equals("CHAR")) {
            return CHAR;
        } else if (nombreTipoDato.equals("FLOAT")) {
            return FLOAT;
        } else if (nombreTipoDato.equals("DOUBLE")) {
            return DOUBLE;
        } else if (nombreTipoDato.equals("LONG")) {
            return LONG;
        } else if (nombreTipoDato.equals("DATE")) {
            return DATE;
        } else if (nombreTipoDato.equals("GEOMETRY")) {
            return GEOMETRY;
        } else if (nombreTipoDato.equals("BOOLEAN")) {
            return BOOLEAN;
        } else if (nombreTipoDato.equals("ARRAY_STRING")) {
            return ARRAY_STRING;
        } else if (nombreTipoDato.equals("ARRAY_LONG")) {
            return ARRAY_LONG;
        } else if (nombreTipoDato.equals("ARRAY_DOUBLE")) {
            return ARRAY_DOUBLE;
        } else if (nombreTipoDato.equals("BINARY")) {
            return BINARY;
        }

        // Any unrecognised name, including lowercase spellings such as "char", falls back to
        // OBJECT.
        return OBJECT;

    }
}
