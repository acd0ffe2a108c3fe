/*
 * Forwards the Cancel button's action events to the login dialog's handler, which exits the whole
 * program.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import java.awt.event.ActionEvent;

class LoginDialog_cancelarButton_actionAdapter implements java.awt.event.ActionListener {
  LoginDialog adaptee;

  LoginDialog_cancelarButton_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelarButton_actionPerformed(e);
  }
}
