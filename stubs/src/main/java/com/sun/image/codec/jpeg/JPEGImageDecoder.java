/*
 * Stand-in for Sun's com.sun.image.codec.jpeg.JPEGImageDecoder (JDK 1.4-6 private JPEG codec, removed
 * from the JDK after Java 6). JPEGCodec.createJPEGDecoder gives one that reads through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageDecoder {

    BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException;
}
