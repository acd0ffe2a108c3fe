package org.obnenia.sig.core.io.coverage;

public class TfwNoAvailableException extends Exception {
	
	/**
	 * Constructor con el que se trata de ubicar un archivo tfw
	 * en donde no se encuentra uno
	 */
	public TfwNoAvailableException() {

	}
	
	/**
	 * Constructor con el que se trata de ubicar un archivo tfw
	 * y no se encuentra
	 */
	public TfwNoAvailableException(String cause) {
		super(cause);
	}

}
