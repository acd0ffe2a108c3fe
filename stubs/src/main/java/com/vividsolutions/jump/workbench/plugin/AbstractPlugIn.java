// Stand-in for JUMP's com.vividsolutions.jump.workbench.plugin.AbstractPlugIn (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.plugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.ui.task.TaskMonitorManager;

public abstract class AbstractPlugIn implements PlugIn {

    public AbstractPlugIn() {
    }

    public void initialize(PlugInContext context) throws Exception {
    }

    public boolean execute(PlugInContext context) throws Exception {
        return false;
    }

    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The plug-in changed nothing that could be undone (the stand-in keeps no marker). */
    protected void reportNothingToUndoYet(PlugInContext context) {
    }

    /**
     * What a tool bar button does: if the enable check passes, execute the plug-in with a fresh context and, for a
     * ThreadedPlugIn whose execute returned true, run it in the background; problems go to the status line.
     */
    public static ActionListener toActionListener(final PlugIn plugIn, final EnableCheck check,
            final WorkbenchContext context, final TaskMonitorManager taskMonitorManager) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    String message = null;
                    if (check != null) {
                        Object source = e.getSource();
                        message = check.check(source instanceof JComponent ? (JComponent) source : null);
                    }
                    if (message != null) {
                        context.getWorkbench().getFrame().warnUser(message);
                        return;
                    }
                    PlugInContext plugInContext = context.createPlugInContext();
                    boolean executed = plugIn.execute(plugInContext);
                    if (executed && plugIn instanceof ThreadedPlugIn) {
                        TaskMonitorManager manager = taskMonitorManager != null ? taskMonitorManager
                                : new TaskMonitorManager();
                        manager.execute((ThreadedPlugIn) plugIn, plugInContext);
                    }
                } catch (Throwable t) {
                    Logger.getLogger(AbstractPlugIn.class).error(plugIn.getName(), t);
                    context.getWorkbench().getFrame().warnUser(plugIn.getName() + ": " + t);
                }
            }
        };
    }
}
