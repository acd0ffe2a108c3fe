/*
 * A default table model whose cells always report as not editable, so any table shown with it is
 * read-only.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs;

import javax.swing.table.DefaultTableModel;

class InformacionRecintoTableModel extends DefaultTableModel{

  public InformacionRecintoTableModel() {
    super();
  }

  public boolean isCellEditable(int fila, int columna){
    return false;
  }

}
