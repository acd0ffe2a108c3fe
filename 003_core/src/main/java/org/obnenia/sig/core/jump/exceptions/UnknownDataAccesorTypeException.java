/*
 * Checked exception with an optional message, so callers must catch it or declare it.
 */
package org.obnenia.sig.core.jump.exceptions;

public class UnknownDataAccesorTypeException extends Exception
{
    public UnknownDataAccesorTypeException(String msg)
    {
        super(msg);
    }

    public UnknownDataAccesorTypeException() {
        super();
    }
    
}
