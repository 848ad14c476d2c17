package org.jalvivik.loader.scrubber.tools;

import java.io.File;
import java.io.StringReader;
import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Holds one JDOM document and evaluates Jaxen XPath expressions against it. Each buildDoc call
 * replaces the held document. The constructor keeps the caller's Document itself, so edits made by
 * setElementValue show through the caller's reference.
 */
public class JDOMTools 
{
	private Document jdomDocument;

	/**
	 * Getter of the property <tt>jdomDocument</tt>
	 * @return  Returns the jdomDocument.
	 */
	public Document getDocument() 
	{
		return jdomDocument;
	}

	/**
	 * SAXBuilder loads this parser class by name, so Xerces must be on the classpath. The two URIs
	 * below are Xerces names, used only by the validating buildDoc.
	 */
	private String PARSER = "org.apache.xerces.parsers.SAXParser"; 
	/**
	 * Names the schema used for elements in no namespace.
	 */
	private String SCHEMA_VALIDATION_PROPERTY = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
	private String SCHEMA_VALIDATION_FEATURE = "http://apache.org/xml/features/validation/schema";

	/**
	 * Constructor.
	 */
	public JDOMTools() 
	{
		// Until buildDoc runs, the document is null, and every method that evaluates from the root
		// throws NullPointerException.
		jdomDocument = null;
	}
	
	public JDOMTools(Document jdomDocument) 
	{
		this.jdomDocument = jdomDocument;
	}	

	/**
	 * Builds JDOM document from the XML input file given.
	 * 
	 * @param xmlFile	Standard Java File object of the XML file needing
	 *					to be converted to be a JDOM document.
	 *
	 * @throws			JDOMException thrown if conversion or parsing problems
	 */
	public void buildDoc(File xmlFile) throws JDOMException 	
	{
		try 
		{
			// Non-validating parse: only well-formedness is checked.
			SAXBuilder builder = new SAXBuilder(PARSER);
			// external entities are not resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			this.jdomDocument = builder.build(xmlFile);
		} 
		catch (Exception ex) 
		{
			// Only the message of the underlying exception is kept; its cause and stack trace are
			// not chained into the new JDOMException.
			throw new JDOMException(xmlFile.getName() + " is not well-formed: " + ex.getMessage());
		}
	}
	 
	/**
	 * Builds JDOM document from the XML text given.
	 * 
	 * @param text	String of XML that needs to be converted into a JDOM document.
	 *
	 * @throws			JDOMException thrown if conversion or parsing problems
	 */
	public void buildDoc(String text) throws JDOMException 	
	{
		try 
		{
			SAXBuilder builder = new SAXBuilder(PARSER);
			// external entities are not resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The text is parsed as characters, so no charset, neither the platform's nor the XML
			// declaration's, comes between it and the parser.
			this.jdomDocument = builder.build(new StringReader(text));
		} 
		catch (Exception ex) 
		{
			throw new JDOMException("Text string is not well-formed: " + ex.getMessage());
		}
	}
	 
	/**
	 * Builds JDOM document from the XML input file given.
	 *
	 * @param xmlFilename	name of the XML file needing
	 *					to be converted to be a JDOM document.
	 * @param xsdFilename	name of the XSD file to validate agasint
	 *					and the DTD is ignored.
	 *
	 * @throws			JDOMException thrown if conversion or parsing 
	 * 					problems or validation problems
	 */
	public void buildDoc(String xmlFilename, String xsdFilename) throws JDOMException, Exception
	{
		// Relative names resolve against the working directory, as with java.io.File.
		buildDoc(new File(xmlFilename),new File(xsdFilename));
	}
	 
