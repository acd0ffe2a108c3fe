// Part of the stand-in for the customised JUMP 1.x workbench (not served by any registry): the undo/redo history of
// the UndoableCommands run on each LayerManager (JUMP keeps it in its UndoableEditReceiver).
package com.vividsolutions.jump.workbench.ui.plugin;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.model.UndoableCommand;

public class UndoHistory {

    private static final Map HISTORIES = new WeakHashMap();

    private LinkedList undoable = new LinkedList();
    private LinkedList redoable = new LinkedList();

    private UndoHistory() {
    }

    /** The history of the layer manager (an empty, unshared one for null). */
    public static synchronized UndoHistory of(LayerManager layerManager) {
        if (layerManager == null) {
            return new UndoHistory();
        }
        UndoHistory history = (UndoHistory) HISTORIES.get(layerManager);
        if (history == null) {
            history = new UndoHistory();
            HISTORIES.put(layerManager, history);
        }
        return history;
    }

    /** Records a command that has just been executed; the redo list is dropped. */
    public synchronized void executed(UndoableCommand command) {
        undoable.addLast(command);
        redoable.clear();
    }

    public synchronized boolean canUndo() {
        return !undoable.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !redoable.isEmpty();
    }

    public synchronized void undo() {
        if (canUndo()) {
            UndoableCommand command = (UndoableCommand) undoable.removeLast();
            command.unexecute();
            redoable.addLast(command);
        }
    }

    public synchronized void redo() {
        if (canRedo()) {
            UndoableCommand command = (UndoableCommand) redoable.removeLast();
            command.execute();
            undoable.addLast(command);
        }
    }
}
