/*
 * Stand-in for jspSmartUpload's com.jspsmart.upload.Files (jspsmart 2.x, not served by any
 * registry): the file fields of an upload, in form order.
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files {

    private final List files = new ArrayList();

    Files() {
    }

    void addFile(File file) {
        files.add(file);
    }

    public int getCount() {
        return files.size();
    }

    public File getFile(int index) {
        if (index < 0 || index >= files.size())
            throw new IllegalArgumentException("File's index is out of range: " + index);
        return (File) files.get(index);
    }
}
