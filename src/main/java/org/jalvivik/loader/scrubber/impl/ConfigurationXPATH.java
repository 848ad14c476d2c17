/*
 * XPath expressions locating each section of a scrubber configuration XML document, all rooted at
 * /ScrubberConfiguration.
 */
package org.jalvivik.loader.scrubber.impl;

public class ConfigurationXPATH {

  public static String XPATH_SCRUBBER_IMPLEMENTATION="/ScrubberConfiguration/ScrubberImplementation";

  public static String XPATH_TEXT_PROCESSING_RULES="/ScrubberConfiguration/TextProcessingRules";

  /**
   * Built from the rules path, which must stay declared above it because static fields initialize
   * in textual order; here it yields /ScrubberConfiguration/TextProcessingRules/SavedIdentifiers.
   */
  public static String XPATH_SAVED_IDENTIFIERS=ConfigurationXPATH.XPATH_TEXT_PROCESSING_RULES +
    "/SavedIdentifiers";

  public static String XPATH_REGULAR_EXPRESSIONS = ConfigurationXPATH.XPATH_TEXT_PROCESSING_RULES +
    "/RegularExpressions";

  public static String XPATH_XML_TEXT_PROCESSING_RULES="/ScrubberConfiguration/XMLTextProcessingRules";

  public static String XPATH_RECORDER="/ScrubberConfiguration/Recorder";

}
