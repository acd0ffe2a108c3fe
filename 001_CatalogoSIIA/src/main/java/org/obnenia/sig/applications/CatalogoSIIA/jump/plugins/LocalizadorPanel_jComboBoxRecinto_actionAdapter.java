/*
 * Swing action listener that forwards every action event, unchanged, to
 * jComboBoxRecinto_actionPerformed on the LocalizadorSigpac instance given to its constructor.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocalizadorPanel_jComboBoxRecinto_actionAdapter implements ActionListener {
  LocalizadorSigpac adaptee;

  LocalizadorPanel_jComboBoxRecinto_actionAdapter(LocalizadorSigpac adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jComboBoxRecinto_actionPerformed(e);
  }
}
