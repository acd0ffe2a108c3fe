/*
 * Reads single records from the .dbf attribute file of a shapefile by random access. The
 * constructor reads the 32-byte header, then the 32-byte field descriptors, and keeps for each
 * field its name, type letter, width, decimals and offset inside the record. GetDbfRec seeks to a
 * record by number and returns its raw bytes as text. ParseRecordColumn cuts one field out of that
 * text and converts it according to the type that getFieldType derives. Seeks and reads are
 * synchronized on the shared file, so concurrent callers do not interleave them.
 */
package org.obnenia.sig.core.io.dataaccesor.filedata.shapefilereader;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Lectura de registros sueltos del fichero de atributos (.dbf) de un shapefile.
 * Los registros se devuelven como texto (un caracter por byte, ISO-8859-1) y se
 * interpretan columna a columna segun el tipo del campo.
 */
public class DbaseFileRandomAccess {
    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.io.dataaccesor.filedata.shapefilereader.DbaseFileRandomAccess");
    private static final String CHARSET = "ISO-8859-1";

    private RandomAccessFile file;
    private int headerLength;
    private int recordLength;

    private String[] nombres;
    private char[] tipos;
    private int[] longitudes;
    private int[] decimales;
    /** Posicion de cada campo dentro del registro (el byte 0 es la marca de borrado) */
    private int[] posiciones;

    public DbaseFileRandomAccess(String path) throws IOException {
        file = new RandomAccessFile(path, "r");
        byte[] cabecera = new byte[32];
        file.readFully(cabecera);
        // Header length and record length are little-endian unsigned 16-bit values at bytes 8-9
        // and 10-11; for example, bytes 0x41 and 0x01 give 0x141 = 321.
        headerLength = (cabecera[8] & 0xff) | ((cabecera[9] & 0xff) << 8);
        recordLength = (cabecera[10] & 0xff) | ((cabecera[11] & 0xff) << 8);

        List campos = new ArrayList();
        // Starts at 1 because byte 0 of every record is the deletion mark.
        int posicion = 1;
        byte[] campo = new byte[32];
        // Only whole descriptors lying inside the header are read; the loop also stops at the 0x0D
        // terminator or at end of file.
        while (file.getFilePointer() + 32 <= headerLength) {
            int primero = file.read();
            if (primero == 0x0D || primero == -1) {
                break;
            }
            campo[0] = (byte) primero;
            file.readFully(campo, 1, 31);
            int finNombre = 0;
            // The name takes at most 11 bytes and ends at the first zero byte.
            while (finNombre < 11 && campo[finNombre] != 0) {
                finNombre++;
            }
            String nombre = new String(campo, 0, finNombre, CHARSET).trim();
            int longitud = campo[16] & 0xff;
            int dec = campo[17] & 0xff;
            campos.add(new Object[] { nombre, new Character((char) (campo[11] & 0xff)), new Integer(longitud),
                    new Integer(dec), new Integer(posicion) });
            // Fields are contiguous, so each offset is the previous one plus its width; widths 10
            // and 4 give offsets 1 and 11.
            posicion += longitud;
        }
        int n = campos.size();
        nombres = new String[n];
        tipos = new char[n];
        longitudes = new int[n];
        decimales = new int[n];
        posiciones = new int[n];
        for (int i = 0; i < n; i++) {
            Object[] c = (Object[]) campos.get(i);
            nombres[i] = (String) c[0];
            // Upper-cased so that lowercase type letters map to the same JUMP types.
            tipos[i] = Character.toUpperCase(((Character) c[1]).charValue());
            longitudes[i] = ((Integer) c[2]).intValue();
            decimales[i] = ((Integer) c[3]).intValue();
            posiciones[i] = ((Integer) c[4]).intValue();
        }
    }

    public int getNumFields() {
        return nombres.length;
    }

    public String getFieldName(int campo) {
        return nombres[campo];
    }

    /**
     * Nombre del tipo de atributo JUMP del campo: STRING, INTEGER, LONG, DOUBLE o DATE.
     */
    public String getFieldType(int campo) {
        switch (tipos[campo]) {
        case 'N':
            if (decimales[campo] == 0) {
                // Numeric fields without decimals map by width: width 9 gives INTEGER, width 10 or
                // more gives LONG.
                return longitudes[campo] < 10 ? "INTEGER" : "LONG";
            }
            return "DOUBLE";
        case 'F':
            return "DOUBLE";
        case 'D':
            return "DATE";
        default:
            return "STRING";
        }
    }

    /**
     * Lee un registro completo.
     *
     * @param registro numero de registro empezando en 0
     */
    public StringBuffer GetDbfRec(int registro) throws IOException {
        byte[] datos = new byte[recordLength];
        synchronized (file) {
            // The offset is computed as a long so that registro * recordLength cannot overflow
            // int; record 0 starts right at headerLength.
            file.seek(headerLength + ((long) registro) * recordLength);
            file.readFully(datos);
        }
        // ISO-8859-1 maps every byte to exactly one char, so character positions equal byte
        // positions; the field offsets rely on this.
        return new StringBuffer(new String(datos, CHARSET));
    }

    /**
     * Valor de una columna de un registro leido con GetDbfRec, del tipo que da
     * getFieldType (null si el campo esta vacio).
     */
    public Object ParseRecordColumn(StringBuffer registro, int campo) {
        int inicio = posiciones[campo];
        // The end is clipped to the text length, and a field lying wholly past the end gives null.
        int fin = Math.min(inicio + longitudes[campo], registro.length());
        if (inicio >= fin) {
            return null;
        }
        String texto = registro.substring(inicio, fin);
        String tipo = getFieldType(campo);
        if (tipo.equals("STRING")) {
            // Strings keep their leading spaces; only trailing spaces and zero bytes are removed.
            return quitaBlancosFinales(texto);
        }
        texto = texto.trim();
        // Blank numeric or date values, and values starting with '*', are returned as null.
        if (texto.length() == 0 || texto.startsWith("*")) {
            return null;
        }
        try {
            if (tipo.equals("INTEGER")) {
                // Parsed as a double and then truncated, so "12.0" gives 12 and "7.9" gives 7.
                return new Integer((int) Double.parseDouble(texto));
            }
            if (tipo.equals("LONG")) {
                return new Long((long) Double.parseDouble(texto));
            }
            if (tipo.equals("DOUBLE")) {
                return new Double(texto);
            }
            if (tipo.equals("DATE")) {
                if (texto.length() < 8) {
                    return null;
                }
                // Digits 0-3 are the year, 4-5 the month (minus 1 because Calendar months start at
                // 0) and 6-7 the day.
                Calendar fecha = new GregorianCalendar(Integer.parseInt(texto.substring(0, 4)),
                        Integer.parseInt(texto.substring(4, 6)) - 1, Integer.parseInt(texto.substring(6, 8)));
                return fecha.getTime();
            }
        } catch (NumberFormatException ex) {
            // An unparseable number or date is logged and returned as null rather than thrown.
            LOGGER.warn("Valor no valido en el campo " + nombres[campo] + ": " + texto);
            return null;
        }
        return texto;
    }

    private static String quitaBlancosFinales(String s) {
        int fin = s.length();
        while (fin > 0 && (s.charAt(fin - 1) == ' ' || s.charAt(fin - 1) == 0)) {
            fin--;
        }
        return s.substring(0, fin);
    }
}
