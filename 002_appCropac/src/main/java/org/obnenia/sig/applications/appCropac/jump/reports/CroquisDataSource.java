/*
 * Feeds rows of report data to a JasperReports fill from memory: callers append Object[] rows with
 * add, then the engine moves through them with next and reads each named field of the current row
 * with getFieldValue. The list of rows and a cursor index are the shared state; next is the only
 * method that moves the cursor, and getFieldValue reads whichever row it points at. Each
 * recognized field name maps to one fixed array position, from 0 for "imagen" up to 44 for
 * "numTotalOliNoSIGPAC", so every row has to be built in that order. Rows appended after next has
 * returned false are never reached, because the cursor only moves forward.
 */
package org.obnenia.sig.applications.appCropac.jump.reports;

import dori.jasper.engine.JRDataSource;
import dori.jasper.engine.JRException;
import dori.jasper.engine.JRField;

import java.util.Vector;

/**
 * Data source used to interface a croquis template with the application data.
 */
public class CroquisDataSource implements JRDataSource {
    /**
     * Holds the added rows in insertion order, and that order is the record order the report sees.
     * Every element is an Object[] because add only accepts that type, which is why the casts in
     * getFieldValue hold.
     */
    private Vector data = new Vector();
    /**
     * Starts at -1 so the first call to next moves it to 0, the first row. Nothing but next
     * changes it and nothing resets it, so the rows can be walked through only once per instance.
     */
    private int index = -1;

    /**
     * Adds an object to the group of data for the template.
     * @param row Object[] object containing the data in order of use within the template.
     */
    public void add(Object[] row) {
        // Appends to the end of the list, so records come out in the order they were added.
        // Vector.add keeps a reference to the array rather than a copy, so changes made to the
        // array after adding still show in the report.
        data.add(row);
    }

