/*
 * Stand-in for Sun's com.sun.image.codec.jpeg.ImageFormatException (JDK 1.4-6 private JPEG codec,
 * removed from the JDK after Java 6; no registry serves it). Thrown when a stream is not a JPEG or an
 * image cannot be written as one.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {

    public ImageFormatException(String message) {
        super(message);
    }
}