	/**
	 * Builds JDOM document from the XML input file given.
	 * 
	 * @param xmlFile	Standard Java File object of the XML file needing
	 *					to be converted to be a JDOM document.
	 * @param xsdFile	the XSD file to validate agasint
	 *					and the DTD is ignored.
	 *
	 * @throws			JDOMException thrown if conversion or parsing 
	 *					problems or validation problems
	 * @throws			Exception thrown if conversion or parsing problems
	 */
	public void buildDoc(File xmlFile, File xsdFile) throws JDOMException, Exception 	
	{
		try 
		{
			// The second argument turns on validation. Together with the schema feature and
			// property, this checks the document against the XSD named below.
			SAXBuilder builder = new SAXBuilder(PARSER,true);
			builder.setFeature(SCHEMA_VALIDATION_FEATURE, true);
			// The location is passed as an absolute URI, so a relative name resolves against the
			// working directory rather than the document's folder. Because it is the no-namespace
			// schema location, it governs only elements without a namespace.
			builder.setProperty(SCHEMA_VALIDATION_PROPERTY, xsdFile.toURI().toString());
			// external entities are not resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			this.jdomDocument = builder.build(xmlFile);
		} 
		catch (JDOMException jdomEx) 
		{
			// Parse and validation errors arrive as JDOMException and are rewrapped with the file
			// name, losing the cause. Any other exception, such as an IOException, is rethrown
			// unchanged.
			throw new JDOMException(xmlFile.toString() + " is not well-formed and/or valid: " + jdomEx.getMessage());
		} 
		catch (Exception ex) 
		{
			throw ex;
		}		
	}

