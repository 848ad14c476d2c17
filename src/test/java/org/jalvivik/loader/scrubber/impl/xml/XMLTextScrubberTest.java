/*
 * Tests XML scrubbing under the XML_TEXT and DEFAULT implementations. Each configuration pairs
 * TextProcessingRules, an SSN expression replaced by a bare #, with XMLTextProcessingRules. Those
 * rules hold IdentifyingRegions, whose element text supplies words to replace with the region's
 * own replacement, and RegionsToScrub, the XPaths where replacing happens. Recorder output goes to
 * xml-recorder.log.
 */
package org.jalvivik.loader.scrubber.impl.xml;

import static org.jalvivik.loader.scrubber.TestConfigs.callerExpressions;
import static org.jalvivik.loader.scrubber.TestConfigs.callerIdentifiers;
import static org.jalvivik.loader.scrubber.TestConfigs.config;
import static org.jalvivik.loader.scrubber.TestConfigs.file;
import static org.jalvivik.loader.scrubber.TestConfigs.scrub;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.jalvivik.loader.scrubber.impl.Scrubber;
import org.jalvivik.loader.scrubber.impl.ScrubberBuilder;
import org.jalvivik.loader.scrubber.impl.ScrubbingException;
import org.junit.Test;

public class XMLTextScrubberTest {

	private File log = new File("xml-recorder.log");

	private String ssnRules() throws Exception {
		File regex = file(".regex", "SSN = \\d{3}-\\d{2}-\\d{4}\n");
		return "<TextProcessingRules><RegularExpressions><FileLocation>" + regex.getName()
				+ "</FileLocation><ReplaceWith>#</ReplaceWith><PrintRegexNameInResult>false"
				+ "</PrintRegexNameInResult></RegularExpressions></TextProcessingRules>";
	}

	/**
	 * The words found in /Record/Patient become identifiers replaced with [PATIENT].
	 */
	private String patientRegion(boolean caseSensitive) {
		return "<IdentifyingRegions><Region><Label>PATIENT</Label><XPATH>/Record/Patient</XPATH>"
				+ "<ReplaceWith>[PATIENT]</ReplaceWith><CaseSensitive>" + caseSensitive
				+ "</CaseSensitive></Region></IdentifyingRegions>";
	}

	private String regionsToScrub(String xpath) {
		return "<RegionsToScrub><Region><Label>R</Label><XPATH>" + xpath + "</XPATH></Region></RegionsToScrub>";
	}

	private String xmlRules(String rules) {
		return "<XMLTextProcessingRules>" + rules + "</XMLTextProcessingRules>";
	}

	@Test
	public void identifyingRegionWordsAreScrubbedFromTheRegionsToScrubOnly() throws Exception {
		// Only Lee from Ann Lee occurs in Note and is replaced there; Patient keeps its text, and
		// Other keeps both Lee and the SSN, so the expressions too are limited to the regions to
		// scrub.
		String out = scrub(config("XML_TEXT", ssnRules() + xmlRules(patientRegion(true) + regionsToScrub("/Record/Note")), log),
				"<Record><Patient>Ann Lee</Patient><Note>saw Lee with 123-45-6789 today</Note>"
				+ "<Other>saw Lee with 123-45-6789 today</Other></Record>");
		assertTrue(out, out.contains("<Note>saw [PATIENT] with # today</Note>"));
		assertTrue(out, out.contains("<Patient>Ann Lee</Patient>"));
		assertTrue(out, out.contains("<Other>saw Lee with 123-45-6789 today</Other>"));
	}

	@Test
	public void wholeDocumentIsScrubbedWithoutRegionsToScrubAndForRoot() throws Exception {
		String input = "<Record><Note>SSN 123-45-6789 today</Note></Record>";
		// With empty XML rules the whole document is scrubbed; the root XPath / gives the same
		// result.
		String out = scrub(config("DEFAULT", ssnRules() + xmlRules(""), log), input);
		assertTrue(out, out.contains("<Note>SSN # today</Note>"));
		assertTrue(Files.readString(log.toPath()).contains("123-45-6789"));
		out = scrub(config("DEFAULT", ssnRules() + xmlRules(regionsToScrub("/")), log), input);
		assertTrue(out, out.contains("<Note>SSN # today</Note>"));
	}

