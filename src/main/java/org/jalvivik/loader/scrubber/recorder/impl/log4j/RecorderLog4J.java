package org.jalvivik.loader.scrubber.recorder.impl.log4j;

import org.apache.log4j.Logger;
import org.jalvivik.loader.scrubber.recorder.impl.Recorder;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;

/**
 * Identifier recorder that writes the recording label and the matched
 * text to a log4j Logger at debug level.
 */
public class RecorderLog4J extends Recorder 
{
	/**
	 * Matches are logged at debug and lifecycle messages at info, so debug must be enabled for
	 * this class for any match to appear.
	 */
	public static Logger log = Logger.getLogger (RecorderLog4J.class);
	
    public RecorderLog4J() 
    {
    }    
    
	/** 
     * Called before the recorder is used
     * This should only be called once
     */    
	public void init()
	{
		log.info ("Identifier Recorder initialized (Default logging module)");
	}

	/** 
     * Called when the recorder usage has completed.
     * After shutdown is called, the recorder can no longer be used.
     */
	public void shutdown()
	{
		log.info("Identifier Recorder shutdown (Default logging module)");
	}


	public void handle(String matchedText, String designator) throws RecorderException 
	{
		// The matched text comes first, then the designator, joined by a single space.
		log.debug(matchedText + " " + designator);
	}

}
