/*
 * Checked exception for building, starting or stopping a recorder, such as an unsupported
 * implementation, missing recorder configuration, or a failed init or shutdown.
 */
package org.jalvivik.loader.scrubber.recorder.impl;

public class RecorderLifeCycleException extends Exception 
{

	public RecorderLifeCycleException() 
	{
		super();
	}

	public RecorderLifeCycleException (String failureMessage) {
		super(failureMessage);
	}

	public RecorderLifeCycleException (String failureMessage,Exception rootException) {
		super (failureMessage,rootException);
	}
	
}