	@Test
	public void inputIsValidatedAgainstTheSchemaOnlyWhenEnabled() throws Exception {
		// The schema requires a Record holding exactly one Note, so both an Other element and an
		// empty Record break it.
		File schema = file(".xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"Record\"><xs:complexType><xs:sequence><xs:element name=\"Note\""
				+ " type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element></xs:schema>");
		// The inputs sit in a subfolder while the schema is named bare, so the schema must be
		// found without reference to the input's folder.
		File folder = Files.createTempDirectory(new File(".").toPath(), "sub").toFile();
		File valid = new File(folder, "valid.xml");
		Files.writeString(valid.toPath(), "<Record><Note>SSN 123-45-6789 today</Note></Record>");
		File invalid = new File(folder, "invalid.xml");
		Files.writeString(invalid.toPath(), "<Record><Other>SSN 123-45-6789 today</Other></Record>");
		String validation = "<Validation><EnableValidation>%s</EnableValidation><SchemaLocation>"
				+ schema.getName() + "</SchemaLocation></Validation>";

		Scrubber scrubber = ScrubberBuilder.makeScrubber(
				config("DEFAULT", ssnRules() + xmlRules(String.format(validation, "true")), log));
		scrubber.init();
		// With validation on, both File and String input are checked and refused with
		// ScrubbingException.
		assertTrue(scrubber.scrub(valid).contains("<Note>SSN # today</Note>"));
		try {
			scrubber.scrub(invalid);
			fail("input breaking the schema was scrubbed");
		} catch (ScrubbingException expected) {
		}
		try {
			scrubber.scrub("<Record/>");
			fail("input breaking the schema was scrubbed");
		} catch (ScrubbingException expected) {
		}
		scrubber.shutdown();

		scrubber = ScrubberBuilder.makeScrubber(
				config("DEFAULT", ssnRules() + xmlRules(String.format(validation, "false")), log));
		scrubber.init();
		// With validation off, the same invalid file is scrubbed, but input that is not
		// well-formed is still refused.
		assertTrue(scrubber.scrub(invalid).contains("<Other>SSN # today</Other>"));
		try {
			scrubber.scrub("<Record><Note>Ann Lee");
			fail("malformed input was scrubbed");
		} catch (ScrubbingException expected) {
			// The message must not repeat the input text, since that text is what scrubbing
			// removes.
			assertFalse(expected.getMessage(), expected.getMessage().contains("Ann Lee"));
		}
		scrubber.shutdown();
	}

	@Test
	public void identifyingRegionFollowsItsCaseSensitivity() throws Exception {
		String input = "<Record><Patient>Mary Ann</Patient><Note>saw Mary and mary today</Note></Record>";
		// Case-insensitive: both Mary and mary become [PATIENT], while Ann from the region does
		// not occur in Note.
		String out = scrub(config("DEFAULT", xmlRules(patientRegion(false) + regionsToScrub("/Record/Note")), log), input);
		assertTrue(out, out.contains("<Note>saw [PATIENT] and [PATIENT] today</Note>"));
		// Case-sensitive: lowercase mary stays.
		out = scrub(config("DEFAULT", xmlRules(patientRegion(true) + regionsToScrub("/Record/Note")), log), input);
		assertTrue(out, out.contains("<Note>saw [PATIENT] and mary today</Note>"));
		// each region replaces its own words
		String doctor = "<Region><Label>DOCTOR</Label><XPATH>/Record/Doctor</XPATH><ReplaceWith>[DOCTOR]"
				+ "</ReplaceWith><CaseSensitive>true</CaseSensitive></Region></IdentifyingRegions>";
		// Replacing the closing tag inserts a DOCTOR region after PATIENT, so the list holds two
		// regions.
		out = scrub(config("DEFAULT", xmlRules(patientRegion(true).replace("</IdentifyingRegions>", doctor)
				+ regionsToScrub("/Record/Note")), log), "<Record><Patient>Ann</Patient><Doctor>Bob</Doctor><Note>Ann saw Bob</Note></Record>");
		assertTrue(out, out.contains("<Note>[PATIENT] saw [DOCTOR]</Note>"));
	}

	@Test
	public void callerIdentifiersAndExpressionsApplyOnTopOfTheConfiguredOnes() throws Exception {
		Scrubber scrubber = ScrubberBuilder.makeScrubber(config("DEFAULT", ssnRules()
				+ xmlRules(patientRegion(true) + regionsToScrub("/Record/Note")), log));
		scrubber.init();
		// Caller extras reach Note too: Lee is replaced from the region, plover and K42 from the
		// caller, and the SSN from the configuration.
		String out = scrubber.scrub("<Record><Patient>Lee</Patient><Note>a Lee plover K42 123-45-6789 b</Note></Record>",
				callerIdentifiers(), callerExpressions());
		scrubber.shutdown();
		assertTrue(out, out.contains("<Note>a [PATIENT] [X] [K] # b</Note>"));
	}
}
