/*
 * Distinct checked IOException subtype, catchable apart from other I/O failures, with an optional
 * message.
 */
package org.obnenia.sig.core.util;

import java.io.IOException;

public class NoDataAvailableException extends IOException {

	public NoDataAvailableException(String message) {
		super(message);
	}

	public NoDataAvailableException() {
		super();
	}
	
	

}
