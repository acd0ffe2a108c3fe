/*
 * Forwards every state change of the print dialog's quality slider to the dialog's
 * jSliderCalidad_stateChanged handler, so the dialog itself need not implement ChangeListener.
 */
package org.obnenia.sig.core.jump.plugin.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PrintDialog_jSliderCalidad_changeAdapter implements ChangeListener {
    PrintDialog adaptee;

    PrintDialog_jSliderCalidad_changeAdapter(PrintDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void stateChanged(ChangeEvent e) {
        adaptee.jSliderCalidad_stateChanged(e);
    }
}
