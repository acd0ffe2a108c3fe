package org.obnenia.sig.core.jump.plugin.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro del selector de ficheros: directorios y documentos PDF (.pdf)
 */
public class PDFFileFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".pdf");
	}

	public String getDescription() {
		return "Documentos PDF (*.pdf)";
	}
}
