/*
 * Scrubs XML given as text, a file or a parsed JDOM Document; text and files are parsed into a
 * Document, which is then changed in place and returned serialized. First each identifying
 * region's XPath is walked and the words of its text are collected into that identifier's word
 * index. Then every region to scrub is walked, and each text or CDATA node is replaced by the
 * TextScrubber's output for it. The word indexes are stored on the identifiers held by the
 * XMLInputConfig, so each scrub call overwrites them with the words of the latest document.
 */
package org.jalvivik.loader.scrubber.impl.xml;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jalvivik.loader.scrubber.impl.Identifier;
import org.jalvivik.loader.scrubber.impl.RegexDefinition;
import org.jalvivik.loader.scrubber.impl.Scrubber;
import org.jalvivik.loader.scrubber.impl.ScrubberLifeCycleException;
import org.jalvivik.loader.scrubber.impl.ScrubbingException;
import org.jalvivik.loader.scrubber.impl.text.TextScrubber;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderLifeCycleException;

public class XMLTextScrubber implements Scrubber {
    /**
     * Class name of the Xerces SAX parser that SAXBuilder loads by name, so Xerces has to be on
     * the classpath.
     */
    private String PARSER = "org.apache.xerces.parsers.SAXParser";
    /**
     * Xerces property giving the schema for documents without a namespace, and the feature that
     * checks the input against it; set only when validation is enabled.
     */
    private String SCHEMA_VALIDATION_PROPERTY = 
        "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
    private String SCHEMA_VALIDATION_FEATURE = "http://apache.org/xml/features/validation/schema";
    private static Logger log = Logger.getLogger(XMLTextScrubber.class);
    private TextScrubber textScrubber;
    private XMLInputConfig xmlInputConfig;

    public XMLTextScrubber(TextScrubber textScrubber, XMLInputConfig config) {
        setTextScrubber(textScrubber);
        setXmlInputConfig(config);
    }

    public void init() 
        throws ScrubberLifeCycleException, RecorderLifeCycleException 
    {
        log.debug("Initializing XML Text Scrubber...");
        // init and shutdown pass straight through to the text scrubber, which passes them on to
        // its Recorder.
        textScrubber.init(); 
        log.debug("Done initializing XML Text Scrubber...");
    }

    public void shutdown() 
        throws ScrubberLifeCycleException, RecorderLifeCycleException
    {
        log.debug("Shutting down XML Text Scrubber...");
        textScrubber.shutdown(); 
        log.debug("Done shutting down XML Text Scrubber...");
    }

    /**
     * A parser that keeps external entities out of the parsed input and, when validation is
     * enabled, checks the input against the schema, whose location is read relative to the
     * working directory, not to the input.
     */
    private SAXBuilder makeBuilder() {
        // The second argument switches on the parser's validation when the config asks for it.
        SAXBuilder builder = new SAXBuilder(PARSER, getXmlInputConfig().isValidationEnabled());
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        if (getXmlInputConfig().isValidationEnabled()) {
            // Besides the validation flag given to the constructor, Xerces schema checking is
            // switched on with this feature.
            builder.setFeature(SCHEMA_VALIDATION_FEATURE, true);
            builder.setProperty(SCHEMA_VALIDATION_PROPERTY,
                    new File(getXmlInputConfig().getValidationSchemaLocation()).toURI().toString());
        }
        return builder;
    }

    public String scrub(String xml) throws ScrubbingException, RecorderException {
        return scrub(xml, null, null);
    }
    /**
     * Any parse failure, including a bad schema location, is wrapped in a ScrubbingException; its
     * message leaves out the unscrubbed input text.
     */
    public String scrub(String xml, Identifier[] identifiers, RegexDefinition[] regularExpressions) 
        throws ScrubbingException, RecorderException
    {
        log.debug("Scrubbing Text:" + xml);
        Document inputXMLDocument = null;
        try {
            // A new builder is made for each call, so a change to the config's validation settings
            // applies from the next scrub.
            SAXBuilder builder = makeBuilder();
            // parse the text itself rather than treating it as a system id
            inputXMLDocument = builder.build(new StringReader(xml));
        } catch (Exception e) {
            throw new ScrubbingException("Failed to read XML input text", e);
        }
        return scrub( inputXMLDocument, identifiers, regularExpressions);

    }
    public String scrub(File inputXML) 
        throws ScrubbingException, RecorderException, IOException {
        return scrub(inputXML, null, null);
    }
    public String scrub(File inputXML, Identifier[] identifiers, RegexDefinition[] regularExpressions) 
        throws ScrubbingException, RecorderException, IOException
    {
        log.debug("Scrubbing File:" + inputXML.getAbsolutePath());
        Document inputXMLDocument = null;
        try {
            SAXBuilder builder = makeBuilder();
            inputXMLDocument = builder.build(inputXML);
        } catch (JDOMException e) {
            // A malformed document gets this message; any other failure, such as an unreadable
            // file, goes to the next branch, so read errors are wrapped rather than thrown as
            // IOException.
            throw new ScrubbingException("Could not build XML from input file:" +  
                    inputXML.getAbsolutePath(), e);
        } catch (Exception e) {
            throw new ScrubbingException("Failed to read XML input file:" +  
                    inputXML.getAbsolutePath(), e);
        }
        return scrub( inputXMLDocument, identifiers, regularExpressions);
    }

