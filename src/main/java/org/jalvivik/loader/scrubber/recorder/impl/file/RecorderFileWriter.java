package org.jalvivik.loader.scrubber.recorder.impl.file;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jalvivik.loader.scrubber.recorder.impl.Recorder;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderLifeCycleException;

/**
 * The file writer recorder is used to produce a 
 * text file of the values matched in the data input file.  
 * The name of the text file to be written in defined in 
 * the recorder configuration parameter of OUTPUT_FILE
 * 
 *  A timestamp of the format "yyyy-MM-dd#hh.mm.ssa" is written
 *  when the recorder is initialized and when it is shut down.
 */

public class RecorderFileWriter extends Recorder {
	/**
	 * A relative name, so the file is created in the working directory.
	 */
	public static String DEFAULT_OUTPUT_FILE= "Recorder.log";
	private String outputFile;
	private BufferedWriter fileWriter;
	
	
	/**
	 * Creates a new recorder that will write to the default output file
	 * 
	 * @see RecorderFileWriter#DEFAULT_OUTPUT_FILE  
	 */
	public RecorderFileWriter() 
	{
		outputFile = DEFAULT_OUTPUT_FILE;
	}

	
	/**
	 * Creates a new recorder that will write to the given output file
	 * 
	 * @param outputFile - the file to write
	 */
	public RecorderFileWriter(String outputFile) 
	{
		// A null name, as from a missing OUTPUT_FILE parameter, falls back to the default.
		this.outputFile = (outputFile == null) ? DEFAULT_OUTPUT_FILE : outputFile;
	}
	
	/** 
     * Called before the recorder is used
     * This should only be called once
     * 
     * @throws RecorderLifeCycleException 
     */
	public void init() throws RecorderLifeCycleException
	{
		try
		{
			// FileWriter truncates an existing file, so each init starts a new log. handle and
			// shutdown need init first, since the writer is null until then.
			fileWriter = new BufferedWriter (new FileWriter(outputFile));
			fileWriter.write("Identifier Recorder initialized, " + getTimeStamp());
		}
		catch (Exception e)
		{
			throw new RecorderLifeCycleException("Cannot INIT Identifier Recorder",e);
		}
	}

	public void handle(String matchedText, String designator) throws RecorderException 
	{
		try
		{
			// Each record starts on a new line. The header and shutdown texts get no line break of
			// their own, so the shutdown text lands on the line of the last record.
			fileWriter.newLine();
			// A line reads separator, matched text, separator, designator.
			fileWriter.write(DEFAULT_SEPERATOR + matchedText);
			fileWriter.write(DEFAULT_SEPERATOR + designator);

		}
		catch (IOException e)
		{	
			String error =  "Failed to record scrubber matches!";
					error += "Label:" + matchedText;
					error += "Text"   + designator;
					
			throw new RecorderException(error,e);
		}		
	}

	/** 
     * Called when the recorder usage has completed.
     * After shutdown is called, the recorder can no longer be used.
     * 
     * @throws RecorderLifeCycleException 
     */
	public void shutdown() throws RecorderLifeCycleException 
	{
		try
		{
			fileWriter.write("Identifier Recorder shutdown, " + getTimeStamp());
			// close flushes the buffer; records are only certain to reach the file once shutdown
			// has run.
			fileWriter.close();
		}
		catch (Exception e)
		{
			throw new RecorderLifeCycleException ("Failed to close filewriter",e);
		}
	}
	
	
	/**
	 * Returns a timestamp String of the format yyyy-MM-dd#hh.mm.ssa
	 * @return String - a timestamp String
	 * 
	 * @see SimpleDateFormat 
	 */
	private String getTimeStamp ()
	{
		// hh is the 12-hour clock and a is the AM/PM marker; the default locale and time zone
		// apply.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd#hh.mm.ssa");
		return format.format(new java.util.Date());
	}	
}
