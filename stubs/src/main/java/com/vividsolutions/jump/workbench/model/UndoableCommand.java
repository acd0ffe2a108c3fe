// Stand-in for JUMP's com.vividsolutions.jump.workbench.model.UndoableCommand (customised JUMP 1.x, not
// served by any registry).
package com.vividsolutions.jump.workbench.model;

public abstract class UndoableCommand {

    /** The name is what JUMP shows in its undo menu; the stand-in has no such menu. */
    public UndoableCommand(String name) {
    }

    public abstract void execute();

    public abstract void unexecute();
}
