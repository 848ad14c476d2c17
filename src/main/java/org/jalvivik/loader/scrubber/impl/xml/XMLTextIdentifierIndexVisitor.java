package org.jalvivik.loader.scrubber.impl.xml;

import java.util.HashSet;
import java.util.Set;

import org.jdom.Text;
import org.jalvivik.loader.scrubber.recorder.impl.Recorder;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;

/**
 * Collects every token of the visited text into one set that keeps growing across visits and
 * across identifiers.
 */
public class XMLTextIdentifierIndexVisitor implements XMLTextVisitor {

  protected Set wordTokens = new HashSet();
  protected Recorder recorder;

  XMLTextIdentifierIndexVisitor(Recorder recorder) {
      this.recorder = recorder;
  }

  public void visit(Text xmlText)  
  throws RecorderException {
      String textBlock = xmlText.getText().trim();
      if ( textBlock != null && textBlock.length() > 0) {
          // Consecutive separators give empty tokens, which are added and recorded too.
          String[] textTokens = textBlock.split("\\s|-");
          for (int i = 0; i < textTokens.length; i++) {
              wordTokens.add( textTokens[i]);
              recorder.record("FetchWordTokensVisitor", textTokens[i]);
          }
       }
  }

  public Object getResult() {
      // Returns the live set, not a copy.
      return wordTokens;
  }
}
