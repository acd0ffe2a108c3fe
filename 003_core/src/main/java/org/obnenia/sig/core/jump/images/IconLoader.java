/*
 * Loads an ImageIcon from a resource whose name is resolved relative to this class's package. The
 * Class object is looked up once, kept in a static field and reused by later calls. A missing
 * resource gives a null URL to the ImageIcon constructor.
 */
package org.obnenia.sig.core.jump.images;

import javax.swing.ImageIcon;

/**
 * Load image icons.
 */
public class IconLoader
{
    static Class iconLoaderClass;

    public static ImageIcon icon(String filename)
    {
        Class loaderClass = iconLoaderClass;

        if (loaderClass == null) {
            try {
                loaderClass = Class.forName(IconLoader.class.getName());
            } catch (ClassNotFoundException cnf) {
                throw new NoClassDefFoundError(cnf.getMessage());
            }
            iconLoaderClass = loaderClass;
        }

        return new ImageIcon(loaderClass.getResource(filename));
    }
}
