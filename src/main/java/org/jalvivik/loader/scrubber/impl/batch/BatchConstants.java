package org.jalvivik.loader.scrubber.impl.batch;

/**
 * Defines commonly used strings in the processing of the batches.
 * These values define things such as directory names.
 * @see BatchProcessor
 */
public class BatchConstants {
	/**
	 * Directory names created directly under the batch directory by BatchProcessor.
	 */
	public static String DIR_SUCCESS = "success";
	public static String DIR_ERROR = "error";	
	public static String DIR_RESOURCES = "resources";
	
	/**
	 * Indicates after how many files processed 
	 * to update the UI.   
	 */
	public static int SHOW_STATUS_FREQUENCY = 10;
}