	/**
	 * Returns single node specified with xpath.
	 *
	 * @param xpath	xpath expression used to grab single node
	 *
	 * @return		Object that can be downcasted to a node
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public Object getNode(String xpath) throws JaxenException
	{		
		try 
		{
			// The expression is compiled on every call; a syntax error surfaces here as
			// JaxenException, which is passed on unchanged.
			JDOMXPath xpath2 = new JDOMXPath(xpath);
			// The root element, not the document, is the context node, so a relative path like
			// "Implementation" selects a child of the root. Returns the first match, or null when
			// nothing matches.
			return xpath2.selectSingleNode(jdomDocument.getRootElement());
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}
	 
	/**
	 * Returns single node specified with xpath.
	 *
	 * @param xpath	xpath expression used to grab single node
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 *
	 * @return		Object that can be downcasted to a node
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public Object getNode(String xpath, String prefix, String uri) throws JaxenException 
	{
		try 
		{
			JDOMXPath xpath2 = new JDOMXPath(xpath);
			// XPath 1.0 has no default namespace, so namespaced elements can only be matched
			// through a prefix bound here. That prefix need not be the one used in the file.
			xpath2.addNamespace(prefix, uri);
			return xpath2.selectSingleNode(jdomDocument.getRootElement());
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns single node specified with xpath.
	 *
	 * @param elementContext	element context to evaluate from
	 * @param xpath	xpath expression used to grab single node
	 *
	 * @return		Object that can be downcasted to a node
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public Object getNode(Element elementContext, String xpath) throws JaxenException 
	{
		try 
		{
			JDOMXPath xpath2 = new JDOMXPath(xpath);
			// Evaluated from the given element, so relative paths start there, while an absolute
			// path still starts from the document root.
			return xpath2.selectSingleNode(elementContext);
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	
	 
	/**
	 * Returns single node specified with xpath.
	 *
	 * @param elementContext	element context to evaluate from
	 * @param xpath	xpath expression used to grab single node
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 *
	 * @return		Object that can be downcasted to a node
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public Object getNode(Element elementContext, String xpath, String prefix, String uri) throws JaxenException 
	{
		try 
		{
			JDOMXPath xpath2 = new JDOMXPath(xpath);
			xpath2.addNamespace(prefix, uri);
			return xpath2.selectSingleNode(elementContext);
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}
	 
	/**
	 * Returns list of nodes specified with xpath.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 *
	 * @return		List of nodes
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public List getNodes(String xpath) throws JaxenException 
	{
  		try 
  		{
			JDOMXPath xpath2 = new JDOMXPath(xpath);
			// Returns every match, or an empty list rather than null when nothing matches.
			return xpath2.selectNodes(jdomDocument.getRootElement());
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns list of nodes specified with xpath.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 *
	 * @return		List of nodes
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public List getNodes(String xpath, String prefix, String uri) throws JaxenException 
	{
  		try 
  		{
			JDOMXPath xpath2 = new JDOMXPath(xpath);
			xpath2.addNamespace(prefix, uri);
			return xpath2.selectNodes(jdomDocument.getRootElement());
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns list of nodes specified with xpath and element context.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param elementContext	JDOM element to use as context
	 *
	 * @return		List of nodes
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public List getNodes(Element elementContext, String xpath) throws JaxenException 
	{
  		try 
  		{
			JDOMXPath xpath2 = new JDOMXPath(xpath);
			return xpath2.selectNodes(elementContext);
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns list of nodes specified with xpath and element context.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param elementContext	JDOM element to use as context
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 *
	 * @return		List of nodes
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public List getNodes(Element elementContext, String xpath, String prefix, String uri) throws JaxenException 
	{
  		try 
  		{
			JDOMXPath xpath2 = new JDOMXPath(xpath);
			xpath2.addNamespace(prefix, uri);
			return xpath2.selectNodes(elementContext);
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns string value of element specified with xpath.
	 *
	 * @param xpath	xpath expression to use to retrieve String value
	 *
	 * @return	String value
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public String getElementValue(String xpath) throws JaxenException 
	{
  		try 
  		{
			// The xpath must select an element. An attribute or text node makes the cast throw
			// ClassCastException, and no match makes getText throw NullPointerException.
			Element element = (Element) getNode(xpath);
			// getText returns only the element's own text and CDATA, untrimmed; text inside child
			// elements is not included.
			return element.getText();
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}

	/**
	 * Returns string value of element specified with xpath.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 *
	 * @return	String value
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public String getElementValue(String xpath, String prefix, String uri) throws JaxenException 
	{
  		try 
  		{
	  		Element element = (Element) getNode(xpath, prefix, uri);
			return element.getText();
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns string value of element specified with xpath and element context.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param elementContext	JDOM element to use as context
	 *
	 * @return		String value
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public String getElementValue(Element elementContext, String xpath) throws JaxenException 
	{
  		try 
  		{
	  		Element element = (Element) getNode(elementContext, xpath);
			return element.getText();
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns string value of element specified with xpath and element context.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param elementContext	JDOM element to use as context
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 *
	 * @return		String value
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public String getElementValue(Element elementContext, String xpath, String prefix, String uri) throws JaxenException 
	{
  		try 
  		{
	  		Element element = (Element) getNode(elementContext, xpath, prefix, uri);
			return element.getText();
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Sets string value of element specified with xpath.
	 *
	 * @param xpath	xpath expression to use to retrieve String value
	 * @param value value to set element text to
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public void setElementValue(String xpath, String value) throws JaxenException 
	{
  		try 
  		{
			Element element = (Element) getNode(xpath);
			// setText replaces all content of the element, child elements included. No match
			// throws NullPointerException here.
			element.setText(value);
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}

	/**
	 * Sets string value of element specified with xpath.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 * @param value value to set element text to
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public void setElementValue(String xpath, String prefix, String uri, String value) throws JaxenException 
	{
  		try 
  		{
	  		Element element = (Element) getNode(xpath, prefix, uri);
			element.setText(value);
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Sets string value of element specified with xpath and element context.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param elementContext	JDOM element to use as context
	 * @param value value to set element text to
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public void setElementValue(Element elementContext, String xpath, String value) throws JaxenException 
	{
  		try 
  		{
	  		Element element = (Element) getNode(elementContext, xpath);
			element.setText(value);
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Sets string value of element specified with xpath and element context.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param elementContext	JDOM element to use as context
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 * @param value value to set element text to
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public void setElementValue(Element elementContext, String xpath, String prefix, String uri, String value) throws JaxenException 
	{
  		try 
  		{
	  		Element element = (Element) getNode(elementContext, xpath, prefix, uri);
			element.setText(value);
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns true/false if node for xpath is null.
	 *
	 * @param xpath	xpath expression to use 
	 *
	 * @return	true/false if node was null
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public boolean isNodeNull(String xpath) throws JaxenException 
	{
		boolean nodeNull = false;
  		try 
  		{
			Object node = getNode(xpath);
			// True only when nothing matches; an element with empty text still counts as present.
			// Testing this first avoids the NullPointerException that getElementValue raises on a
			// missing node.
			if (node == null) nodeNull = true;
			return nodeNull;
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}

	/**
	 * Returns true/false if node for xpath is null.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 *
	 * @return	true/false if node was null
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public boolean isNodeNull(String xpath, String prefix, String uri) throws JaxenException 
	{
		boolean nodeNull = false;
  		try 
  		{
	  		Object node = getNode(xpath, prefix, uri);
			if (node == null) nodeNull = true;
			return nodeNull;
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns true/false if node for xpath is null.
	 *
	 * @param elementContext	element context to evaluate from
	 * @param xpath	xpath expression used to grab node
	 *
	 * @return	true/false if node was null
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public boolean isNodeNull(Element elementContext, String xpath) throws JaxenException 
	{
		boolean nodeNull = false;
  		try 
  		{
	  		Object node = getNode(elementContext, xpath);
			if (node == null) nodeNull = true;
			return nodeNull;
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}

	/**
	 * Returns true/false if node for xpath is null.
	 *
	 * @param elementContext	element context to evaluate from
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 *
	 * @return	true/false if node was null
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public boolean isNodeNull(Element elementContext, String xpath, String prefix, String uri) throws JaxenException 
	{
  		boolean nodeNull = false;
  		try 
  		{
	  		Object node = getNode(elementContext, xpath, prefix, uri);
			if (node == null) nodeNull = true;
			return nodeNull;
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	
	 
	/**
	 * Returns string value of attribute specified with xpath.
	 *
	 * @param xpath	xpath expression to use to retrieve String value
	 *
	 * @return	String value
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public String getAttributeValue(String xpath) throws JaxenException 
	{
  		try 
  		{
			// The xpath must end in an attribute step such as "@key"; matching an element instead
			// makes the cast throw ClassCastException.
			Attribute attribute = (Attribute) getNode(xpath);
			return attribute.getValue();
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}

	/**
	 * Returns string value of attribute specified with xpath.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 *
	 * @return	String value
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public String getAttributeValue(String xpath, String prefix, String uri) throws JaxenException 
	{
  		try 
  		{
	  		Attribute attribute = (Attribute) getNode(xpath, prefix, uri);
			return attribute.getValue();
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns string value of attribute specified with xpath and element context.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param elementContext	JDOM element to use as context
	 *
	 * @return		String value
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public String getAttributeValue(Element elementContext, String xpath) throws JaxenException 
	{
  		try 
  		{
	  		Attribute attribute = (Attribute) getNode(elementContext, xpath);
			return attribute.getValue();
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Returns string value of attribute specified with xpath and element context.
	 *
	 * @param xpath	xpath expression used to grab list of nodes
	 * @param elementContext	JDOM element to use as context
	 * @param prefix	prefix of namespace for this xml file
	 * @param uri	URI of namespace for this xml file
	 *
	 * @return		String value
	 *
	 * @throws JaxenException	thrown if problem occurs with retrieving value
	 */
	public String getAttributeValue(Element elementContext, String xpath, String prefix, String uri) throws JaxenException 
	{
  		try 
  		{
	  		Attribute attribute = (Attribute) getNode(elementContext, xpath, prefix, uri);
			return attribute.getValue();
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}	

	/**
	 * Converts JDOM document to string object.
	 *
	 * @return		JDOM document converted to string object
	 */
	public String getDocumentAsString() 
	{
		// Indents by one space per nesting level and adds line breaks. getElementAsString uses the
		// no-argument outputter, which adds no whitespace.
		XMLOutputter outp = new XMLOutputter(" ", true);
		return outp.outputString(this.jdomDocument);
	}

	/**
	 * Converts JDOM element to string object.
	 *
	 * @param element	JDOM element to be converted to String
	 *
	 * @return		JDOM element converted to string object
	 */
	public String getElementAsString(Element element) 
	{
		XMLOutputter outp = new XMLOutputter();
		return outp.outputString(element); 
	}

	/**
	 * Converts JDOM element to string object found by
	 * the xpath provided
	 *
	 *
	 * @param elementContext	element context to evaluate from
	 * @param xpath	xpath expression of node to retrieve
	 *
	 * @return		JDOM element converted to string object
	 */
	public String getElementAsString(Element elementContext, String xpath) throws JaxenException 
	{
  		try 
  		{
	  		Element element = (Element) getNode(elementContext, xpath);
	  		return getElementAsString(element);
		} 
		catch (JaxenException je) 
		{
			throw je;
		}
	}

 	/**
	 * Creates and appends a new element as a child of the parent element passed,
	 * with the given text, and using the same namespace as the parent.  For example
	 * <BR><BR>
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;parentElement&gt;<BR>
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;elementName&gt;elementText&lt/elementName&gt;<BR>
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/parentElement&gt;<BR>
	 * <BR><BR>
 	 *
	 * @param	elementParent	new parent element to attach to
 	 * @param	elementName		name of new child element to be created
 	 * @param	elementText		element text value for new child element to be created
	 */
	public void appendElement(Element elementParent, String elementName, String elementText) 
	{
		Element element;
		// A prefixed name such as "x:item" becomes local name "item" with prefix "x", bound to the
		// parent's namespace URI. The new element therefore shares the parent's namespace but not
		// necessarily its prefix.
		int colon = elementName.indexOf(':');
		if (colon != -1) 
		{
			String localName =
			elementName.substring(colon + 1);
			String prefix = elementName.substring(0, colon);
			element = new Element(localName, prefix,
					elementParent.getNamespace().getURI());
		} 
		else 
		{
			// Unprefixed names reuse the parent's namespace, prefix included, so a parent in no
			// namespace gives a child in no namespace.
			element =
				new Element(elementName, elementParent.getNamespace());
		}
		element.setText(elementText);
		elementParent.addContent(element);
	}

	/**
	 * Creates and appends a new element as a child of the parent element passed,
	 * with the given text, and using the same namespace as the parent.  For example
	 * <BR><BR>
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;parentElement&gt;<BR>
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;elementName&gt;elementText&lt/elementName&gt;<BR>
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/parentElement&gt;<BR>
	 * <BR><BR>
 	 *
	 * @param	elementParent	new parent element to attach to
 	 * @param	elementName		name of new child element to be created
 	 * @param	elementText		element text value for new child element to be created
 	 * @param	pos				position for new child element to be added
	 */
	public void appendElement(Element elementParent, String elementName, String elementText, int pos) 
	{
		// Same naming rules as the three-argument form, but the element is inserted at pos instead
		// of appended at the end.
		Element element;
		int colon = elementName.indexOf(':');
		if (colon != -1) 
		{
			String localName = elementName.substring(colon + 1);
			String prefix = elementName.substring(0, colon);
			element = new Element(localName, prefix,
					elementParent.getNamespace().getURI());
		} 
		else 
		{
			element = new Element(elementName, elementParent.getNamespace());
		}
		element.setText(elementText );
		// getChildren is a live list of child elements only, so pos counts sibling elements and
		// ignores text and comments. pos may equal the child count to append; a larger or negative
		// pos throws IndexOutOfBoundsException.
		elementParent.getChildren().add(pos, element);
	}

}
