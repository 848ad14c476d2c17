/*
 * Checks that XML parsed from a Java string keeps non-Latin characters even though its declaration
 * names ISO-8859-1, reading them back by XPath.
 */
package org.jalvivik.loader.scrubber.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JDOMToolsTest {

	@Test
	public void xmlTextKeepsItsCharactersWhateverItsDeclaredEncoding() throws Exception {
		JDOMTools jdom = new JDOMTools();
		jdom.buildDoc("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Name>Zo\u00eb \u0411\u043e\u0440\u0438\u0441</Name>");
		assertEquals("Zo\u00eb \u0411\u043e\u0440\u0438\u0441", jdom.getElementValue("/Name"));
	}
}
