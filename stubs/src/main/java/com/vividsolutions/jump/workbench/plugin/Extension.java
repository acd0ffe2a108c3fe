// Stand-in for JUMP's com.vividsolutions.jump.workbench.plugin.Extension (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.workbench.plugin;

public abstract class Extension implements Configuration {

    public Extension() {
    }
}
