package org.obnenia.sig.applications.appCropac.util;

/**
 * Filtro de ficheros XML para el diálogo de procesar XML.
 */
public class XmlFilter extends CropacFileFilter {

	public XmlFilter() {
		super("Archivo XML (*.xml)", "xml");
	}
}
