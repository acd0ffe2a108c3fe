/*
 * Serves rows of nine values, each an Object array, to a Jasper report. Callers add arrays first,
 * then next moves a cursor and getFieldValue reads columns of the current row by field name. The
 * cursor only moves forward, so each instance can be read through once.
 */
package org.obnenia.sig.applications.appCropac.jump.reports;

import dori.jasper.engine.JRDataSource;
import dori.jasper.engine.JRException;
import dori.jasper.engine.JRField;

import java.util.Vector;

/**
 *
 * Esta clase es el datasource para los recintos del informe
 */


public class RecintoDataSource implements JRDataSource {

    private Vector data = new Vector();
    /**
     * -1 means before the first row; getFieldValue before the first next() would call data.get(-1)
     * and throw.
     */
    private int index = -1;

    public RecintoDataSource() {
    }

    public void add(Object[] o) {
        data.add(o);
    }

    public boolean next() throws JRException {

        // The cursor grows even when the result is false, so with two rows the calls return true,
        // true, false, false.
        if (++index < data.size()) {
            return true;
        } else {
            return false;
        }

    }

    public Object getFieldValue(JRField field) throws JRException {

        Object value = null;

        String fieldName = field.getName();

        // Names match ignoring case, and columns sit at fixed positions 0 to 8 in the order tested
        // below; an unknown name returns null.
        if ("codRec".equalsIgnoreCase(fieldName)) {
            value = ((Object[]) data.get(index))[0];
        } else if ("uso".equalsIgnoreCase(fieldName)) {
            value = ((Object[]) data.get(index))[1];
        } else if ("superficie".equalsIgnoreCase(fieldName)) {
            value = ((Object[]) data.get(index))[2];
        }else if ("incidencias".equalsIgnoreCase(fieldName)) {
            value=  ((Object[]) data.get(index))[3];
        }else if ("coefreg".equalsIgnoreCase(fieldName)) {
            value=  ((Object[]) data.get(index))[4];
        }else if ("numTipoN".equalsIgnoreCase(fieldName)) {
            value=  ((Object[]) data.get(index))[5];
        }else if ("numTipoS".equalsIgnoreCase(fieldName)) {
            value=  ((Object[]) data.get(index))[6];
        }else if ("numTipoA".equalsIgnoreCase(fieldName)) {
            value=  ((Object[]) data.get(index))[7];
        }else if ("numTotal".equalsIgnoreCase(fieldName)) {
            value=  ((Object[]) data.get(index))[8];
        }




        return value;
    }
}
