/*
 * Scrubs plain text, or a file read into text, by first replacing whole words found in an
 * identifier's word index with that identifier's replacement, then applying each regular
 * expression in turn to the result. The identifiers and expressions used are those in the
 * ScrubberConfig followed by any the caller passes, so the config must be set before any scrub
 * call. The Recorder gets an entry for each matching token and for each expression that matched;
 * init and shutdown only pass through to it.
 */
package org.jalvivik.loader.scrubber.impl.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jalvivik.loader.scrubber.impl.Identifier;
import org.jalvivik.loader.scrubber.impl.RegexDefinition;
import org.jalvivik.loader.scrubber.impl.Scrubber;
import org.jalvivik.loader.scrubber.impl.ScrubberConfig;
import org.jalvivik.loader.scrubber.impl.ScrubberLifeCycleException;
import org.jalvivik.loader.scrubber.impl.ScrubbingException;
import org.jalvivik.loader.scrubber.recorder.impl.Recorder;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderLifeCycleException;

/**
 * Implementation of text scrubber.
 */
public class TextScrubber implements Scrubber {

    protected static Logger log = Logger.getLogger(TextScrubber.class);
    private Recorder recorder; 
    private ScrubberConfig scrubberConfig;

    public TextScrubber(Recorder recorder, ScrubberConfig sc) {
        this.recorder = recorder;
        scrubberConfig = sc;
    }

    public void init() 
        throws ScrubberLifeCycleException, RecorderLifeCycleException 
    {
        log.debug("Initializing Text Scrubber...");
        recorder.init(); 
        log.debug("Done initializing Text Scrubber.");
    }

    public void shutdown() 
        throws ScrubberLifeCycleException, RecorderLifeCycleException
    {
        log.debug("Shutting down text Scrubber...");
        recorder.shutdown(); 
        log.debug("Done shutting down text Scrubber.");
    }

    public String scrub(File unscrubbed) 
        throws IOException, ScrubbingException, RecorderException 
    {
        return scrub(unscrubbed, null, null);
    }
    public String scrub(File unscrubbed, Identifier[] identifiers, RegexDefinition[] regularExpressions) 
        throws IOException, ScrubbingException, RecorderException  
    {
        log.debug("Scrubbing File:" + unscrubbed.getAbsolutePath());
        StringBuffer fileContent = new StringBuffer();
        // FileReader decodes with the platform default charset. readLine drops each line's own
        // terminator, and the loop appends the platform separator instead, so "a\r\nb" read where
        // the separator is \n becomes "a\nb\n", with a final separator even when the file had
        // none.
        try (BufferedReader reader = new BufferedReader(new FileReader(unscrubbed))) {
            while ( reader.ready() ) {
                // Each line keeps a line break, so words at the ends of lines stay apart.
                fileContent.append(reader.readLine()).append(System.getProperty("line.separator"));
            }
        }
        return scrub(fileContent.toString(), identifiers, regularExpressions);
    }

    public String scrub(String unscrubbed) 
        throws ScrubbingException, RecorderException {
        return scrub(unscrubbed, null, null);
    }
    public String scrub(String unscrubbed, Identifier[] identifiers, RegexDefinition[] regularExpressions) 
        throws ScrubbingException, RecorderException 
    { 
        log.debug("Scrubbing Text:" + unscrubbed);
        String scrubbed = unscrubbed;
        // Identifiers run first, so each regular expression is applied to text whose identifier
        // words are already replaced and can match that replacement text itself.
        scrubbed = scrubIdentifiers(  scrubbed, getAllIdentifiers(identifiers) );
        scrubbed = scrubRegularExpressions( scrubbed, getAllRegularExpressions(regularExpressions) );
        return scrubbed;

    }

