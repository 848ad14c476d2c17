package org.jalvivik.loader.scrubber.impl.batch;

/**
 * Indicates that an exception occurred with the batch processing
 * initialization.
 *
 */
public class BatchInitializationException extends Exception {

	public BatchInitializationException(){
		super();
	}
	
	public BatchInitializationException(String msg){		
		super(msg);	
	}
	
	/**
	 * Keeps the nested exception as the cause so its stack trace is preserved.
	 */
	public BatchInitializationException(String msg, Exception nested){		
		super(msg, nested);
	}
}
