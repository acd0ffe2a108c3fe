// Stand-in for JUMP's com.vividsolutions.jump.workbench.plugin.MultiEnableCheck (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.plugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class MultiEnableCheck implements EnableCheck {

    private List checks = new ArrayList();

    public MultiEnableCheck() {
    }

    public MultiEnableCheck add(EnableCheck check) {
        checks.add(check);
        return this;
    }

    /** The message of the first check that fails, or null. */
    public String check(JComponent component) {
        for (Iterator i = checks.iterator(); i.hasNext();) {
            EnableCheck check = (EnableCheck) i.next();
            String message = check == null ? null : check.check(component);
            if (message != null) {
                return message;
            }
        }
        return null;
    }
}
