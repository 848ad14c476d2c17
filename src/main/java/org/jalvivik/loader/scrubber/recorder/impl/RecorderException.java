/*
 * Checked exception for one match that fails to record; the file and JDBC recorders pass the I/O
 * or SQL error as its cause.
 */
package org.jalvivik.loader.scrubber.recorder.impl;

public class RecorderException extends Exception 
{

	public RecorderException() 
	{
		super();
	}

	public RecorderException (String failureMessage) {
		super(failureMessage);
	}

	public RecorderException (String failureMessage,Exception rootException) {
		super (failureMessage,rootException);
	}
	
}
