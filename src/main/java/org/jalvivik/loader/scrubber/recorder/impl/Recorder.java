package org.jalvivik.loader.scrubber.recorder.impl;

import java.util.regex.Matcher;

/**
 * Base class for recorders.
 * A recorder does not perform an actual scrub. Instead, it only reports
 * the Data Identifiers (ssns, url, etc) matched in the target data.
 */
public abstract class Recorder 
{
	/**
	 * Public and not final, so it can be reassigned at run time, which changes every recorder's
	 * output. The Matcher form of record puts it before each match, and the file recorder puts it
	 * before each field.
	 */
	public static String DEFAULT_SEPERATOR = "    ";
	/**
	 * Recording is on by default; RecorderBuilder overwrites it with the EnableRecording value.
	 */
	protected boolean isRecording = true;
	


    /**
     * Sets the 'record' flag.
     * If this flag is set to TRUE, then any recording activites 
     * will result in data being written to the target output
     * as determined by the specific implementation of this class.
     * @param record - value indicating whether to turn the recording
     * function ON or OFF.
     */
	public void setRecording(boolean record)
	{
		isRecording = record;
	}
	
    /**
     * Returns the status of the 'record' flag.
     * If this flag is set to TRUE, then any recording activites 
     * will result in data being written to the target output
     * as determined by the specific implementation of this class.
     */
	public boolean isRecording()
	{
		return isRecording;
	}
	
    /** 
     * Called before the recorder is used
     * This should only be called once
     */
	public abstract void init() throws RecorderLifeCycleException;


    /** 
     * Called when the recorder usage has completed.
     * After shutdown is called, the recorder can no longer be used.
     */
	public abstract void shutdown() throws RecorderLifeCycleException;
	
	
	/**
     * Public method called to inform the Recorder to record the 
     * matched text as determined by the regular expression pattern used
     * against the scrubee string.
     * A unique designator string can be passed as well to indicate the
     * section of the scrubber file that performed the match.
     * 
     * @param designator - a designator string 
     * @param matchedText - the matched text to be recorded
     */
	public void record(String designator, String matchedText) throws RecorderException 
	{
		// When recording is off, handle is never reached, so subclasses need no check of their
		// own.
		if (isRecording()) 
		{
			handle (matchedText, designator);
		}
	}
	
	/**
	 * Public method called to inform the Recorder to record the 
	 * matched text as determined by the regular expression pattern. 
	 * A unique designator string can be passed as well to indicate the
	 * section of the scrubber file that performed the match.
	 * 
	 * @param designator - a designator string 
	 * @param m - the matcher positioned on the first match
	 */
	public void record(String designator, Matcher m) throws RecorderException 
	{
		if (isRecording()) 
		{
			StringBuffer matchedText = new StringBuffer();
			boolean foundMatch = true;
			// The matcher must already hold a match. group() is read before any find, so a matcher
			// that has not matched throws IllegalStateException.
			while (foundMatch) 
			{
				// For matches "123" and "456" the result is "    123    456": the separator
				// precedes every match, the first one included.
				matchedText.append(DEFAULT_SEPERATOR+m.group());
				// find() searches on from the end of the previous match, so matches never overlap,
				// and steps past an empty match instead of finding it again.
				foundMatch = m.find();
			}
			
			record (designator, matchedText.toString());
		}
	}
	
	
    /**
     * This is the actual implementing method that must 
     * be developed by implementing recorders. Once the input data has
     * been determined to produce a match as determined per the parent
     * 'record' method, a recorder implementing this method will process 
     * the matched data in accordance to the recorder's designated 
     * implementation.
     * 
     * @param matchedText - the text matched.
     * @param designator - the recording label for this matched text.
     */
	protected abstract void handle(String matchedText, String designator) throws RecorderException;
}
