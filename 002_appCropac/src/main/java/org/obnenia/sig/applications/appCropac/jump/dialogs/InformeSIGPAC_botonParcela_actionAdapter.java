/*
 * Forwards each received action event, unchanged, to botonParcela_actionPerformed on the dialog
 * given at construction.
 */
package org.obnenia.sig.applications.appCropac.jump.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InformeSIGPAC_botonParcela_actionAdapter implements ActionListener
{
    InformeSIGPACDialog adaptee;

    InformeSIGPAC_botonParcela_actionAdapter(InformeSIGPACDialog adaptee)
    {
        // A null dialog is accepted here and fails only once an event arrives.
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.botonParcela_actionPerformed(e);
    }
}
