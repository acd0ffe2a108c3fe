// Stand-in for JUMP's com.vividsolutions.jump.task.TaskMonitor (customised JUMP 1.x, not served by any
// registry).
package com.vividsolutions.jump.task;

public interface TaskMonitor {

    void report(String description);

    void report(int itemsDone, int totalItems, String itemDescription);

    void allowCancellationRequests();
}
