// Stand-in for JUMP's com.vividsolutions.jump.workbench.plugin.EnableCheck (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.plugin;

import javax.swing.JComponent;

/** Returns null when the component may be enabled, else the reason why not. */
public interface EnableCheck {

    String check(JComponent component);
}
