/*
 * Forwards each action event from the parcel combo box, unchanged, to
 * jComboBoxParcela_actionPerformed on the LocalizadorVisorSigpac it wraps.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocalizadorPanel_jComboBoxParcela_actionAdapter implements ActionListener {
  LocalizadorVisorSigpac adaptee;

  LocalizadorPanel_jComboBoxParcela_actionAdapter( LocalizadorVisorSigpac adaptee ) {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e ) {
    adaptee.jComboBoxParcela_actionPerformed( e );
  }
}
