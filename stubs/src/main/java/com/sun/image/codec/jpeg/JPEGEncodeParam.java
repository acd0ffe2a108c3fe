/*
 * Stand-in for Sun's com.sun.image.codec.jpeg.JPEGEncodeParam (JDK 1.4-6 private JPEG codec, removed
 * from the JDK after Java 6). Only setQuality is used; JPEGImageEncoder hands it on to the ImageIO
 * JPEG writer as its compression quality.
 */
package com.sun.image.codec.jpeg;

public interface JPEGEncodeParam {

    /**
     * @param quality 0.0 (smallest file) to 1.0 (best quality), as in ImageIO
     * @param forceBaseline kept for the caller; ImageIO's JPEG writer always writes baseline tables
     */
    void setQuality(float quality, boolean forceBaseline);
}
