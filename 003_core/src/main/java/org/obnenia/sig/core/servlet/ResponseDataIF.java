/*
 * Abstracts the response for commands: an output stream and its content type.
 */
package org.obnenia.sig.core.servlet;

import java.io.IOException;
import java.io.OutputStream;

public interface ResponseDataIF {

    public OutputStream getOutputStream() throws IOException;
    public void setContentType(String tipoContenido);
}
