/*
 * Callback that XMLTextTraversal hands each text or CDATA node to; getResult returns what the
 * visitor gathered.
 */
package org.jalvivik.loader.scrubber.impl.xml;

import org.jdom.Text;
import org.jalvivik.loader.scrubber.impl.ScrubbingException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;

public interface XMLTextVisitor {
    void visit( Text xmlText) 
    throws ScrubbingException, RecorderException;
    Object getResult();
}
