/*
 * Gives commands and form properties named parameters and attributes without depending on servlet
 * types.
 */
package org.obnenia.sig.core.servlet;

public interface ContextDataIF 
{


    public Object getAttributeValue(String nombrePropiedad);
    public Object getValue(String nombrePropiedad);
    public Object[] getParameterValues(String nombrePropiedad);
    public void setAttributeValue(String nombrePropiedad, Object valor);

}
