/*
 * Forwards each action event from the print dialog's print button to the dialog's
 * printButton_actionPerformed handler, keeping the listener outside the dialog class.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintDialog_printButton_actionAdapter implements ActionListener {
    PrintDialog adaptee;

    PrintDialog_printButton_actionAdapter(PrintDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.printButton_actionPerformed(e);
    }


}
