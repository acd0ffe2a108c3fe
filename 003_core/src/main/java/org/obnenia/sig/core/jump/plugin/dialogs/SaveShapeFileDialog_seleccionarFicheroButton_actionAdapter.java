/*
 * Sends each action event to seleccionarFicheroButton_actionPerformed on the stored
 * SaveShapeFileDialog, so the dialog handles the event itself.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveShapeFileDialog_seleccionarFicheroButton_actionAdapter implements ActionListener {
    SaveShapeFileDialog adaptee;

    SaveShapeFileDialog_seleccionarFicheroButton_actionAdapter(SaveShapeFileDialog adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * A null adaptee here raises NullPointerException when the event arrives.
     */
    public void actionPerformed(ActionEvent e) {
        adaptee.seleccionarFicheroButton_actionPerformed(e);
    }
}
