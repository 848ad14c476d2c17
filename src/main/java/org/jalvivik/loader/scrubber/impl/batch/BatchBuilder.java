/*
 * Turns a parsed configuration document into a ready BatchProcessor. makeBatch gets the Scrubber
 * from ScrubberBuilder, builds a BatchSignature, and passes both to the BatchProcessor
 * constructor, which creates the batch directory and copies every resource file the signature
 * recorded. makeBatchSignature reads two XPath node sets in turn, saved identifiers first and then
 * regular expressions, and adds each referenced file to the signature, which hashes it on arrival.
 */
package org.jalvivik.loader.scrubber.impl.batch;

import java.io.File;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jalvivik.loader.scrubber.impl.ConfigurationXPATH;
import org.jalvivik.loader.scrubber.impl.Scrubber;
import org.jalvivik.loader.scrubber.impl.ScrubberBuilder;
import org.jalvivik.loader.scrubber.impl.ScrubberLifeCycleException;
import org.jalvivik.loader.scrubber.tools.JDOMTools;

public class BatchBuilder {
	
	private static Logger log = Logger.getLogger(BatchBuilder.class);
	
	public static BatchProcessor makeBatch(Document configXML) throws BatchInitializationException, ScrubberLifeCycleException{
		// Create scrubber and batch signature
		Scrubber scrubber = ScrubberBuilder.makeScrubber(configXML);
		// The signature must exist before the processor is built, since its header names the batch
		// directory and its file list drives the resource copy.
		BatchSignature batchSignature = makeBatchSignature(configXML);		
		return new BatchProcessor(batchSignature, scrubber);
	}
	
	public static BatchSignature makeBatchSignature(Document configXML) throws BatchInitializationException{
		log.info("Creating batch configuration...");
		JDOMTools jdom = new JDOMTools(configXML);
		BatchSignature signature = new BatchSignature();
		try{
			
			// Fetch information for saved identifiers
			if( !jdom.isNodeNull(ConfigurationXPATH.XPATH_SAVED_IDENTIFIERS)){
				Iterator sources = jdom.getNodes(ConfigurationXPATH.XPATH_SAVED_IDENTIFIERS).iterator();
				while(sources.hasNext()){
					Element element = (Element) sources.next();
					String label = jdom.getElementValue(element,"Label");
					String fileLoc = jdom.getElementValue(element,"FileLocation");
					signature.addResourceSignature(label, new File(fileLoc) );
				}
			}
			
			// Fetch information for regular expressions
			if( !jdom.isNodeNull(ConfigurationXPATH.XPATH_REGULAR_EXPRESSIONS)){
				Iterator sources = jdom.getNodes(ConfigurationXPATH.XPATH_REGULAR_EXPRESSIONS).iterator();
				int i = 0;
				while(sources.hasNext()){
					Element element = (Element) sources.next();
					// Regex entries carry no label, so each is named by position: the first
					// becomes REGEX_0, the third REGEX_2.
					String label = "REGEX_" + i;
					String fileLoc = jdom.getElementValue(element,"FileLocation");
					signature.addResourceSignature(label, new File(fileLoc) );
					i++;
				}
			}
		}catch(Exception e){
			// Any failure here, such as an unreadable file during hashing, surfaces as one
			// BatchInitializationException with the cause attached.
			throw new BatchInitializationException("Could not build batch configuration",e);
		}
		log.info("Done creating batch configuration...");
		return signature;
	}
	
}
