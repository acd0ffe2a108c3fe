/*
 * Forwards each action event from the olive-tree check box, unchanged, to
 * jCheckBoxOlivos_actionPerformed on the LocalizadorVisorSigpac it wraps.
 */
package org.obnenia.sig.applications.appCropac.jump.plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocalizadorSigpac_jCheckBoxOlivos_actionAdapter implements ActionListener {
  LocalizadorVisorSigpac adaptee;

  LocalizadorSigpac_jCheckBoxOlivos_actionAdapter( LocalizadorVisorSigpac adaptee ) {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e ) {
    adaptee.jCheckBoxOlivos_actionPerformed( e );
  }
}
