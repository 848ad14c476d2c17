/*
 * Contract for a text scrubber, with init and shutdown life-cycle calls that may fail in the
 * scrubber or in its recorder. Text or a File is scrubbed into a returned String, either through
 * the overloads that take no rules or with identifiers and regular expressions passed in on each
 * call.
 */
package org.jalvivik.loader.scrubber.impl;

import java.io.File;
import java.io.IOException;

import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderLifeCycleException;

public interface Scrubber {
  public static String SCRUBBER_VERSION_LABEL="Scrubber, 1.1 production date Feb, 2006";

  public void init() throws ScrubberLifeCycleException, RecorderLifeCycleException;
  public String scrub(String text) throws ScrubbingException, RecorderException;
  public String scrub(String text, Identifier[] identifiers, RegexDefinition[] regularExpressions)
    throws ScrubbingException, RecorderException;
  /**
   * The File variants differ from the String ones by also declaring IOException.
   */
  public String scrub(File file) throws IOException, ScrubbingException, RecorderException;
  public String scrub(File file, Identifier[] identifiers, RegexDefinition[] regularExpressions)
    throws IOException, ScrubbingException, RecorderException;

  public void shutdown() throws ScrubberLifeCycleException, RecorderLifeCycleException;
}
