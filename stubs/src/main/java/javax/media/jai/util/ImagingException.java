/*
 * Stand-in for JAI's javax.media.jai.util.ImagingException (jai_core.jar, not served by any registry).
 * Thrown by the JAI stand-in when an image cannot be read, scaled or written.
 */
package javax.media.jai.util;

public class ImagingException extends RuntimeException {

    public ImagingException(String message) {
        super(message);
    }

    public ImagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
