package org.obnenia.sig.core.util.compress;

import java.util.zip.Inflater;

/*
 * Para forzar que se descompriman los datos que se le pasan sin cabeceras, 
 * hay que utilizar el constructor con nowrap a true 
 */
public class SiiaInflater extends Inflater {

	public SiiaInflater() {
		super(true);
	}
}