    public String scrub(Document inputJDOM) 
        throws ScrubbingException, RecorderException {
        return scrub(inputJDOM, null, null);
    }
    public String scrub(Document inputJDOM, Identifier[] identifiers, RegexDefinition[] regularExpressions) 
        throws ScrubbingException, RecorderException   {
        log.debug("Scrubbing XML InputXML");
        // Word indexes are built before the scrubbing walk, since the text scrubber looks
        // identifier words up in them.
        visitIdentifyingRegions(inputJDOM);
        visitScrubbingRegions(inputJDOM, identifiers, regularExpressions);
        // Output uses XMLOutputter's default format, and text nodes in scrubbed regions have lost
        // their leading and trailing whitespace.
        return new XMLOutputter().outputString(inputJDOM);
    }
    private void visitIdentifyingRegions (Document inputXML) 
        throws ScrubbingException, RecorderException
    {
        log.debug("Locating identifiers from user specified XPATH targets within the XML INPUT");
        Identifier[] localIdentifiers = xmlInputConfig.getIdentifyingRegions();
        if (localIdentifiers != null && localIdentifiers.length  > 0 ) {
            XMLTextTraversal traversal = new XMLTextTraversal();
            for (int i = 0; i < localIdentifiers.length; i++) {
                // Each identifier gets its own word set, kept as its case sensitivity needs.
                XMLTextVisitor fetchWords = new XMLTextIdentifierIndexVisitor( textScrubber.getRecorder(),
                        localIdentifiers[i].isCaseSensitive());
                String xpath = localIdentifiers[i].getIdentifierLocation();
                // Collects the tokens of every text and CDATA node below each node the XPath
                // selects, e.g. a location matching <name>John Smith</name> for a case-insensitive
                // identifier gives the index {"john", "smith"}, so "John" is later replaced
                // wherever it stands in a scrubbed region.
                traversal.traverse(inputXML, xpath, fetchWords);
                // The new set replaces any index left from an earlier document.
                localIdentifiers[i].setWordIndex((Set) fetchWords.getResult() );
            }
        }
    }
    private void visitScrubbingRegions(Document inputXML, Identifier[] identifiers, 
            RegexDefinition[] regularExpressions) 
        throws ScrubbingException, RecorderException
    {
        // The identifying regions and the caller's identifiers and expressions are added to the
        // text scrubber's configured ones.
        Identifier[] regions = xmlInputConfig.getIdentifyingRegions();
        // A null caller array means only the regions are used, and with no regions the caller's
        // array is used as is; otherwise regions come first, e.g. one region and two caller
        // identifiers give three, with the region at index 0.
        if (identifiers == null) { identifiers = regions;}
        else if (regions != null) {
            List all = new ArrayList(Arrays.asList(regions));
            all.addAll(Arrays.asList(identifiers));
            identifiers = (Identifier[]) all.toArray(new Identifier[0]);
        }
        log.debug("Recrursively traversing XML Text nodes from the user-defined XPATHS and asserting identifiers and regular expressions");
        XMLTextTraversal traversal = new XMLTextTraversal();
        // One visitor serves all regions, so a text node under two selected regions is scrubbed
        // twice, the second time on text that is already scrubbed.
        XMLTextVisitor scrubbingVisitor = new XMLTextScrubbingVisitor(textScrubber, identifiers, regularExpressions);
        //now do the deep recursive traversal (all children)
        JDOMXPath[] regionsToScrub = xmlInputConfig.getRegionsToScrub(); 
        for (int i = 0; i < regionsToScrub.length; i++) {
            JDOMXPath target = regionsToScrub[i];
            // Each region is handed to the traversal as its toString() text, which the traversal
            // compiles again into an XPath.
            traversal.traverse(inputXML, target.toString(), scrubbingVisitor);
        }
    }

    public XMLInputConfig getXmlInputConfig() {
        return xmlInputConfig;
    }
    public void setXmlInputConfig(XMLInputConfig xmlInputConfig) {
        this.xmlInputConfig = xmlInputConfig;
    }
    public TextScrubber getTextScrubber() {
        return textScrubber;
    }
    public void setTextScrubber(TextScrubber textScrubber) {
        this.textScrubber = textScrubber;
    }
}
