package org.obnenia.sig.core.io.dataaccesor.filedata.util;

/**
 * Rectangulo envolvente de un shapefile tal como viene en la cabecera.
 */
public class SHPEnvelope {
    public double west;
    public double east;
    public double south;
    public double north;

    public SHPEnvelope(double west, double east, double south, double north) {
        this.west = west;
        this.east = east;
        this.south = south;
        this.north = north;
    }
}
