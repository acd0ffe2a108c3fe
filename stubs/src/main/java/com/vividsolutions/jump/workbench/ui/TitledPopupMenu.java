// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.TitledPopupMenu (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.ui;

import javax.swing.JPopupMenu;

public class TitledPopupMenu extends JPopupMenu {

    public TitledPopupMenu() {
    }
}
