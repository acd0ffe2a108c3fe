package org.obnenia.sig.core.jump.plugin.utils.shape;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro del selector de ficheros: directorios y ficheros Shape (.shp)
 */
public class ShapeFileFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".shp");
	}

	public String getDescription() {
		return "Ficheros Shape (*.shp)";
	}
}
