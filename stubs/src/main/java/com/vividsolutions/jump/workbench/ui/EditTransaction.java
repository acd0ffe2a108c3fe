// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.EditTransaction (customised JUMP 1.x, not served by any
// registry). Only the blackboard key the project reads.
package com.vividsolutions.jump.workbench.ui;

public class EditTransaction {

    /** Blackboard key: true when invalid edits are to be rolled back. */
    public static final String ROLLING_BACK_INVALID_EDITS_KEY = EditTransaction.class.getName()
            + " - ROLLING_BACK_INVALID_EDITS";

    private EditTransaction() {
    }
}
