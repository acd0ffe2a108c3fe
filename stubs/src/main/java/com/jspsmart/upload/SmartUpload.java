/*
 * Stand-in for jspSmartUpload's com.jspsmart.upload.SmartUpload (jspsmart 2.x, not served by any
 * registry). upload() parses the multipart/form-data request with commons-fileupload 1.5 (items
 * over 10 KB are kept in temporary files); every file field, an empty one included, becomes a
 * com.jspsmart.upload.File in getFiles(), in the order of the form.
 */
package com.jspsmart.upload;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload {

    private ServletContext application;
    private HttpServletRequest request;
    private Files files = new Files();

    public SmartUpload() {
    }

    public final void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        if (config == null || request == null)
            throw new ServletException("SmartUpload.initialize needs the servlet config and the request");
        this.application = config.getServletContext();
        this.request = request;
    }

    public void upload() throws ServletException, IOException {
        if (request == null)
            throw new ServletException("SmartUpload: initialize was not called");
        if (!ServletFileUpload.isMultipartContent(request))
            throw new ServletException("SmartUpload: the request is not multipart/form-data");
        ServletFileUpload parser = new ServletFileUpload(new DiskFileItemFactory());
        List items;
        try {
            items = parser.parseRequest(request);
        } catch (FileUploadException e) {
            if (e.getCause() instanceof IOException)
                throw (IOException) e.getCause();
            throw new ServletException("SmartUpload: cannot parse the upload: " + e.getMessage(), e);
        }
        files = new Files();
        for (Iterator it = items.iterator(); it.hasNext();) {
            FileItem item = (FileItem) it.next();
            // Form fields are dropped here, so this stub gives no way to read the other values of
            // the form, unlike jspSmartUpload, which keeps them for getRequest().
            if (!item.isFormField())
                files.addFile(new File(item, application));
        }
    }

    public Files getFiles() {
        return files;
    }
}
