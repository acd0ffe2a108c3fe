/*
 * Command failure that carries an integer error type, meant to be one of the listed codes; the
 * no-argument constructor leaves ERROR_GENERICO, and the two-argument one stores whatever value it
 * is given.
 */
package org.obnenia.sig.core.servlet;

public final class ServletCommandException extends Exception 
{
    public static final int ERROR_GENERICO = 0;
    public static final int ERROR_BD = 1;
    public static final int ERROR_AUTENTIFICACION = 2;
    public static final int ERROR_COMANDO = 3;
    public static final int ERROR_PERSISTENCIA = 4;
    
    private int tipoError = ERROR_GENERICO;
    
	public ServletCommandException()
	{
		
	} //end ServletCommandException
	
	
	public ServletCommandException(String msg, int tipoError)
	{
		super(msg);
		this.tipoError = tipoError;
	}
	
	
	public int getTipoError()
	{
		return this.tipoError;
	}

} //end ServletCommandException
