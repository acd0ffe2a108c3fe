// Stand-in for JUMP's com.vividsolutions.jump.workbench.plugin.Configuration (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.plugin;

public interface Configuration {

    void configure(PlugInContext context) throws Exception;
}
