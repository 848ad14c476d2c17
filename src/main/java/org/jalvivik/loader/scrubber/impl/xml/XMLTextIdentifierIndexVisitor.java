package org.jalvivik.loader.scrubber.impl.xml;

import java.util.HashSet;
import java.util.Set;

import org.jdom.Text;
import org.jalvivik.loader.scrubber.recorder.impl.Recorder;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;

/**
 * Collects every token of the visited text into one set that keeps growing across visits. For a
 * case-insensitive identifier the tokens are lowercased, as TextScrubber lowercases its lookups.
 */
public class XMLTextIdentifierIndexVisitor implements XMLTextVisitor {

  protected Set wordTokens = new HashSet();
  protected Recorder recorder;
  protected boolean caseSensitive;

  XMLTextIdentifierIndexVisitor(Recorder recorder, boolean caseSensitive) {
      this.recorder = recorder;
      this.caseSensitive = caseSensitive;
  }

  public void visit(Text xmlText)  
  throws RecorderException {
      String textBlock = xmlText.getText().trim();
      if ( textBlock != null && textBlock.length() > 0) {
          // Consecutive separators give empty tokens, which are added and recorded too.
          String[] textTokens = textBlock.split("\\s|-");
          for (int i = 0; i < textTokens.length; i++) {
              wordTokens.add( caseSensitive ? textTokens[i] : textTokens[i].toLowerCase());
              recorder.record("FetchWordTokensVisitor", textTokens[i]);
          }
       }
  }

  public Object getResult() {
      // Returns the live set, not a copy.
      return wordTokens;
  }
}
