/*
 * Hands every action event it gets straight to guardarButton_actionPerformed on the
 * SaveShapeFileDialog set by its constructor.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveShapeFileDialog_guardarButton_actionAdapter implements ActionListener {
    SaveShapeFileDialog adaptee;

    SaveShapeFileDialog_guardarButton_actionAdapter(SaveShapeFileDialog adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * The event object is passed on unchanged.
     */
    public void actionPerformed(ActionEvent e) {
        adaptee.guardarButton_actionPerformed(e);
    }

}
