/*
 * Forwards the close button's action events to the owning dialog's handler method.
 */
package org.obnenia.sig.core.jump.tools.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FeatureInfoDialog_cerrarButton_actionAdapter implements ActionListener {
    /**
     * Receives every forwarded event and is set once by the constructor.
     */
    FeatureInfoDialog adaptee;

    FeatureInfoDialog_cerrarButton_actionAdapter(FeatureInfoDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.cerrarButton_actionPerformed(e);
    }
}
