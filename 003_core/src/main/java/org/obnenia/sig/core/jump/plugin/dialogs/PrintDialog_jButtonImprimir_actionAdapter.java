/*
 * Forwards each action event it receives to the PrintDialog given at construction, calling that
 * dialog's jButtonImprimir_actionPerformed handler.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintDialog_jButtonImprimir_actionAdapter implements
		ActionListener {
	PrintDialog adaptee;

	PrintDialog_jButtonImprimir_actionAdapter(PrintDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// The event passes through unchanged; a null adaptee throws NullPointerException here.
		adaptee.jButtonImprimir_actionPerformed(e);
	}
}
