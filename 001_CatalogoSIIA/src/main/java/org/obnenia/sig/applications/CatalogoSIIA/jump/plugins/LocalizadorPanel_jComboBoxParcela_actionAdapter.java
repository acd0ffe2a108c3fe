/*
 * Swing action listener that forwards every action event, unchanged, to
 * jComboBoxParcela_actionPerformed on the LocalizadorSigpac instance given to its constructor.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocalizadorPanel_jComboBoxParcela_actionAdapter implements ActionListener {
  LocalizadorSigpac adaptee;

  LocalizadorPanel_jComboBoxParcela_actionAdapter(LocalizadorSigpac adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jComboBoxParcela_actionPerformed(e);
  }
}
