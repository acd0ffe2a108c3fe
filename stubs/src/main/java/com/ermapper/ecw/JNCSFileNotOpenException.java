/*
 * Stand-in for ER Mapper's com.ermapper.ecw.JNCSFileNotOpenException (ermapper.jar, ECW SDK; not
 * served by any registry): setView on a JNCSFile that is closed.
 */
package com.ermapper.ecw;

public class JNCSFileNotOpenException extends JNCSException {

    public JNCSFileNotOpenException(String message) {
        super(message);
    }
}
