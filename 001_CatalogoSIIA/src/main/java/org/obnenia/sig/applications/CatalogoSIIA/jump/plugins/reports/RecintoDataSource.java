/*
 * Feeds rows to a JasperReports fill as a forward-only cursor: callers append Object[] rows with
 * add, the engine calls next to advance and getFieldValue to read the current row. The cursor
 * starts before the first row and is never rewound, so one instance serves a single pass.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.reports;

import dori.jasper.engine.JRDataSource;
import dori.jasper.engine.JRException;
import dori.jasper.engine.JRField;

import java.util.Vector;

public class RecintoDataSource implements JRDataSource {
    private Vector data;
    private int index;
    
    public RecintoDataSource() {
        data = new Vector();
        index = -1;
    }
    
    public void add(Object[] row) {
        data.add(row);
    }

    public boolean next() throws JRException {
        index++;
        if (index < data.size()) {
            return true;
        }
        return false;
    }

    /**
     * Maps field names, ignoring case, to fixed column positions: c_rec 0, area 1, c_uso 2,
     * perimetro 3, coef_reg 4, coef_pas 5, c_incidencias 6. Any other name yields null, and a read
     * is valid only after next returned true, since index must point at an existing row.
     */
    public Object getFieldValue(JRField field) throws JRException {
        Object value = null;
        String fieldName = field.getName();

        if ("c_rec".equalsIgnoreCase(fieldName)) {
            value = ((Object[]) data.get(index))[0];
        } else if ("area".equalsIgnoreCase(fieldName)) {
            value = ((Object[]) data.get(index))[1];
        } else if ("c_uso".equalsIgnoreCase(fieldName)) {
            value = ((Object[]) data.get(index))[2];
        } else if ("perimetro".equalsIgnoreCase(fieldName)) {
            value = ((Object[]) data.get(index))[3];
        } else if ("coef_reg".equalsIgnoreCase(fieldName)) {
            value = ((Object[]) data.get(index))[4];
        } else if ("coef_pas".equalsIgnoreCase(fieldName)) {
            value = ((Object[]) data.get(index))[5];
        } else if ("c_incidencias".equalsIgnoreCase(fieldName)) {
            value = ((Object[]) data.get(index))[6];
        } 
        return value;
    }
}
