/*
 * Stand-in for JAI's com.sun.media.jai.codec.JPEGEncodeParam (jai_codec.jar, not served by any
 * registry). Only the quality is used: the JAI stand-in's "filestore" hands it on to ImageIO as the
 * JPEG compression quality of a TIFF with JPEG compression (TIFFEncodeParam.setJPEGEncodeParam).
 */
package com.sun.media.jai.codec;

public class JPEGEncodeParam {

    private float quality = 0.75f;

    public JPEGEncodeParam() {
    }

    /** @param quality 0.0 (smallest) to 1.0 (best) */
    public void setQuality(float quality) {
        if (quality < 0f || quality > 1f)
            throw new IllegalArgumentException("JPEG quality must be between 0 and 1: " + quality);
        this.quality = quality;
    }

    public float getQuality() {
        return quality;
    }
}
