// Stand-in for JUMP's com.vividsolutions.jump.io.IllegalParametersException (customised JUMP 1.x, not
// served by any registry): missing or wrong DriverProperties.
package com.vividsolutions.jump.io;

public class IllegalParametersException extends Exception {

    public IllegalParametersException(String message) {
        super(message);
    }
}
