/*
 * Passes each action event from the close control to the cerrar_actionPerformed method of the
 * dialog given at construction.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs;

import java.awt.event.ActionEvent;

class InformacionRecintoDialog_cerrar_actionAdapter implements java.awt.event.ActionListener {
  InformacionRecintoDialog adaptee;

  InformacionRecintoDialog_cerrar_actionAdapter(InformacionRecintoDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cerrar_actionPerformed(e);
  }
}
