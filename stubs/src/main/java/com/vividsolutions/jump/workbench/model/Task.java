// Stand-in for JUMP's com.vividsolutions.jump.workbench.model.Task (customised JUMP 1.x, not served by any
// registry). The project only names it as a PlugInContext parameter, always passing null.
package com.vividsolutions.jump.workbench.model;

/**
 * Empty in this stub, unlike JUMP's Task, which holds a name and a LayerManager.
 */
public class Task {
}
