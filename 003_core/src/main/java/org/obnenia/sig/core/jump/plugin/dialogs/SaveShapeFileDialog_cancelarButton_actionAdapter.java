/*
 * Forwards each action event, as received, to cancelarButton_actionPerformed on the
 * SaveShapeFileDialog held in adaptee.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveShapeFileDialog_cancelarButton_actionAdapter implements ActionListener {
    SaveShapeFileDialog adaptee;

    SaveShapeFileDialog_cancelarButton_actionAdapter(SaveShapeFileDialog adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * Does no work of its own, so all behaviour lives in the dialog method.
     */
    public void actionPerformed(ActionEvent e) {
        adaptee.cancelarButton_actionPerformed(e);
    }

}
