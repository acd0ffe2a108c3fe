package org.obnenia.sig.core.renderer;

import javax.swing.ImageIcon;

/**
 * Loads icons by class loader based, useful to load images from jar files
*/
public class IconLoader {
    
	static Class iconLoaderClassCache; 
	
	public static ImageIcon icon(String filename) {
		Class iconLoaderClass=iconLoaderClassCache; 
		if (iconLoaderClass==null) {
			try {
				iconLoaderClass=Class.forName("org.obnenia.sig.core.renderer.IconLoader");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			iconLoaderClassCache=iconLoaderClass;
		}
		return new ImageIcon(iconLoaderClass.getResource(filename));
	}
}
