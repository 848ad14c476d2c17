package org.jalvivik.loader.scrubber.recorder.impl.jdbc;

import org.jalvivik.loader.scrubber.recorder.impl.Recorder;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderLifeCycleException;

/**
 * Built for the JDBC implementation name. DRIVER and JDBC_URL come straight from the configuration
 * parameters and are null when absent.
 */
public class RecorderJDBC extends Recorder 
{
	private String driver;
	private String jdbcURL;	
	
	public RecorderJDBC (String driver, String jdbcURL)
	{
		this.driver  = driver;
		this.jdbcURL = jdbcURL;
	}
	
	public void init() throws RecorderLifeCycleException 
	{
		throw new RecorderLifeCycleException ("No Implementation");	
	}

	public void shutdown() throws RecorderLifeCycleException 
	{
		throw new RecorderLifeCycleException ("No Implementation");
	}

	public void handle(String matchedText, String designator)
	throws RecorderException 
	{	
		throw new RecorderException ("No Implementation");	
	}
}
