/*
 * Stand-in for Sun's com.sun.image.codec.jpeg.JPEGImageEncoder (JDK 1.4-6 private JPEG codec, removed
 * from the JDK after Java 6). JPEGCodec.createJPEGEncoder gives one that writes through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

    JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) throws ImageFormatException;

    void encode(BufferedImage image, JPEGEncodeParam param) throws IOException, ImageFormatException;
}
