package org.jalvivik.loader.scrubber.recorder.impl;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jaxen.JaxenException;
import org.jdom.Document;
import org.jdom.Element;
import org.jalvivik.loader.scrubber.impl.ConfigurationXPATH;
import org.jalvivik.loader.scrubber.recorder.impl.file.RecorderFileWriter;
import org.jalvivik.loader.scrubber.recorder.impl.jdbc.RecorderJDBC;
import org.jalvivik.loader.scrubber.recorder.impl.log4j.RecorderLog4J;
import org.jalvivik.loader.scrubber.tools.JDOMTools;

/**
 * Static factory that turns the recorder section of a configuration document into a
 * RecorderConfig, and that into a Recorder.
 */
public class RecorderBuilder 
{
	/**
	 * Implementation values are compared with equals, so they must match these names exactly, case
	 * included.
	 */
	public static String  IMPL_DEFAULT 				= "DEFAULT";
	public static String  IMPL_LOG4J 				= "LOG4J";
	public static String  IMPL_FILE_WRITER 			= "FILE_WRITER";
	public static String  IMPL_JDBC					= "JDBC";
	private static Logger log = Logger.getLogger(RecorderBuilder.class);
	
	
	/**
	 * Factory method for building recorder objects.
	 * 
	 * @param configXML - the configuration document.
	 * @return Recorder the new Recorder that has been created.
	 * @throws RecorderLifeCycleException If the configuration is invalid.
	 */
	public static Recorder makeRecorder(Document configXML) throws RecorderLifeCycleException
	{
		// init is not called here; callers must call init before the first record and shutdown
		// after the last.
		return makeRecorder (makeConfiguration(configXML));
	}
	
	
	
    /**
     * This method populates a RecorderConfig object with the values read from
     * the provided XML document.
     * 
     * @param configXML The initialization xml document for the recorder.
     * @return RecorderConfig The configuration object describing the recorder.
     * @throws RecorderLifeCycleException 
     * @see Recorder
     * @see RecorderConfig
     */
	public static RecorderConfig makeConfiguration(Document configXML) throws RecorderLifeCycleException
	{
    	log.info("Building Recorder Config...");
		JDOMTools jdom = new JDOMTools(configXML);
	    RecorderConfig config = new RecorderConfig();
	    
	    try 
	    {
	    	// Only the recorder node is checked. A missing Implementation or EnableRecording child
	    	// makes getElementValue throw NullPointerException.
	    	if (jdom.isNodeNull(ConfigurationXPATH.XPATH_RECORDER))
	    		throw new RecorderLifeCycleException ("No recorder was defined in the provided configuration");
	    	
	    	String implXpath 		= ConfigurationXPATH.XPATH_RECORDER + "/Implementation";	    	
	    	String paramsXpath 		= ConfigurationXPATH.XPATH_RECORDER + "/ConfigParam";
	    	String enabledXpath 	= ConfigurationXPATH.XPATH_RECORDER + "/EnableRecording";	 
	    	
	    	String impl = jdom.getElementValue(implXpath);
	    	// Any text other than "true", in any case, disables recording, and surrounding
	    	// whitespace disables it too.
	    	boolean isEnabled = jdom.getElementValue(enabledXpath).equalsIgnoreCase("true");
		    Properties params = new Properties();
		    
			if (!jdom.isNodeNull(paramsXpath)) {
				log.info("Loading Recorder Initialization Params");
				List l = jdom.getNodes(paramsXpath);
				Iterator i = l.iterator();
				while(i.hasNext())
				{
					Element e = (Element) i.next();
					// A later ConfigParam with the same key replaces an earlier one. A missing key
					// or value attribute makes put throw NullPointerException, since Properties
					// rejects nulls.
					params.put(e.getAttributeValue("key"),e.getAttributeValue("value"));
				}
			}			
			
			config.setImplementation(impl);
			config.setEnabled(isEnabled);
			config.setParams(params);
		} 
	    catch (JaxenException e) 
	    {
	    	// Only XPath errors are wrapped here; runtime failures pass through unwrapped.
	    	throw new RecorderLifeCycleException("Invalid Recorder Configuration", e);
	    }
		log.info("Done Building Recorder Config.");
		return config;
	}
	
	
	/**
	 * Using the provided configuration, this method will create a suitable
	 * Recorder based on the defined 'Implementation' value.
	 * 
	 * @param config - the recorder configuration object 
	 * @return a Recorder object for the designated implementation
	 * @throws RecorderLifeCycleException If the implementation is not supported.
	 * @see RecorderConfig
	 */
	public static Recorder makeRecorder(RecorderConfig config) throws RecorderLifeCycleException
	{
		Recorder recorder = null;		
		String implementation = config.getImplementation();
		Properties params = config.getParams();
		
		log.debug ("Creating recorder: " + config.getImplementation());
		
		// DEFAULT and FILE_WRITER build the same recorder. An absent OUTPUT_FILE falls back to the
		// file writer's default name.
		if (implementation.equals(IMPL_DEFAULT) || implementation.equals(IMPL_FILE_WRITER))
		{
			String outputFile = (String)params.get ("OUTPUT_FILE");
			recorder = new RecorderFileWriter(outputFile);
		} 
		else if (implementation.equals(IMPL_JDBC))
		{
			String driver  = (String)params.get ("DRIVER");
			String jdbcURL = (String)params.get ("JDBC_URL");
			recorder = new RecorderJDBC (driver,jdbcURL);
		} 
		else if (implementation.equals(IMPL_LOG4J))
		{
			recorder = new RecorderLog4J();
		} 
		else
		{
			throw new RecorderLifeCycleException("Recorder implementation:" + implementation + " is not supported");
		}		
		

		// Applied after construction, replacing the recorder's default of true.
		recorder.setRecording(config.isEnabled());
		
		return recorder;
		
	}
	
}