    protected String scrubIdentifiers( String  textBlock, Identifier[] identifiers ) 
        throws ScrubbingException, RecorderException 
    {
        log.debug("Scrubbing identifiers...");
        if (identifiers == null || identifiers.length == 0) {
            return textBlock;
        }
        String scrubbed = textBlock;
        // Splitting on a single whitespace character or hyphen gives an empty token between two
        // adjacent separators, e.g. "a  b" gives "a", "", "b", and those are skipped below. Tokens
        // come from the text as passed in, while replacements build up in scrubbed.
        String[] textTokens = scrubbed.split("\\s|-");
        //scrub the text piece meal
        for (int x = 0; x < textTokens.length; x++) {
            if (textTokens[x].length() > 0) {
                // Every identifier is tried for every token, so a repeated token, or one in
                // several word indexes, is recorded each time it matches, even after an earlier
                // replaceAll has already removed all its occurrences.
                for (int j = 0; j < identifiers.length; j++) {
                    // Only the lookup is lowercased for a case-insensitive identifier; the
                    // replacement still matches the token's own spelling, so "Smith" and "SMITH"
                    // are each replaced when their own token is reached.
                    String textToken = identifiers[j].isCaseSensitive() ? textTokens[x] : textTokens[x].toLowerCase();
                    // A hit records the original token under the identifier's label and then
                    // replaces it throughout the text; getReplaceWith() is read as a replaceAll
                    // replacement, so a $ or backslash in it has special meaning.
                    if (identifiers[j].getWordIndex().contains( textToken )) {
                        recorder.record( identifiers[j].getLabel(), textTokens[x]);
                        // Only whole words are replaced, wherever they stand: the token may not
                        // touch anything but a separator or an end of the text, so "cat" leaves
                        // "concat" untouched, and the separators around it are kept.
                        String findAndReplace  = "(?<![^\\s-])" + Pattern.quote(textTokens[x]) + "(?![^\\s-])";
                        // the token is literal text, not a regular expression
                        scrubbed =  scrubbed.replaceAll( findAndReplace, identifiers[j].getReplaceWith() );
                    }
                }
            }
        }
        log.debug("Done scrubbing identifiers");
        return  scrubbed;
    }

    protected String scrubRegularExpressions( String  textBlock, RegexDefinition[] regularExpressions ) 
        throws ScrubbingException, RecorderException 
    {
        if (regularExpressions == null || regularExpressions.length == 0) {
            return textBlock;
        }
        log.debug("Scrubbing Regular Expressions...");
        String scrubbed = textBlock;
        // Expressions apply in array order, each to the previous one's output, so configured
        // expressions run before the caller's.
        for (int x = 0; x < regularExpressions.length; x++) {
            RegexDefinition definition = regularExpressions[ x];
            if (log.isDebugEnabled()) {
                log.debug("Replacing Regex:" + definition.getRegexName() + ":" +  definition.getPattern().pattern() + " with " + definition.getReplaceWith());
            }
            Matcher  matcher = definition.getPattern().matcher( scrubbed );
            // Only the first match is found here, and the Recorder gets the Matcher positioned on
            // it, while the replacement then covers every match. An expression with no match is
            // neither recorded nor applied.
            boolean foundMatch = matcher.find();
            if ( foundMatch) {
                recorder.record("REGEX:" + definition.getRegexName(), matcher );
                scrubbed = scrubbed.replaceAll( definition.getPattern().pattern(), definition.getReplaceWith());

            }
        }
        log.debug("Done scrubbing Regular Expressions.");
        return scrubbed;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }

    public ScrubberConfig getScrubberConfig() {
        return scrubberConfig;
    }

    public void setScrubberConfig(ScrubberConfig scrubberConfig) {
        this.scrubberConfig = scrubberConfig;
    }

    /**
     * When the caller passes none, the configured array itself is returned; otherwise a new array
     * holds the configured identifiers first, e.g. 2 configured and 1 passed give length 3 with
     * the passed one at index 2.
     */
    public Identifier[] getAllIdentifiers(Identifier[] identifiers) {
        Identifier[] savedIdentifiers = scrubberConfig.getIdentifiers();
        Identifier[] allIdentifiers = null;
        if ( identifiers == null || identifiers.length == 0) {
            allIdentifiers = savedIdentifiers;
        } else {
            allIdentifiers = new Identifier[ savedIdentifiers.length + identifiers.length];
            System.arraycopy(savedIdentifiers, 0, allIdentifiers, 0, savedIdentifiers.length);
            System.arraycopy(identifiers, 0, allIdentifiers, savedIdentifiers.length, identifiers.length);
        }
        return allIdentifiers;
    }

    /**
     * Merges the same way as getAllIdentifiers, configured expressions first.
     */
    public RegexDefinition[] getAllRegularExpressions(RegexDefinition[] regularExpressions) 
    {
        RegexDefinition[] savedRegexDefinitions = scrubberConfig.getRegularExpressions();
        RegexDefinition[] allRegexDefinitions = null;
        if ( regularExpressions == null || regularExpressions.length == 0) {
            allRegexDefinitions = savedRegexDefinitions;
        } else {
            allRegexDefinitions = new RegexDefinition[ savedRegexDefinitions.length + regularExpressions.length];
            System.arraycopy(savedRegexDefinitions, 0, allRegexDefinitions, 0, savedRegexDefinitions.length);
            System.arraycopy(regularExpressions, 0, allRegexDefinitions, savedRegexDefinitions.length, regularExpressions.length);
        }
        return allRegexDefinitions;
    }
}
