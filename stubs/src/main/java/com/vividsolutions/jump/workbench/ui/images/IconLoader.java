// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.images.IconLoader (customised JUMP 1.x, not served by any
// registry). The repository has no image files, so a missing image gives a blank 16x16 placeholder.
package com.vividsolutions.jump.workbench.ui.images;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class IconLoader {

    private IconLoader() {
    }

    /** The image named, next to this class; a blank (transparent) 16x16 icon when it is absent. */
    public static ImageIcon icon(String name) {
        URL url = IconLoader.class.getResource(name);
        if (url != null) {
            return new ImageIcon(url);
        }
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
