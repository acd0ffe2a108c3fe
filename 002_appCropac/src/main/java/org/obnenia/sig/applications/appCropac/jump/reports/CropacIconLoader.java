package org.obnenia.sig.applications.appCropac.jump.reports;

import javax.swing.ImageIcon;

/**
 * Class used to load the icons.
 */
public class CropacIconLoader {
    static Class cachedClass;

    /**
     * The method that obtains resources to build the icons.
     * @param s String
     * @return ImageIcon
     */
    public static ImageIcon icon(String s) {
        if (cachedClass == null) {
            try {
                cachedClass = Class.forName("org.obnenia.sig.applications.appCropac.jump.reports.CropacIconLoader");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return new ImageIcon(cachedClass.getResource(s));
    }
}
