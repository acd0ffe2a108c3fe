/*
 * Creates commands by class name and keeps one instance per name in poolComandos, so later
 * requests for that name reuse the same object and any state it holds.
 */
package org.obnenia.sig.core.servlet;

public class SIIACommandFactory extends AbstractServletCommandFactory
 {

	public SIIACommandFactory()
	{
		
	} //end SIIACommandFactory
	
 	public ServletCommand createCommand(String claseComando)
    {
 		ServletCommand resultado = null;
 		
        if (poolComandos.containsKey(claseComando))
        {
            resultado = (ServletCommand)poolComandos.get(claseComando);
        } //end if
        else
        {
            try {
                // Needs a public no-argument constructor; any failure, including a class that is
                // not a ServletCommand, becomes a RuntimeException.
                resultado = (ServletCommand)Class.forName(claseComando).newInstance();
                poolComandos.put(claseComando, resultado);
            } // end try
            catch (Exception e)
            {
                throw new RuntimeException("Error fatal: " + e.getMessage());
            } //end catch
        } //end else
        return resultado;
    } //end createCommand
	
} //end SIIACommandFactory
