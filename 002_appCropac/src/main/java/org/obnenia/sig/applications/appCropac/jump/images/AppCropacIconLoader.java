package org.obnenia.sig.applications.appCropac.jump.images;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Cargador de iconos
 *
 */
public class AppCropacIconLoader {
    /**
     * Devuelve el icono cuyo nombre de archivo se pasa como parámetro.
     * @param nombreArchivo Nombre del archivo que contiene la imagen del icono.
     * @return ImageIcon con la imagen del icono especificado.
     */
    public static ImageIcon icon(String nombreArchivo) {
        URL url = AppCropacIconLoader.class.getResource(nombreArchivo);
        return new ImageIcon(url);
    }
}
