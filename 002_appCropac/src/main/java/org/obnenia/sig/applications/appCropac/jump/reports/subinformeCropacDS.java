/*
 * Serves report rows, stored as Object arrays in insertion order, one at a time: add fills it,
 * next moves a cursor and getFieldValue reads named columns of the current row.
 */
package org.obnenia.sig.applications.appCropac.jump.reports;

import dori.jasper.engine.JRDataSource;
import dori.jasper.engine.JRException;
import dori.jasper.engine.JRField;

import java.util.Vector;

public class subinformeCropacDS implements JRDataSource {

    /**
     * Estructura de almacenamiento de los datos a mostrar en la fuente de datos del informe.
     */
    private Vector data = new Vector();

    /**
     * Cursor into data that starts before the first row, so the first next call lands on row 0.
     */
    private int index = -1;

    public void add(Object[] row) {
        data.add(row);
    }
    /**
     * Starting from -1, two rows give true, true, then false; the cursor is never reset, so one
     * instance serves one pass.
     */
    public boolean next() throws JRException {
        index++;
        if (index < data.size()) {
            return true;
        }
        return false;
    }
    /**
     * Names pv to nOrden map to slots 0 to 8, and unknown names map to null; call only after next
     * returns true, and give rows at least nine slots, or the lookup throws.
     */
    public Object getFieldValue(JRField field) throws JRException {
        Object value = null;
        String fieldName = field.getName();
        if ("pv".equals(fieldName)) {
            value = ((Object[]) data.get(index))[0];
        } else if ("mun".equals(fieldName)) {
            value = ((Object[]) data.get(index))[1];
        } else if ("pol".equals(fieldName)) {
            value = ((Object[]) data.get(index))[2];
        } else if ("par".equals(fieldName)) {
            value = ((Object[]) data.get(index))[3];
        } else if ("rec".equals(fieldName)) {
            value = ((Object[]) data.get(index))[4];
        } else if ("coordX".equals(fieldName)) {
            value = ((Object[]) data.get(index))[5];
        } else if ("coordY".equals(fieldName)) {
            value = ((Object[]) data.get(index))[6];
        } else if ("tipo".equals(fieldName)) {
            value = ((Object[]) data.get(index))[7];
        } else if ("nOrden".equals(fieldName)) {
            value = ((Object[]) data.get(index))[8];
        }
        return value;
    }

}
