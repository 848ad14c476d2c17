/*
 * Command-line entry point for a batch run. main checks the argument count and that the input path
 * and configuration file exist. It then parses the configuration, builds a BatchProcessor through
 * BatchBuilder, collects XML files under the input path recursively and scrubs them. A failed
 * check logs a fatal message and returns without an exception, while later failures are logged and
 * rethrown.
 */
package org.jalvivik.loader.scrubber.impl.batch;

import java.io.File;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jalvivik.loader.scrubber.tools.JDOMTools;

/**
 * Batch processing executable.  Checkout the showUsage() method. 
 */
public class DefaultBatchRunner {
	public static String DEFAULT_CONFIGURATION_SCHEMA = "ScrubberConfiguration.xsd";
	public static String DEFAULT_CONFIGURATION_FILE = "ScrubberConfiguration.xml";
	
	protected static Logger log = Logger.getLogger(DefaultBatchRunner.class);
	
	public static void main(String[] args) throws Exception{
		// One or two arguments are accepted; zero, or three or more, only print usage.
		if( args.length == 0 || args.length > 2 ){
			showUsage();
		}else{
			File inputDirectoryPath = new File(args[0]);
			// With a single argument, the configuration falls back to ScrubberConfiguration.xml
			// resolved against the working directory.
			File configurationFile = new File( (args.length == 1) ? DEFAULT_CONFIGURATION_FILE : args[1] ); 
			if( !inputDirectoryPath.exists() ){
				log.fatal("ABORTING: Input Diretory path "  + inputDirectoryPath.getAbsolutePath() + " does not exist" );
			}else if(!configurationFile.exists() ){
				log.fatal("ABORTING: Configuration File "  + configurationFile.getAbsolutePath() + " does not exist" );
			}else{
				try{
					Document configuration = buildDoc(configurationFile);	
					BatchProcessor batchProcessor = BatchBuilder.makeBatch(configuration);
					// Only files whose names end in xml or XML are collected, from the input path
					// and every readable subdirectory.
					File[] inputFiles = batchProcessor.fetchInputFiles(
							inputDirectoryPath,
							new BatchInputFilters.XMLInputFileFilter(),
							new BatchInputFilters.DefaultInputDirectoryFilter() );
					// Scrub the input files	
					batchProcessor.scrubInputFiles(inputFiles);
				}catch(Exception e){
					log.fatal("Failed to build Configuration:" + e.getMessage() );
					log.debug(e);
					// Rethrowing after logging makes main end with the exception rather than
					// returning normally.
					throw e;
				}
			}
		}		
	}
	
	/**
	 * If the default schema exists, the config file is validated,
	 * otherwise only parsing is verified.
	 * @param configurationFile
	 * @return jdomDoc 
	 */
	protected static Document buildDoc(File configurationFile) throws JDOMException, Exception{
		JDOMTools jdom = new JDOMTools();
		// The schema is looked up by a relative name, so whether validation happens depends on the
		// working directory.
		File configSchema = new File( DEFAULT_CONFIGURATION_SCHEMA );
		if( configSchema.exists() ){
			log.debug("Validating Configuration with Schema:" + configSchema.getAbsolutePath()   );
			jdom.buildDoc(configurationFile, configSchema);
		}else{
			log.warn("Configuration schema was unavailable, configuration was not validated.");
			jdom.buildDoc(configurationFile);
		}			
		return jdom.getDocument();
	}
	
	public static void showUsage(){
		System.out.println("Options:" );
		System.out.println("inputDirectoryPath");
		System.out.println("inputDirectoryPath configFile.xml");
		System.out.println("");
		System.out.println("Example:");
		System.out.println("c:\\private\\files\\2006" );
		System.out.println("c:\\private\\files\\2006 ScrubberConfiguration.xml" );
	}
	
	
}
