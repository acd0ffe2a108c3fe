/*
 * Swing action listener that forwards every action event, unchanged, to
 * informeButton_actionPerformed on the LocalizadorSigpac instance given to its constructor.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocalizadorSigpac_informeButton_actionAdapter implements ActionListener {
  LocalizadorSigpac adaptee;

  LocalizadorSigpac_informeButton_actionAdapter(LocalizadorSigpac adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.informeButton_actionPerformed(e);
  }
}
