/*
 * Base for request commands; execute also receives the form and whether it passed validation.
 */
package org.obnenia.sig.core.servlet;

public abstract class ServletCommand 
{
    public abstract Object[] execute(ContextDataIF context, SessionDataIF sessionData, ResponseDataIF response, SIIAForm form, boolean formularioValidado)  throws ServletCommandException;
	
} //end ServletCommand
