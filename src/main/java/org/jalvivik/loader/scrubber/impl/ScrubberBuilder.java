/*
 * Turns a parsed JDOM configuration document into a ready scrubber. makeScrubber reads the
 * implementation name and dispatches to makeTextScrubber or makeXMLTextScrubber. The XML variant
 * builds the text scrubber first and then wraps it with an XMLInputConfig. makeScrubberConfig
 * loads saved identifier word lists and regular expression files from disk through
 * readFromUserFile, while makeXMLInputConfig reads validation settings, identifying regions and
 * XPath regions to scrub. Each config reader wraps the document in its own JDOMTools helper, keeps
 * no state between calls apart from the logger, and rethrows failures as
 * ScrubberLifeCycleException.
 */
package org.jalvivik.loader.scrubber.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jaxen.JaxenException;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;
import org.jdom.Element;
import org.jalvivik.loader.scrubber.impl.text.TextScrubber;
import org.jalvivik.loader.scrubber.impl.xml.XMLInputConfig;
import org.jalvivik.loader.scrubber.impl.xml.XMLTextScrubber;
import org.jalvivik.loader.scrubber.recorder.impl.Recorder;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderBuilder;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderLifeCycleException;
import org.jalvivik.loader.scrubber.tools.JDOMTools;

public class ScrubberBuilder {

	/**
	 * Implementation names are matched case-sensitively against the configured value, and both
	 * DEFAULT and XML_TEXT select the XML text scrubber.
	 */
	public static final String IMPL_DEFAULT = "DEFAULT";
	public static final String IMPL_XML_TEXT = "XML_TEXT";
	public static final String IMPL_TEXT = "TEXT";

	private static Logger log = Logger.getLogger(ScrubberBuilder.class);

	public static Scrubber makeScrubber(Document configXML)
			throws ScrubberLifeCycleException {
		JDOMTools jdom = new JDOMTools(configXML);
		Scrubber scrubber = null;
		try {
			// Any exception raised here, including one from either builder, is wrapped in a single
			// "Failed to create scrubber" error that keeps the original as its cause.
			String impl = jdom
					.getElementValue(ConfigurationXPATH.XPATH_SCRUBBER_IMPLEMENTATION);
			// The comparison is exact, so "text" or "xml_text" match nothing. An unrecognized name
			// leaves scrubber null, and that null is returned without any error.
			if (impl.equals(IMPL_DEFAULT) || impl.equals(IMPL_XML_TEXT)) {
				scrubber = makeXMLTextScrubber(configXML);
			} else if (impl.equals(IMPL_TEXT)) {
				scrubber = makeTextScrubber(configXML);
			}
		} catch (Exception e) {
			throw new ScrubberLifeCycleException("Failed to create scrubber", e);
		}

		return scrubber;
	}

	public static TextScrubber makeTextScrubber(Document configuration)
			throws ScrubberLifeCycleException, RecorderLifeCycleException {
		log.debug("Creating Text Scrubber");
		// The recorder is built before the scrubber config, so a recorder failure surfaces as
		// RecorderLifeCycleException before any identifier files are read.
		Recorder recorder = RecorderBuilder.makeRecorder(configuration);
		ScrubberConfig scrubberConfig = makeScrubberConfig(configuration);
		return new TextScrubber(recorder, scrubberConfig);
	}

	public static XMLTextScrubber makeXMLTextScrubber(Document configuration)
			throws ScrubberLifeCycleException, RecorderLifeCycleException {
		log.debug("Creating XMLText Scrubber");
		// The XML scrubber wraps a complete TextScrubber built from the same document. If building
		// that text scrubber fails, the XML input settings are never read.
		TextScrubber textScrubber = makeTextScrubber(configuration);
		XMLInputConfig inputConfig = makeXMLInputConfig(configuration);
		return new XMLTextScrubber(textScrubber, inputConfig);
	}

