/*
 * Dialog that builds a popup menu with two application entries followed by an entry to return to
 * the main viewer, separated by menu separators. The menu is only constructed here: this class
 * attaches no listeners to the items and does not add the popup to a component. Errors during
 * construction are printed and leave the dialog partly built.
 */
package org.obnenia.sig.applications.CatalogoSIIA.jump.tools.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class CargarAplicacionesDialog extends JDialog {
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPopupMenu menuAplicaciones = new JPopupMenu();
    JMenuItem ganaderiaItem = new JMenuItem();
    JMenuItem pescaItem = new JMenuItem();
    JMenuItem volverItem = new JMenuItem();

    public CargarAplicacionesDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ownerless, untitled, non-modal variant.
     */
    public CargarAplicacionesDialog() {
        this(null, "", false);
    }

    private void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);

        ganaderiaItem.setText("Ganadería");
        pescaItem.setText("Pesca");
        volverItem.setText("Volver al Visor Corporativo");

        this.getContentPane().add(panel1);
        menuAplicaciones.addSeparator();
        menuAplicaciones.add(ganaderiaItem);
        menuAplicaciones.add(pescaItem);
        menuAplicaciones.addSeparator();
        menuAplicaciones.add(volverItem);
    }
}
