/*
 * Forwards each action event from the report button, unchanged, to informeButton_actionPerformed
 * on the LocalizadorVisorSigpac it wraps.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocalizadorSigpac_informeButton_actionAdapter implements ActionListener {
  LocalizadorVisorSigpac adaptee;

  LocalizadorSigpac_informeButton_actionAdapter( LocalizadorVisorSigpac adaptee ) {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e ) {
    adaptee.informeButton_actionPerformed( e );
  }
}
