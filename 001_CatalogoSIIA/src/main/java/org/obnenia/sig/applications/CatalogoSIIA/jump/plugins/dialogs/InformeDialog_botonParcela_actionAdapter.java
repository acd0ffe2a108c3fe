/*
 * Swing action listener that forwards each action event to botonParcela_actionPerformed on its
 * InformeDialog, which hides the dialog and generates the parcel report.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.plugins.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InformeDialog_botonParcela_actionAdapter
    implements ActionListener {
  InformeDialog adaptee;

  InformeDialog_botonParcela_actionAdapter(InformeDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.botonParcela_actionPerformed(e);
  }
}