	protected static ScrubberConfig makeScrubberConfig(Document configXML)
			throws ScrubberLifeCycleException {
		log.info("Building Known Identifiers Config...");
		JDOMTools jdom = new JDOMTools(configXML);
		ScrubberConfig config = new ScrubberConfig();

		try {

			// See if there's a text tree
			if (jdom
					.isNodeNull(ConfigurationXPATH.XPATH_TEXT_PROCESSING_RULES)) {
				log
						.warn("No Known Identifiers were listed for the provided configuration");
			} else {

				Vector savedIdentifiers = new Vector();
				Vector regularExpressions = new Vector();

				String savedIdentifiersXPATH = ConfigurationXPATH.XPATH_TEXT_PROCESSING_RULES
						+ "/SavedIdentifiers";
				String regularExpressionsXPATH = ConfigurationXPATH.XPATH_TEXT_PROCESSING_RULES
						+ "/RegularExpressions";

				// Load the terms saved by the user (odd/unique terms)
				if (!jdom.isNodeNull(savedIdentifiersXPATH)) {
					log.info("Loading Saved Identifiers");
					List identifiersNodes = jdom
							.getNodes(savedIdentifiersXPATH);
					// Each SavedIdentifiers node yields one Identifier, and the lines of the
					// word-list file it names become that identifier's lookup set.
					for (Iterator nodes = identifiersNodes.iterator(); nodes
							.hasNext();) {
						Element ident = (Element) nodes.next();
						String fileLoc = jdom.getElementValue(ident,
								"FileLocation");
						String label = jdom.getElementValue(ident, "Label");
						String replaceWith = jdom.getElementValue(ident,
								"ReplaceWith");
						// Only the text "true", in any case, turns case sensitivity on; any other
						// value leaves it off.
						boolean caseSense = jdom.getElementValue(ident,
								"CaseSensitive").equalsIgnoreCase("true");
						Identifier it = new Identifier();
						it.setIdentifierLocation(fileLoc);
						it.setLabel(label);
						it.setReplaceWith(replaceWith);
						it.setCaseSensitive(caseSense);
						Iterator fileContent = readFromUserFile(fileLoc)
								.iterator();
						HashSet index = new HashSet();
						while (fileContent.hasNext()) {
							String hashIdx = (String) fileContent.next();
							// For case-insensitive identifiers the words are stored lowercased and
							// the HashSet drops duplicates. For example, the lines "Smith" and
							// "SMITH" collapse into the single entry "smith", giving a size of 1.
							if (!caseSense)
								hashIdx = hashIdx.toLowerCase();
							index.add(hashIdx);
						}
						log.info(label + " contained " + index.size()
								+ " identifiers from " + fileLoc
								+ " case sense=" + caseSense + " to be replaced with "
								+ replaceWith);
						it.setWordIndex(index);
						savedIdentifiers.add(it);
					}
				}

				if (!jdom.isNodeNull(regularExpressionsXPATH)) {
					log.info("Loading Regular Expressions");
					List identifiersNodes = jdom
							.getNodes(regularExpressionsXPATH);
					for (Iterator nodes = identifiersNodes.iterator(); nodes
							.hasNext();) {
						Element ident = (Element) nodes.next();

						String fileLoc = jdom.getElementValue(ident,
								"FileLocation");
						String replaceWith = jdom.getElementValue(ident,
								"ReplaceWith");
						boolean printName = jdom.getElementValue(ident,
								"PrintRegexNameInResult").equalsIgnoreCase("true");

						// Each line of a regex file is either skipped, treated as a "//" comment,
						// or read as a name=pattern definition. Every definition from one file
						// shares that node's ReplaceWith and PrintRegexNameInResult settings.
						Iterator fileContent = readFromUserFile(fileLoc)
								.iterator();
						while (fileContent.hasNext()) {
							String userEntry = (String) fileContent.next();
							// Null lines and lines shorter than two characters, blank lines
							// included, are skipped silently.
							if (userEntry != null && userEntry.length() >= 2) {
								if (userEntry.substring(0, 2).equals("//")) {
									// comment
									log.debug("REGEX Comment:" + userEntry);
								} else {
									// The line is split at the first "=", so the pattern may
									// itself contain "=". For example, "SSN = a=b" gives the name
									// "SSN" and the pattern "a=b" after trimming.
									int split = userEntry.indexOf("=");
									if (split == -1) {
										String msg = "REGEX Invalid entry:" + userEntry
												+ " in " + fileLoc;
										log.warn(msg);
										// A line without "=" aborts the whole load, and the
										// IOException is wrapped below as a file loading failure.
										throw new IOException(msg);
									}
									String name = userEntry
											.substring(0, split).trim();
									String pattern = userEntry
											.substring(split + 1).trim();
									RegexDefinition regex = new RegexDefinition(
											name, pattern, replaceWith,
											printName);
									log.debug("REGEX added entry:" + name + "," + pattern);
									regularExpressions.add(regex);
								}
							}
						}

					}
				}

				// Both arrays are set once a text rules section exists, even if they have length
				// zero.
				config.setIdentifiers((Identifier[]) savedIdentifiers
						.toArray(new Identifier[0]));
				config
						.setRegularExpressions((RegexDefinition[]) regularExpressions
								.toArray(new RegexDefinition[0]));
			}
		} catch (JaxenException je) {
			// The catches run from specific to general, so XPath errors and file errors keep their
			// own messages ahead of the catch-all.
			throw new ScrubberLifeCycleException("Invalid Configuration", je);
		} catch (IOException ie) {
			throw new ScrubberLifeCycleException(
					"Failed to load user defined identifiers from file", ie);
		} catch (Exception e) {
			throw new ScrubberLifeCycleException(
					"Failed to load identifier configuration", e);
		}
		log.info("Done Building Known Identifiers Config.");
		return config;
	}

