/*
 * Forwards the OK button's action events to the configure-layers dialog's package-private handler,
 * which hides that dialog.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import java.awt.event.ActionEvent;

class ConfigureLayersDialog_cerrarButton_actionAdapter implements java.awt.event.ActionListener {
  ConfigureLayersDialog adaptee;

  ConfigureLayersDialog_cerrarButton_actionAdapter(ConfigureLayersDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cerrarButton_actionPerformed(e);
  }
}
