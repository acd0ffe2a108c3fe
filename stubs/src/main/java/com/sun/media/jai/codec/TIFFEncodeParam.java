/*
 * Stand-in for JAI's com.sun.media.jai.codec.TIFFEncodeParam (jai_codec.jar, not served by any
 * registry). Holds what ImagePyramidGenerator sets; the JAI stand-in's "filestore" operation hands
 * it on to the Java 17 ImageIO TIFF writer. Compression codes are the TIFF tag values
 * (1 none, 5 LZW, 7 JPEG, 32773 PackBits, 32946 Deflate).
 */
package com.sun.media.jai.codec;

import java.util.Iterator;

public class TIFFEncodeParam {

    private int compression = 1;
    private boolean writeTiled;
    private int tileWidth;
    private int tileHeight;
    private JPEGEncodeParam jpegEncodeParam;
    private Iterator extraImages;

    public TIFFEncodeParam() {
    }

    public void setCompression(int compression) {
        switch (compression) {
        case 1: case 5: case 7: case 32773: case 32946:
            this.compression = compression;
            break;
        default:
            throw new IllegalArgumentException("TIFF compression not supported here: " + compression);
        }
    }

    public int getCompression() {
        return compression;
    }

    public void setWriteTiled(boolean writeTiled) {
        this.writeTiled = writeTiled;
    }

    public boolean getWriteTiled() {
        return writeTiled;
    }

    public void setTileSize(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public void setJPEGEncodeParam(JPEGEncodeParam jpegEncodeParam) {
        this.jpegEncodeParam = jpegEncodeParam;
    }

    public JPEGEncodeParam getJPEGEncodeParam() {
        return jpegEncodeParam;
    }

    /** Images (java.awt.image.RenderedImage) written after the first one, as further TIFF pages. */
    public void setExtraImages(Iterator extraImages) {
        this.extraImages = extraImages;
    }

    public Iterator getExtraImages() {
        return extraImages;
    }
}