	/**
	 * Builds an <code>XMLInputConfig</code> static structure which holds the to
	 * be used XML input configuration of a scrubber instance
	 * 
	 * @param configXML
	 *            XML configuration for a scrubber instance
	 * @return <code> XMLInputConfig </code>
	 * @throws ScrubberLifeCycleException
	 *             if the <code>configXML</code> is invalid
	 */
	protected static XMLInputConfig makeXMLInputConfig(Document configXML)
			throws ScrubberLifeCycleException {
		log.info("Building XML Input Config...");
		JDOMTools jdom = new JDOMTools(configXML);
		XMLInputConfig config = new XMLInputConfig();
		try {

			// See if there's a XML tree
			if (jdom
					.isNodeNull(ConfigurationXPATH.XPATH_XML_TEXT_PROCESSING_RULES)) {
				// Unlike makeScrubberConfig, a missing XML rules section is an error here. This
				// exception is itself caught by the catch-all below and rewrapped as "Invalid
				// Configuration".
				throw new ScrubberLifeCycleException(
						"No XML input was defined in the provided configuration");
			}

			// Set validation instructions
			if (jdom
					.isNodeNull(ConfigurationXPATH.XPATH_XML_TEXT_PROCESSING_RULES
							+ "/Validation")) {
				// Validation doesn't exist, ignore validation
				log.warn("Input validation was not specified, disabling"
						+ " (IMPL_DEFAULT)");
				// Validation has three outcomes: no Validation element, a SchemaLocation present,
				// or Validation without a SchemaLocation. Only the middle case can enable
				// validation, and the other two clear both fields.
				config.setValidationEnabled(false);
				config.setValidationSchemaLocation(null);
			} else if (!jdom
					.isNodeNull(ConfigurationXPATH.XPATH_XML_TEXT_PROCESSING_RULES
							+ "/Validation/SchemaLocation")) {
				// Validation/EnableValidation: "true" enables, anything else
				// disables
				String enableValidation = jdom
						.getElementValue(ConfigurationXPATH.XPATH_XML_TEXT_PROCESSING_RULES
								+ "/Validation/EnableValidation");
				// Validation/SchemaLocation: schema location
				String schemaLocation = jdom.getElementValue(
						ConfigurationXPATH.XPATH_XML_TEXT_PROCESSING_RULES
								+ "/Validation/SchemaLocation");

				// A missing EnableValidation value counts as false, so a schema location alone is
				// stored while validation stays off.
				config
						.setValidationEnabled((enableValidation == null) ? false
								: enableValidation.equalsIgnoreCase("true"));
				config.setValidationSchemaLocation(schemaLocation);
				log.info("Input Validation Enabled, using schema location:"
						+ config.getValidationSchemaLocation());
			} else {
				// Validation exists, but no schema location is set (ignore
				// validation)
				log
						.warn("No schema location was specified, disabled input validation.");
				config.setValidationEnabled(false);
				config.setValidationSchemaLocation(null);
			}

			// Prepare known identifiers for the component records (these are
			// typically guarantors, patients, employees, etc)
			String regionsContainingIdentifiersXPATH = ConfigurationXPATH.XPATH_XML_TEXT_PROCESSING_RULES
					+ "/IdentifyingRegions/Region";
			// Path to the regions to scrub in an XML source file
			String regionsToScrubXPATH = ConfigurationXPATH.XPATH_XML_TEXT_PROCESSING_RULES
					+ "/RegionsToScrub/Region";

			// Identifying regions become Identifier objects whose location is an XPath string
			// rather than a file path, and no word index is filled in here.
			if (!jdom.isNodeNull(regionsContainingIdentifiersXPATH)) {
				log.info("Preparing INPUT paths containing identifiers...");
				Vector regionsContainIdents = new Vector();
				List identifiersNodes = jdom
						.getNodes(regionsContainingIdentifiersXPATH);
				for (Iterator nodes = identifiersNodes.iterator(); nodes
						.hasNext();) {
					Element ident = (Element) nodes.next();
					String label = jdom.getElementValue(ident, "Label");
					String expression = jdom.getElementValue(ident, "XPATH");
					String replaceWith = jdom
							.getElementValue(ident, "ReplaceWith");
					String caseSense = jdom.getElementValue(ident,
							"CaseSensitive");

					Identifier identifier = new Identifier();
					identifier.setLabel(label);
					identifier.setIdentifierLocation(expression);
					identifier.setReplaceWith(replaceWith);
					// As with saved identifiers, only "true" in any case enables case sensitivity.
					identifier.setCaseSensitive(caseSense
							.equalsIgnoreCase("true"));
					log.info("Loaded Identifier specified by:" + label + " " + expression);
					regionsContainIdents.add(identifier);
				}
				// The regions are set only when some exist; otherwise identifyingRegions is left
				// unset.
				config
						.setIdentifyingRegions((Identifier[]) regionsContainIdents
								.toArray(new Identifier[0]));
			} else {
				log
						.warn("No paths were defined where identifiers"
								+ " are located in the XML input files");
			}

			if (!jdom.isNodeNull(regionsToScrubXPATH)) {

				Vector regionsToScrub = new Vector();
				List identifiersNodes = jdom.getNodes(regionsToScrubXPATH);
				for (Iterator nodes = identifiersNodes.iterator(); nodes
						.hasNext();) {
					Element ident = (Element) nodes.next();
					// The label is used only for logging, and only the compiled XPath is kept.
					String name = jdom.getElementValue(ident, "Label");
					String expression = jdom.getElementValue(ident, "XPATH");

					log.info("Loaded scrubbing target specified by " + name + " " + expression);

					// Each expression is compiled here, so an invalid XPath fails configuration
					// with a JaxenException wrapped as "Invalid Configuration".
					regionsToScrub.add(new JDOMXPath(expression));
				}
				config.setRegionsToScrub((JDOMXPath[]) regionsToScrub
						.toArray(new JDOMXPath[0]));

			} else {
				log
						.warn("No scrubbing regions were defined, defaulting"
								+ " to ALL starting with ROOT");
				// When no regions are listed, the single XPath "/" selects the document root,
				// making the whole input the scrub target.
				JDOMXPath[] regionsToScrub = { new JDOMXPath("/") };
				config.setRegionsToScrub(regionsToScrub);
			}

		} catch (Exception e) {
			throw new ScrubberLifeCycleException("Invalid Configuration", e);
		}
		log.info("Done building XML Input Config...");
		return config;
	}

	/**
	 * Reads the file line by line into a Vector in file order, keeping duplicates and blank lines,
	 * and callers filter or deduplicate them. The reader is closed in finally even if reading
	 * fails. A missing file throws before the try, when nothing is open yet.
	 */
	private static Vector readFromUserFile(String sourceFile) throws IOException {
		log.info("Loading wordTokens from:" + sourceFile);
		Vector identifiers = new Vector();

		BufferedReader reader = new BufferedReader(new FileReader(new File(
				sourceFile)));
		try {
			while (reader.ready()) {
				identifiers.add(reader.readLine());
			}
		} finally {
			reader.close();
		}
		return identifiers;
	}

}
