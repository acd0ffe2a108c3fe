package org.obnenia.sig.applications.CatalogoSIIA.jump.images;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Clase que carga los iconos de la aplicaci&oacute;n CatalogoSIIA desde este paquete.
 */

public class CatalogoSIIAIconLoader
{

	/**
	 *
	 * Creates a new <code>CatalogoSIIAIconLoader</code> instance.
	 *
	 */
	public CatalogoSIIAIconLoader() {
		super();
	}

	public static ImageIcon icon(String filename){
		URL url=CatalogoSIIAIconLoader.class.getResource(filename);
		return new ImageIcon(url);
	}

}
