package org.obnenia.sig.core.servlet;

import java.util.HashMap;

public abstract class AbstractServletCommandFactory {

    protected HashMap poolComandos = new HashMap();
    
	public abstract ServletCommand createCommand(String claseComando);
	
	
/**
 * Metodo que crea la factoria de comandos. la clase retornada dependera del sistema de la implementacion
 * @return la factoria de comandos del sistema
 */
    public static final AbstractServletCommandFactory createFactory() {
    	return new SIIACommandFactory(); 
    }
	
}//end AbstractServletCommandFactory
