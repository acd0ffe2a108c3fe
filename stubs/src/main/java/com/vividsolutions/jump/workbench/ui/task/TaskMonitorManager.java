// Stand-in for JUMP's com.vividsolutions.jump.workbench.ui.task.TaskMonitorManager (customised JUMP 1.x, not served
// by any registry): runs a ThreadedPlugIn in a background thread, reporting progress in the status line.
package com.vividsolutions.jump.workbench.ui.task;

import org.apache.log4j.Logger;

import com.vividsolutions.jump.task.TaskMonitor;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.plugin.ThreadedPlugIn;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;

/**
 * Runs the plugin on a new thread and reports progress only as status-line text, where JUMP opens
 * a modal progress dialog with a cancel button. Cancellation requests are ignored here.
 */
public class TaskMonitorManager {

    private static final Logger LOGGER = Logger.getLogger(TaskMonitorManager.class);

    public TaskMonitorManager() {
    }

    public void execute(final ThreadedPlugIn plugIn, final PlugInContext context) {
        final WorkbenchFrame frame = context.getWorkbenchFrame();
        final TaskMonitor monitor = new TaskMonitor() {
            public void allowCancellationRequests() {
            }

            public void report(String description) {
                frame.setStatusMessage(description);
            }

            public void report(int itemsDone, int totalItems, String itemDescription) {
                frame.setStatusMessage(itemsDone + " / " + totalItems + " " + itemDescription);
            }
        };
        Thread thread = new Thread(plugIn.getName()) {
            public void run() {
                try {
                    plugIn.run(monitor, context);
                    frame.setStatusMessage("");
                } catch (Throwable t) {
                    LOGGER.error(plugIn.getName(), t);
                    frame.warnUser(plugIn.getName() + ": " + t.getMessage());
                } finally {
                    if (context.getWorkbenchContext().getLayerViewPanel() != null) {
                        context.getWorkbenchContext().getLayerViewPanel().repaint();
                    }
                }
            }
        };
        thread.start();
    }
}
