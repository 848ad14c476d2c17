/*
 * Bundles a named, compiled regular expression with its replacement text; when the print-name flag
 * is set, the replacement wraps the regex name so that name shows up in the scrubbed output.
 */
package org.jalvivik.loader.scrubber.impl;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexDefinition {

  private String regexName;
  private Pattern pattern;
  private String replaceWith;
  private boolean PrintRegexNameInResult;

  /**
   * The pattern string is compiled here, so a malformed expression throws PatternSyntaxException
   * and no instance is created.
   */
  public RegexDefinition(String regexName,
                         String pattern,
                         String replaceWith,
                         boolean printRegexNameInResult)
    throws PatternSyntaxException{

    setRegexName(regexName);
    setReplaceWith(replaceWith);
    setPattern(pattern);
    setPrintRegexNameInResult(printRegexNameInResult);

  }

  public String getRegexName() {
    return regexName;
  }

  public void setRegexName(String regexName) {
    this.regexName = regexName;
  }

  public Pattern getPattern() {
    return pattern;
  }

  public void setPattern(Pattern pattern) {
    this.pattern = pattern;
  }

  /**
   * Compiles with default flags, whereas the Pattern overload keeps whatever flags the caller
   * compiled with.
   */
  public void setPattern(String pattern) throws PatternSyntaxException {
    this.pattern = Pattern.compile(pattern);
  }

  //if PrintRegexNameInResult is true then we return the regex name in between
  //the replaceWith value
  public String getReplaceWith() {

    // For example, replaceWith "##" and regex name "SSN" give "##SSN##".
    if (isPrintRegexNameInResult()){
      return replaceWith + getRegexName() + replaceWith;
    }
    else {
      return replaceWith;
    }

  }

  public void setReplaceWith(String replaceWith) {
    this.replaceWith = replaceWith;
  }

  public boolean isPrintRegexNameInResult() {
    return PrintRegexNameInResult;
  }

  public void setPrintRegexNameInResult(boolean printRegexNameInResult) {
    PrintRegexNameInResult = printRegexNameInResult;
  }
}
