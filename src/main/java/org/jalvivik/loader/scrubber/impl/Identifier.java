/*
 * Mutable bean describing one identifier rule: the set of words to find, the value that replaces
 * them, a label, a location string and a case-sensitivity flag; it only stores these values and
 * holds no matching logic.
 */
package org.jalvivik.loader.scrubber.impl;

import java.util.Set;

public class Identifier {

  private String identifierLocation;

  private String label;

  //value that replaces the matched words
  private String replaceWith;

  //set of words to look for
  private java.util.Set wordIndex;

  //default to false
  private boolean isCaseSensitive = false;

  public String getIdentifierLocation() {
    return identifierLocation;
  }

  public void setIdentifierLocation(String identifierLocation) {
    this.identifierLocation = identifierLocation;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getReplaceWith() {
    return replaceWith;
  }

  public void setReplaceWith(String replaceWith) {
    this.replaceWith = replaceWith;
  }

  /**
   * Returns the field itself, which stays null until setWordIndex is called; the Set is untyped,
   * so its element types are not checked.
   */
  public Set getWordIndex() {
    return wordIndex;
  }

  public void setWordIndex(Set wordIndex) {
    this.wordIndex = wordIndex;
  }

  public boolean isCaseSensitive() {
    return isCaseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    isCaseSensitive = caseSensitive;
  }
}
