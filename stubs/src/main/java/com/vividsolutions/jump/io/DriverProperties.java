// Stand-in for JUMP's com.vividsolutions.jump.io.DriverProperties (customised JUMP 1.x, not served by any
// registry): reader/writer settings, e.g. "File" naming the .shp file.
package com.vividsolutions.jump.io;

import java.util.Properties;

public class DriverProperties extends Properties {

    public DriverProperties() {
    }

    public DriverProperties set(String key, String value) {
        setProperty(key, value);
        return this;
    }
}
