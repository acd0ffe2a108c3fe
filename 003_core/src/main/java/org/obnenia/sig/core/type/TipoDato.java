/*
 * Describes a layer attribute's type by a name, a Java class and a default value, and turns text
 * into a value of that class. getValorFrom requires a String and picks its conversion by comparing
 * claseTipoDato by identity with Class objects. Those Class objects are looked up once and cached
 * in static fields. Unsupported classes and bad dates raise IllegalArgumentException, while
 * malformed WKT geometry yields null.
 */
package org.obnenia.sig.core.type;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.text.SimpleDateFormat;

/**
 * Clase que controla la tipologia de los atributos de las capas. Cada tipo de
 * dato permite consultar su valor por defecto
 */
public class TipoDato {

    private String nombreTipoDato;
    private Class claseTipoDato;
    private Object defaultValue;
    /**
     * These caches are filled lazily on first comparison through loadClass. They are
     * package-visible, unsynchronized and shared by all instances.
     */
    static Class doubleClass;
    static Class integerClass;
    static Class stringClass;
    static Class floatClass;
    static Class geometryClass;
    static Class longClass;
    static Class byteArrayClass;
    static Class dateClass;
    static Class booleanClass;

    public TipoDato(String nombreTipoDato, Class claseTipoDato, Object defaultValue) {

        this.nombreTipoDato = nombreTipoDato;
        this.claseTipoDato = claseTipoDato;
        this.defaultValue = defaultValue;
    }

    public TipoDato() {
    }

    public String getNombreTipoDato() {

        return nombreTipoDato;
    }

    public Class getClaseTipoDato() {

        return claseTipoDato;
    }

    public Object getDefaultValue() {

        return defaultValue;

    }

    /**
     * Non-String input, including null, is rejected before any type check, because instanceof is
     * false for null.
     */
    public Object getValorFrom(Object valor) throws IllegalArgumentException {
        String parametro = null;
        if (valor instanceof String) {
            parametro = (String) valor;
        } else {
            throw new IllegalArgumentException("Formato invalido");
        }

        // Identity comparison matches only the exact class, so a concrete subtype such as a
        // specific Geometry subclass falls through to the final else.
        if (this.claseTipoDato == (doubleClass == null ? (doubleClass = TipoDato.loadClass("java.lang.Double")) : doubleClass)) {
            
            // Bad text throws NumberFormatException, which extends IllegalArgumentException and so
            // fits the declared throws clause; the other numeric branches behave the same way.
            Double elvalor = Double.valueOf(parametro);
            return elvalor;
            
        } else if (this.claseTipoDato == (integerClass == null ? (integerClass = TipoDato.loadClass("java.lang.Integer")) : integerClass)) {
           
            Integer elvalor = Integer.valueOf(parametro);
            return elvalor;
            
        } else if (this.claseTipoDato == (stringClass == null ? (stringClass = TipoDato.loadClass("java.lang.String")) : stringClass)) {

            // Strings need no conversion, so the argument is returned unchanged.
            return valor;
        } else if (this.claseTipoDato == (floatClass == null ? (floatClass = TipoDato.loadClass("java.lang.Float")) : floatClass)) {

            Float elvalor = Float.valueOf(parametro);
            return elvalor;
        } else if (this.claseTipoDato == (geometryClass == null ? (geometryClass = TipoDato.loadClass("com.vividsolutions.jts.geom.Geometry")) : geometryClass)) {

            try {
                WKTReader preader = new WKTReader();
             
                Geometry elvalor = preader.read(parametro);
                 
                return elvalor;
            } catch (ParseException ex) {

                // Unlike the other branches, malformed WKT is swallowed and returned as null, so
                // callers must check the result for null.
                return null;
            }

        } else if (this.claseTipoDato == (longClass == null ? (longClass = TipoDato.loadClass("java.lang.Long")) : longClass)) {
           
            Long elvalor = Long.valueOf(parametro);
            return elvalor;
            
        } else if (this.claseTipoDato == (byteArrayClass == null ? (byteArrayClass = TipoDato.loadClass("[B")) : byteArrayClass)) {

            // getBytes uses the platform default charset, so the result can differ between
            // machines.
            return parametro.getBytes();
        } else if (this.claseTipoDato == (dateClass == null ? (dateClass = TipoDato.loadClass("java.util.Date")) : dateClass)) {
           
            // The pattern is day, month and four-digit year. SimpleDateFormat is lenient by
            // default, so an out-of-range day rolls into the next month; only unparseable text
            // reaches the catch.
            SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");

            try {
                java.util.Date valorFecha = formateador.parse(parametro);
                return valorFecha;
            } catch (java.text.ParseException exception) {

                throw new IllegalArgumentException("Fecha con formato invalido");
            }
        } else if (this.claseTipoDato == (booleanClass == null ? (booleanClass = TipoDato.loadClass("java.lang.Boolean")) : booleanClass)) {

            // The text on, in any letter case, counts as true. Otherwise Boolean.valueOf returns
            // true only for true, ignoring case, and false for any other text.
            if (parametro.equalsIgnoreCase("on")) {

                return new Boolean(true);
            }
           
            Boolean elvalor = Boolean.valueOf(parametro);
            return elvalor;
        } else {
            // This branch is reached for any class not tested above, including a null
            // claseTipoDato left by the no-arg constructor.
            throw new IllegalArgumentException("Argumento con formato invalido");
        }

    }

    /**
     * Carga una clase por su nombre; si no existe lanza NoClassDefFoundError.
     */
    private static Class loadClass(String className) {

        try {
            // Class.forName also accepts the JVM descriptor [B used above, which names byte[].
            return Class.forName(className);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
}
