package org.obnenia.sig.applications.appCropac.jump.dialogs;

import java.awt.HeadlessException;

import javax.swing.JFrame;

/**
 * Información del recinto SIGPAC de Cropac: el mismo diálogo que el del SIIA, que toma
 * del contexto (AppCropacApplicationContext) los usos y las incidencias SIGPAC.
 */
public class InformacionRecintoDialog
	extends org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs.InformacionRecintoDialog {

	public InformacionRecintoDialog(JFrame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
	}
}
