package org.obnenia.sig.core.servlet;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * Datos de respuesta de un servlet. Expone a los comandos la respuesta HTTP
 * por medio de <code>ResponseDataIF</code>.
 */
public class ResponseDataServlet implements ResponseDataIF
{
    private HttpServletResponse response;

    /**
     * Constructor. Almacena la respuesta del servlet.
     *
     * @param response respuesta a la que escriben los comandos
     */
    public ResponseDataServlet(HttpServletResponse response)
    {
        this.response = response;
    } //end ResponseDataServlet

    /**
     * Devuelve la respuesta del servlet.
     *
     * @return la respuesta HTTP
     */
    public HttpServletResponse getServletResponse()
    {
        return response;
    } //end getServletResponse

    /**
     * Devuelve el flujo de salida de la respuesta; es el
     * <code>ServletOutputStream</code> del servlet.
     *
     * @return flujo de salida de la respuesta
     * @throws IOException si no se puede obtener el flujo
     */
    public OutputStream getOutputStream() throws IOException
    {
        return response.getOutputStream();
    } //end getOutputStream

    /**
     * Establece el tipo de contenido de la respuesta.
     *
     * @param tipoContenido tipo MIME de la respuesta
     */
    public void setContentType(String tipoContenido)
    {
        response.setContentType(tipoContenido);
    } //end setContentType
}
