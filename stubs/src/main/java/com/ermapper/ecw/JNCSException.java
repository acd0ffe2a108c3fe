/*
 * Stand-in for ER Mapper's com.ermapper.ecw.JNCSException (ermapper.jar, ECW SDK; not served by any
 * registry): the checked exception of the JNCSFile stand-in.
 */
package com.ermapper.ecw;

public class JNCSException extends Exception {

    public JNCSException(String message) {
        super(message);
    }

    public JNCSException(String message, Throwable cause) {
        super(message, cause);
    }
}
