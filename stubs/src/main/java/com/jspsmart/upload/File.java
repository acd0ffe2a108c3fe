/*
 * Stand-in for jspSmartUpload's com.jspsmart.upload.File (jspsmart 2.x, not served by any registry):
 * one uploaded file field, backed by a commons-fileupload FileItem.
 */
package com.jspsmart.upload;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;

import org.apache.commons.fileupload.FileItem;

public class File {

    private final FileItem item;
    private final ServletContext application;

    File(FileItem item, ServletContext application) {
        this.item = item;
        this.application = application;
    }

    /** The name of the file on the client, without its folders; "" when the field was left empty. */
    public String getFileName() {
        String name = item.getName();
        if (name == null)
            return "";
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(cut + 1);
    }

    /**
     * Writes the uploaded bytes to destFilePathName: a path on disk when its folder exists, otherwise
     * a path inside the web application (ServletContext.getRealPath), as jspsmart's SAVE_AUTO does.
     */
    public void saveAs(String destFilePathName) throws IOException {
        if (destFilePathName == null || destFilePathName.length() == 0)
            throw new IllegalArgumentException("There is no file name to save to");
        java.io.File dest = new java.io.File(destFilePathName);
        java.io.File parent = dest.getAbsoluteFile().getParentFile();
        if (parent == null || !parent.isDirectory()) {
            String real = application == null ? null : application.getRealPath(destFilePathName);
            if (real == null || !new java.io.File(real).getAbsoluteFile().getParentFile().isDirectory())
                throw new IOException("The folder of " + destFilePathName + " does not exist");
            dest = new java.io.File(real);
        }
        InputStream in = item.getInputStream();
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
