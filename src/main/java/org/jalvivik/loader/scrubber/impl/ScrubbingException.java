package org.jalvivik.loader.scrubber.impl;

/**
 * Checked exception whose constructors pass an optional message and nested cause straight to
 * Exception.
 */
public class ScrubbingException extends Exception {

	public ScrubbingException() {
		super();
	}
	public ScrubbingException(String msg){
		super(msg);
	}
	public ScrubbingException(String msg, Exception nested) {
		super(msg, nested);
	}
}
