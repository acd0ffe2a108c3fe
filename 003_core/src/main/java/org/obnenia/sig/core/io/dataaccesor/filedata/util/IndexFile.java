package org.obnenia.sig.core.io.dataaccesor.filedata.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fichero indice (.shx) de un shapefile: la cabecera (envolvente del fichero) y,
 * para cada registro, su posicion y longitud en el .shp.
 */
public class IndexFile {
    private static final int FILE_CODE = 9994;
    private static final int HEADER_LENGTH = 100;

    private int[] offsets;
    private int[] lengths;
    private SHPEnvelope fileMBR;

    /**
     * Lee el indice del shapefile.
     *
     * @param shapePath ruta del shapefile sin extension (se abre shapePath + ".shx")
     */
    public IndexFile(String shapePath) throws IOException {
        File file = new File(shapePath + ".shx");
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            byte[] header = new byte[HEADER_LENGTH];
            in.readFully(header);
            ByteBuffer cabecera = ByteBuffer.wrap(header);
            if (cabecera.getInt(0) != FILE_CODE) {
                throw new IOException(file + " no es un indice de shapefile");
            }
            long fileLength = ((long) cabecera.getInt(24)) * 2;
            // la envolvente va en little endian
            cabecera.order(ByteOrder.LITTLE_ENDIAN);
            fileMBR = new SHPEnvelope(cabecera.getDouble(36), cabecera.getDouble(52),
                    cabecera.getDouble(44), cabecera.getDouble(60));
            int numRecords = (int) ((fileLength - HEADER_LENGTH) / 8);
            if (numRecords < 0) {
                numRecords = 0;
            }
            offsets = new int[numRecords];
            lengths = new int[numRecords];
            int leidos = 0;
            try {
                for (; leidos < numRecords; leidos++) {
                    offsets[leidos] = in.readInt();
                    lengths[leidos] = in.readInt();
                }
            } catch (EOFException ex) {
                // fichero truncado: solo valen los registros completos
                int[] o = new int[leidos];
                int[] l = new int[leidos];
                System.arraycopy(offsets, 0, o, 0, leidos);
                System.arraycopy(lengths, 0, l, 0, leidos);
                offsets = o;
                lengths = l;
            }
        } finally {
            in.close();
        }
    }

    /** Numero de registros del shapefile. */
    public int getRecordNum() {
        return offsets.length;
    }

    /**
     * @param index numero de registro empezando en 0
     */
    public IndexRecord getIndexRecord(int index) {
        return new IndexRecord(offsets[index], lengths[index]);
    }

    public SHPEnvelope getFileMBR() {
        return fileMBR;
    }
}
