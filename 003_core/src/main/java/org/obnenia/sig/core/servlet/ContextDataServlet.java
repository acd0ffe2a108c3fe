/*
 * Adapts an HttpServletRequest to ContextDataIF, passing each call straight to the wrapped
 * request.
 */
package org.obnenia.sig.core.servlet;

import javax.servlet.http.HttpServletRequest;

public class ContextDataServlet implements ContextDataIF 
{
   private HttpServletRequest request;
    
    /**
     * 
     * @param request peticion cuyos parametros y atributos se exponen
     */
    public ContextDataServlet(HttpServletRequest request)
    {
        this.request = request;
    } //end ContextDataServlet

    public HttpServletRequest getServletRequest() 
    {
        return request;
    }


    public Object getValue(String nombrePropiedad)
    {
        // Per the servlet API, a parameter sent several times yields only its first value here;
        // getParameterValues returns all of them.
        return request.getParameter(nombrePropiedad);
    } //end getValue



    public void setAttributeValue(String nombrePropiedad, Object valor)
    {
        request.setAttribute(nombrePropiedad, valor);
    } //end setAttributeValue



    public Object[] getParameterValues(String nombrePropiedad)
    {
        // The request's String array comes back as Object[], or null when the parameter is absent.
        return request.getParameterValues(nombrePropiedad);
    } //end getParameterValues



    public Object getAttributeValue(String nombrePropiedad)
    {
        return request.getAttribute(nombrePropiedad);
    } //end getAttributeValue
}