    /**
     * Method used to check if there is any element in the dataset for go to it.
     * @return boolean true if exists and false if not.
     * @throws JRException
     */
    public boolean next() throws JRException {
        // The cursor moves before the size check so that it already points at the new current row
        // when the engine then asks for field values. For example, with two rows the calls set
        // index to 0 and then 1 and return true, and the third call sets it to 2 and returns
        // false.
        index++;
        // With no rows the first call sets index to 0, which is not below a size of 0, so the
        // report gets no records. Once past the end, every later call increments index again and
        // keeps returning false.
        if (index < data.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method used to obtain an specific data from the dataset.
     * @param field JRField The field to obtain from the data source.
     * @return Object The data from the field.
     * @throws JRException
     */
    public Object getFieldValue(JRField field) throws JRException {
        // Stays null when the name matches none of the branches below, so an unknown field gives
        // null instead of an error.
        Object value = null;
        // Matching uses exact, case-sensitive string equality, so template field names must be
        // spelled just like these literals, including the capital S in "SupOleicolaAdmDec".
        String fieldName = field.getName();
        // Putting the literal first means a null field name fails every test and the method
        // returns null. Every branch reads data.get(index), so this must only be called after next
        // has returned true; at index -1 or past the last row, Vector.get throws
        // ArrayIndexOutOfBoundsException.
        if ("imagen".equals(fieldName)) {
            // Each branch fetches the current row again and takes one fixed position; position 0
            // holds the "imagen" value.
            value = ((Object[]) data.get(index))[0];
        } else if ("impreso".equals(fieldName)) {
                value = ((Object[]) data.get(index))[1];
            } else if ("cultivo".equals(fieldName)) {
                    value = ((Object[]) data.get(index))[2];
                } else if ("variedad".equals(fieldName)) {
                        value = ((Object[]) data.get(index))[3];
                    } else if ("superficieSembrada".equals(fieldName)) {
                            value = ((Object[]) data.get(index))[4];
                        } else if ("pv".equals(fieldName)) {
                                // "pv" is read from position 5, the sixth element of the row.
                                value = ((Object[]) data.get(index))[5];
                            } else if ("mun".equals(fieldName)) {
                                    value = ((Object[]) data.get(index))[6];
                                } else if ("pol".equals(fieldName)) {
                                        value = ((Object[]) data.get(index))[7];
                                    } else if ("par".equals(fieldName)) {
                                            value = ((Object[]) data.get(index))[8];
                                        } else if ("rec".equals(fieldName)) {
                                                value = ((Object[]) data.get(index))[9];
                                            } else if ("cat".equals(fieldName)) {
                                                    value = ((Object[]) data.get(index))[10];
                                                } else if ("dec".equals(fieldName)) {
                                                        // Positions run one after another in the same order
                                                        // as the branches, so "dec" at 11 comes right after
                                                        // "cat" at 10 and right before "uso" at 12.
                                                        value = ((Object[]) data.get(index))[11];
                                                    } else if ("uso".equals(fieldName)) {
                                                            value = ((Object[]) data.get(index))[12];
                                                        } else if ("totAreaParcela".equals(fieldName)) {
                                                                value = ((Object[]) data.get(index))[13];
                                                            } else if ("totAreaDecParcela".equals(fieldName)) {
                                                                    value = ((Object[]) data.get(index))[14];
                                                                } else if ("numOlivos".equals(fieldName)) {
                                                                        value = ((Object[]) data.get(index))[15];
                                                                    } else if ("numOlivosRecinto".equals(fieldName)) {
                                                                            value = ((Object[]) data.get(index))[16];
                                                                        } else if ("origAdicional".equals(fieldName)) {
                                                                                value = ((Object[]) data.get(index))[17];
                                                                            } else if ("origSustitutivo".equals(fieldName)) {
                                                                                    // Reading "origSustitutivo" needs a row of at least
                                                                                    // 19 elements; a shorter row gives an
                                                                                    // ArrayIndexOutOfBoundsException for this and every
                                                                                    // later name, while earlier names still work.
                                                                                    value = ((Object[]) data.get(index))[18];
                                                                                } else if ("origAntes98".equals(fieldName)) {
                                                                                        value = ((Object[]) data.get(index))[19];
                                                                                    } else if ("olAdmReemp".equals(fieldName)) {
                                                                                            value = ((Object[]) data.get(index))[20];
                                                                                        } else if ("olAdiPlantado".equals(fieldName)) {
                                                                                                value = ((Object[]) data.get(index))[21];
                                                                                            } else if ("olAdmArrancado".equals(fieldName)) {
                                                                                                    value = ((Object[]) data.get(index))[22];
                                                                                                } else if ("olAdmNoReemp".equals(fieldName)) {
                                                                                                        value = ((Object[]) data.get(index))[23];
                                                                                                    } else if ("olAdicArrancado".equals(fieldName)) {
                                                                                                            value = ((Object[]) data.get(index))[24];
                                                                                                        } else if ("totalOlivosN".equals(fieldName)) {
                                                                                                                // The totals are read as stored and not computed
                                                                                                                // here. "totalOlivosN" returns element 25 exactly as
                                                                                                                // the caller put it, with no arithmetic on other
                                                                                                                // positions.
                                                                                                                value = ((Object[]) data.get(index))[25];
                                                                                                            } else if ("totalOlivosA".equals(fieldName)) {
                                                                                                                    value = ((Object[]) data.get(index))[26];
                                                                                                                } else if ("totalOlivosS".equals(fieldName)) {
                                                                                                                        value = ((Object[]) data.get(index))[27];
                                                                                                                    } else if ("totalOlivosParcela".equals(fieldName)) {
                                                                                                                            // "totalOlivosParcela" likewise returns element 28
                                                                                                                            // unchanged, so any relation between it and the
                                                                                                                            // values at 25 to 27 depends only on how the caller
                                                                                                                            // filled the row.
                                                                                                                            value = ((Object[]) data.get(index))[28];
                                                                                                                        } else if ("numAlmendros".equals(fieldName)) {
                                                                                                                                value = ((Object[]) data.get(index))[29];
                                                                                                                            } else if ("numAlgarrobos".equals(fieldName)) {
                                                                                                                                    value = ((Object[]) data.get(index))[30];
                                                                                                                                } else if ("numAvellanos".equals(fieldName)) {
                                                                                                                                        value = ((Object[]) data.get(index))[31];
                                                                                                                                    } else if ("numNogales".equals(fieldName)) {
                                                                                                                                            value = ((Object[]) data.get(index))[32];
                                                                                                                                        } else if ("numPistachos".equals(fieldName)) {
                                                                                                                                                value = ((Object[]) data.get(index))[33];
                                                                                                                                            } else if ("numOlivosNoSIGO".equals(fieldName)) {
                                                                                                                                                    value = ((Object[]) data.get(index))[34];
                                                                                                                                                } else if ("numOtrasEspecies".equals(fieldName)) {
                                                                                                                                                        value = ((Object[]) data.get(index))[35];
                                                                                                                                                    } else if ("numTotalFrutalesCascara".equals(fieldName)) {
                                                                                                                                                            // "numTotalFrutalesCascara" at 36 is also taken as
                                                                                                                                                            // given, not added up from the counts at positions
                                                                                                                                                            // 29 to 35.
                                                                                                                                                            value = ((Object[]) data.get(index))[36];
                                                                                                                                                        } else if ("SupOleicolaAdmDec".equals(fieldName)) {
                                                                                                                                                                // Unlike most names here, "SupOleicolaAdmDec" begins
                                                                                                                                                                // with an upper-case letter, and the template field
                                                                                                                                                                // must match that exactly.
                                                                                                                                                                value = ((Object[]) data.get(index))[37];
                                                                                                                                                            } else if ("numTotalOlivosRecinto".equals(fieldName)) {
                                                                                                                                                                    value = ((Object[]) data.get(index))[38];
                                                                                                                                                                } else if ("numTotalOlAdmReemp".equals(fieldName)) {
                                                                                                                                                                        value = ((Object[]) data.get(index))[39];
                                                                                                                                                                    } else if ("numTotalOlAdiPlantado".equals(fieldName)) {
                                                                                                                                                                            value = ((Object[]) data.get(index))[40];
                                                                                                                                                                        } else if ("numTotalOlAdmArrancado".equals(fieldName)) {
                                                                                                                                                                                value = ((Object[]) data.get(index))[41];
                                                                                                                                                                            } else if ("numTotalOlAdmNoReemp".equals(fieldName)) {
                                                                                                                                                                                    value = ((Object[]) data.get(index))[42];
                                                                                                                                                                                } else if ("numTotalOlAdiArrancado".equals(fieldName)) {
                                                                                                                                                                                        value = ((Object[]) data.get(index))[43];
                                                                                                                                                                                    } else if ("numTotalOliNoSIGPAC".equals(fieldName)) {
                                                                                                                                                                                            // This is the highest position read, 44, so a row
                                                                                                                                                                                            // needs at least 45 elements for every name here to
                                                                                                                                                                                            // be readable.
                                                                                                                                                                                            value = ((Object[]) data.get(index))[44];
                                                                                                                                                                                        }
        // The element is returned as stored, with no conversion, so its runtime type is whatever
        // the caller placed at that position, and null if the row held null there.
        return value;
    }
}
