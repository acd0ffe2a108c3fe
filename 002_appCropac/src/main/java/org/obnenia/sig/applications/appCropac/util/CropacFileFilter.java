package org.obnenia.sig.applications.appCropac.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro de ficheros por extensión para los diálogos de fichero de Cropac:
 * acepta los directorios y los ficheros "*.formato".
 */
public class CropacFileFilter extends FileFilter {

	private String description;
	private String format;

	public CropacFileFilter(String description, String format) {
		this.description = description;
		this.format = format;
	}

	public boolean accept(File f) {
		return f.isDirectory()
			|| f.getName().toLowerCase().endsWith("." + format.toLowerCase());
	}

	public String getDescription() {
		return description;
	}

	public String getFormat() {
		return format;
	}
}
