package org.obnenia.sig.core.wms.catalog;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.AbstractCatalog;

public class WMSCatalog extends AbstractCatalog {

	private static WMSCatalog instancia;
	public static final Logger LOGGER = Logger.getLogger(WMSCatalog.class
			.getName());

	protected WMSCatalog() {
		
	}

	/**
	 * Obtiene el objeto singleton del catálogo. Si initialize es true se crea
	 * siempre una instancia nueva.
	 */
	public static WMSCatalog getInstance(boolean initialize) {
		if (initialize) {
			instancia = new WMSCatalog();
		} else {
			if (instancia == null)
				instancia = new WMSCatalog();
		}

		return instancia;
	}

}
