package org.obnenia.sig.core.io.dataaccesor.filedata.util;

/**
 * Registro del fichero indice (.shx) de un shapefile: posicion y longitud del
 * contenido del registro en el .shp, ambas en palabras de 16 bits como vienen
 * en el fichero.
 */
public class IndexRecord {
    private int offset;
    private int length;

    public IndexRecord(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    /** Posicion del registro en el .shp, en palabras de 16 bits. */
    public int getOffset() {
        return offset;
    }

    /** Longitud del contenido del registro, en palabras de 16 bits. */
    public int getLength() {
        return length;
    }
}
