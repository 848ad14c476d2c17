/*
 * Walks a JDOM document, or the nodes an XPath selects in it, depth first in content order, and
 * hands every text and CDATA node it finds to an XMLTextVisitor. Selected elements are descended
 * through their element, text and CDATA children only, so comments and processing instructions are
 * never visited, and a selected Document is walked from its root element. Node kinds are told
 * apart by exact class name.
 */
package org.jalvivik.loader.scrubber.impl.xml;

import java.util.Iterator;
import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;
import org.jdom.filter.ContentFilter;
import org.jdom.filter.Filter;
import org.jalvivik.loader.scrubber.impl.ScrubbingException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;

public class XMLTextTraversal {

   //performance vars
   private static final byte INSTANCE_OF_ELEMENT = 1;
   private static final byte INSTANCE_OF_CDATA  = 2;
   private static final byte INSTANCE_OF_TEXT  = 3;
   private static final byte INSTANCE_OF_DOCUMENT  = 4;
   public static Filter contentFilter = new ContentFilter(ContentFilter.ELEMENT | 
      ContentFilter.CDATA   | ContentFilter.TEXT);

   protected void traverse(Document xml, XMLTextVisitor visitor) 
        throws ScrubbingException, RecorderException {
       traverse(xml.getRootElement(), visitor);
    }
   protected void traverse(Document xml, String XPath, XMLTextVisitor visitor) 
        throws ScrubbingException, RecorderException {
       // Each selected node is dispatched like any child, so an XPath ending in text() yields text
       // nodes that are visited directly.
       traverse( getNodes(xml, XPath), visitor);
    }

   protected void traverse(Element xml, XMLTextVisitor visitor) 
        throws ScrubbingException, RecorderException {
       traverse( xml.getContent(contentFilter), visitor);
    }

    private void traverse(List XMLContent, XMLTextVisitor visitor)
       throws ScrubbingException, RecorderException {
       for (Iterator i = XMLContent.iterator(); i.hasNext();) {
          Object node = i.next();
          String clazzName = node.getClass().getName();
          // A node whose exact class is not one of the four named gets -1, matches no case and is
          // skipped; this includes attributes or values an XPath selects and subclasses of these
          // classes. The XPath "/" selects the Document, which is walked from its root element.
          switch ( instanceOfOptimizer(clazzName) ) {
             case INSTANCE_OF_DOCUMENT:
                 traverse((Document)node, visitor);
                break;
             case INSTANCE_OF_ELEMENT:
                 traverse((Element)node, visitor);
                break;
             // In JDOM CDATA extends Text, so both kinds are handed to visit as Text.
             case INSTANCE_OF_CDATA:
             case INSTANCE_OF_TEXT:
                visitor.visit((Text)node);
                break;
          }
       }
    }



    //micro-optimization
    private byte instanceOfOptimizer(String clazz) {
       if ( clazz.equals("org.jdom.Element") ) { 
           return INSTANCE_OF_ELEMENT;
       } else if ( clazz.equals("org.jdom.CDATA") ) { 
           return INSTANCE_OF_CDATA;
       } else if ( clazz.equals("org.jdom.Text") ) { 
           return INSTANCE_OF_TEXT;
       } else if ( clazz.equals("org.jdom.Document") ) { 
           return INSTANCE_OF_DOCUMENT;
       } else {
           return -1;
       }
    }

    /**
     * Compiles the XPath text anew on each call and selects from the Document itself, so a
     * relative path is evaluated with the document node as its context.
     */
    private List getNodes(Document document,  String xpath)
      throws ScrubbingException {

       List nodes = null; 

       try {
          JDOMXPath locator = new JDOMXPath(xpath);
          
          nodes = locator.selectNodes(document);

       } catch (JaxenException e) {
          // An XPath that cannot be compiled or evaluated becomes a ScrubbingException naming the
          // XPath; the JaxenException is not attached as its cause.
          throw new ScrubbingException("Failed to select nodes using xpath:" + xpath);
       }
        return nodes;
    }
}
