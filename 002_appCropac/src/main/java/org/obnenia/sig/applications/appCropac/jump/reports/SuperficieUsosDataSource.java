/*
 * Serves (uso, superficie) pairs to a Jasper report the way RecintoDataSource does: rows are added
 * first, then next advances a forward-only cursor and getFieldValue reads the current row.
 */
package org.obnenia.sig.applications.appCropac.jump.reports;

import dori.jasper.engine.JRDataSource;
import dori.jasper.engine.JRException;
import dori.jasper.engine.JRField;

import java.util.Vector;

/**
 * <p>Title: SuperficieUsosDataSource</p>
 *
 * <p>Descripcion: Esta clase es el datasource de la superficie por uso del informe</p>
 *
 */

public class SuperficieUsosDataSource implements JRDataSource {


    private Vector data = new Vector();

    /**
     * -1 is before the first row, so getFieldValue needs next to have returned true first.
     */
    private int index = -1;





    /**
     * Wraps the two values into a two-element array, so add("A", 1.5) stores {"A", 1.5}.
     */
    public void add(String uso, Double superficie) {
        add(new Object[] {uso, superficie});
    }

    public void add(Object[] o) {
        data.add(o);
    }

    public boolean next() throws JRException {


        if (++index < data.size()) {
            return true;
        } else {
            return false;
        }

    }

    public Object getFieldValue(JRField field) throws JRException {

        Object value = null;
        String fieldName = field.getName();

        // Unlike RecintoDataSource, names here match case-sensitively; any other name returns
        // null.
        if ("uso".equals(fieldName)) {

            value = ((Object[]) data.get(index))[0];

        } else if ("superficie".equals(fieldName)) {

            value = ((Object[]) data.get(index))[1];

        }

        return value;
    }
}
