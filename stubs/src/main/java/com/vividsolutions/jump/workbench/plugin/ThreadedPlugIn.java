// Stand-in for JUMP's com.vividsolutions.jump.workbench.plugin.ThreadedPlugIn (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.plugin;

import com.vividsolutions.jump.task.TaskMonitor;

public interface ThreadedPlugIn extends PlugIn {

    void run(TaskMonitor monitor, PlugInContext context) throws Exception;
}
