/*
 * Stand-in for ER Mapper's com.ermapper.ecw.JNCSInvalidSetViewException (ermapper.jar, ECW SDK; not
 * served by any registry): a setView whose bands, size or world window cannot be served.
 */
package com.ermapper.ecw;

public class JNCSInvalidSetViewException extends JNCSException {

    public JNCSInvalidSetViewException(String message) {
        super(message);
    }
}
