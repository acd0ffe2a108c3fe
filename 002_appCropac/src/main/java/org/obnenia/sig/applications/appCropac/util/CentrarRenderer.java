package org.obnenia.sig.applications.appCropac.util;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Muestra centrados los valores de las celdas de una tabla.
 */
public class CentrarRenderer extends DefaultTableCellRenderer {

	public CentrarRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}
