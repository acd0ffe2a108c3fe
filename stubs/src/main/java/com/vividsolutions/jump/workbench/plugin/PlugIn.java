// Stand-in for JUMP's com.vividsolutions.jump.workbench.plugin.PlugIn (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.plugin;

public interface PlugIn {

    void initialize(PlugInContext context) throws Exception;

    boolean execute(PlugInContext context) throws Exception;

    String getName();
}
