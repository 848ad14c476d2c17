package org.jalvivik.loader.scrubber.impl;

/**
 * Checked exception for failures while building a scrubber, used by ScrubberBuilder to wrap
 * underlying causes.
 */
public class ScrubberLifeCycleException extends Exception {

	public ScrubberLifeCycleException() {
		super();
	}
	public ScrubberLifeCycleException(String msg){
		super(msg);
	}
	public ScrubberLifeCycleException(String msg, Exception nested) {
		super(msg, nested);
	}
}
