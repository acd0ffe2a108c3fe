package org.obnenia.sig.core.util;

/** 
 * Clase de gestión de ficheros.
 */
public class FileUtil {
	
 	/**
 	 * Obtener el nombre del archivo (sin extensión).
 	 * 
 	 * @param cadena
 	 * @return
 	 */
    public static String nameWithoutExtension(final String cadena) {
    	
        int dotPosition;
        
        dotPosition = cadena.indexOf('.');
        
        if (dotPosition < 0) {
        	return cadena;
        } else
        return cadena.substring(0, dotPosition);
        
    }
}
