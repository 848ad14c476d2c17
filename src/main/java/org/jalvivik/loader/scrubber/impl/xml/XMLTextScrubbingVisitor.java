/*
 * Visitor for the scrubbing walk: it replaces each non-blank text node's content with the
 * scrubber's output for its trimmed text, passing the identifiers and expressions it was built
 * with, and counts every node it is given.
 */
package org.jalvivik.loader.scrubber.impl.xml;

import org.apache.log4j.Logger;
import org.jdom.Text;
import org.jalvivik.loader.scrubber.impl.Identifier;
import org.jalvivik.loader.scrubber.impl.RegexDefinition;
import org.jalvivik.loader.scrubber.impl.Scrubber;
import org.jalvivik.loader.scrubber.impl.ScrubbingException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;

public class XMLTextScrubbingVisitor implements XMLTextVisitor {
    private static Logger log = Logger.getLogger(XMLTextScrubbingVisitor.class);
    private int numTextNodesVisited = 0;
    private Scrubber scrubber;
    private Identifier[] identifiers;
    private RegexDefinition[] regexDefinitions;

    /**
     * Arrays not given stay null and are passed to the scrubber as null.
     */
    public XMLTextScrubbingVisitor(Scrubber scrubber) {
        this.scrubber = scrubber; 
    }

    public XMLTextScrubbingVisitor(Scrubber scrubber, Identifier[] identifiers) {
        this.scrubber = scrubber; 
        this.identifiers = identifiers;
    }
    public XMLTextScrubbingVisitor(Scrubber scrubber, RegexDefinition[] regexDefinitions) {
        this.scrubber = scrubber; 
        this.regexDefinitions = regexDefinitions;
    }
    public XMLTextScrubbingVisitor(Scrubber scrubber, Identifier[] identifiers, RegexDefinition[] regexDefinitions) {
        this.scrubber = scrubber; 
        this.identifiers = identifiers;
        this.regexDefinitions = regexDefinitions;
    }


    public void visit(Text xmlText)  
    throws ScrubbingException, RecorderException {
        // Leading and trailing whitespace is dropped from every scrubbed node, e.g. " Smith " is
        // stored as the scrubbed form of "Smith"; blank nodes are left as they are.
        String textBlock = xmlText.getText().trim();
        if ( textBlock != null && textBlock.length() > 0) {
            xmlText.setText( scrubber.scrub( textBlock, identifiers, regexDefinitions));
        }
        numTextNodesVisited++; 
    }
    /**
     * The count includes blank nodes, which were not scrubbed.
     */
    public Object getResult() {
        return new Integer(numTextNodesVisited);
    }
}
