/*
 * Tests the TEXT scrubber against configurations whose word lists and expression files are
 * temporary files in the working directory, named by bare file name. Each helper call writes a
 * fresh file. Recorder output goes to text-recorder.log, which the tests read back once scrub has
 * shut the scrubber down; the log's first line is not a record.
 */
package org.jalvivik.loader.scrubber.impl.text;

import static org.jalvivik.loader.scrubber.TestConfigs.callerExpressions;
import static org.jalvivik.loader.scrubber.TestConfigs.callerIdentifiers;
import static org.jalvivik.loader.scrubber.TestConfigs.config;
import static org.jalvivik.loader.scrubber.TestConfigs.file;
import static org.jalvivik.loader.scrubber.TestConfigs.scrub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.jalvivik.loader.scrubber.impl.Identifier;
import org.jalvivik.loader.scrubber.impl.RegexDefinition;
import org.jalvivik.loader.scrubber.impl.Scrubber;
import org.jalvivik.loader.scrubber.impl.ScrubberBuilder;
import org.jalvivik.loader.scrubber.impl.ScrubberLifeCycleException;
import org.jdom.Document;
import org.junit.Test;

public class TextScrubberTest {

	private File log = new File("text-recorder.log");

	private String words(String label, String list, boolean caseSensitive) throws Exception {
		return "<SavedIdentifiers><FileLocation>" + file(".list", list).getName() + "</FileLocation><Label>"
				+ label + "</Label><ReplaceWith>[" + label + "]</ReplaceWith><CaseSensitive>" + caseSensitive
				+ "</CaseSensitive></SavedIdentifiers>";
	}

	/**
	 * With printName true, the replacement wraps the expression's name, so ## and SSN give
	 * ##SSN##; with false, the replacement stands alone.
	 */
	private String expressions(String lines, String replaceWith, boolean printName) throws Exception {
		return "<RegularExpressions><FileLocation>" + file(".regex", lines).getName() + "</FileLocation><ReplaceWith>"
				+ replaceWith + "</ReplaceWith><PrintRegexNameInResult>" + printName
				+ "</PrintRegexNameInResult></RegularExpressions>";
	}

	private Document textConfig(String rules) throws Exception {
		return config("TEXT", "<TextProcessingRules>" + rules + "</TextProcessingRules>", log);
	}

	private Document namesAndSsn() throws Exception {
		return textConfig(words("NAME", "Smith\nJones\ncat\n", false) + expressions("SSN = \\d{3}-\\d{2}-\\d{4}\n", "##", true));
	}

	@Test
	public void scrubsWordListsExpressionsAndCallerExtras() throws Exception {
		Identifier[] secret = callerIdentifiers();
		RegexDefinition[] code = callerExpressions();
		// NAME is case-insensitive and catches SMITH; LEE is case-sensitive and catches Lee but
		// not lee.
		Scrubber scrubber = ScrubberBuilder.makeScrubber(textConfig(words("NAME", "Smith\n", false)
				+ words("LEE", "Lee\n", true) + expressions("SSN = \\d{3}-\\d{2}-\\d{4}\n", "##", true)
				+ expressions("PHONE = \\d{3}-\\d{3}-\\d{4}\n", "[PHONE]", false)));
		scrubber.init();
		assertEquals("Dr [NAME] and [LEE] met lee at [PHONE] re ##SSN##",
				scrubber.scrub("Dr SMITH and Lee met lee at 555-123-4567 re 123-45-6789"));
		// The caller's extras apply to this call only; plover2 stays because only whole words
		// match.
		assertEquals("[NAME] said [X] [K] plover2",
				scrubber.scrub("Smith said plover K42 plover2", secret, code));
		// a file keeps its lines, each ending in a line break, and words at line ends stay apart
		String nl = System.getProperty("line.separator");
		assertEquals("[NAME] said [X] [K]" + nl,
				scrubber.scrub(file(".txt", "smith said plover K7"), secret, code));
		assertEquals("said [NAME]" + nl + "[NAME] about plover K7" + nl,
				scrubber.scrub(file(".txt", "said Smith\nsmith about plover K7\n")));
		scrubber.shutdown();
	}

	@Test
	public void listedWordsAreReplacedWhereverTheyStandAsWholeWords() throws Exception {
		assertEquals("[NAME] called [NAME]", scrub(namesAndSsn(), "Smith called Jones"));
		String log = Files.readString(this.log.toPath());
		assertTrue(log, log.contains("Smith") && log.contains("Jones"));
		assertEquals("[NAME]", scrub(namesAndSsn(), "smith"));
		assertEquals("[NAME] [NAME]", scrub(namesAndSsn(), "Smith Smith"));
		// Hyphens, double spaces and tabs separate words and are kept unchanged.
		assertEquals("[NAME]-[NAME]  to\t[NAME]", scrub(namesAndSsn(), "Smith-Jones  to\tSmith"));
		// cat matches only when it stands alone, not inside concat or cats.
		assertEquals("concat [NAME] cats Smiths", scrub(namesAndSsn(), "concat cat cats Smiths"));
	}

	@Test
	public void recordersGetLabelAndMatchedTextInTheSameOrder() throws Exception {
		scrub(namesAndSsn(), "Smith 123-45-6789");
		List lines = Files.readAllLines(log.toPath());
		// Each record line is the matched text and then the label, surrounded by whitespace;
		// expression labels take the form REGEX:name.
		assertTrue(lines.toString(), ((String) lines.get(1)).matches("\\s+Smith\\s+NAME"));
		assertTrue(lines.toString(), ((String) lines.get(2)).matches("\\s+123-45-6789\\s+REGEX:SSN.*"));
	}

	/**
	 * The timeout fails the test rather than letting it hang if the empty-match case below does
	 * not end.
	 */
	@Test(timeout = 20000)
	public void regexFileRules() throws Exception {
		try {
			// A line without = is refused while building, before init.
			ScrubberBuilder.makeScrubber(textConfig(expressions("SSN \\d{3}-\\d{2}-\\d{4}\n", "#", false)));
			fail("a regex line without = was accepted");
		} catch (ScrubberLifeCycleException expected) {
		}
		// "//" starts a comment; the pattern is all after the first "="
		Document commented = textConfig(expressions("// ALL = .\nPAIR = a=\\d\n", "#", false));
		// The commented ALL line would otherwise replace every character; PAIR keeps its second =
		// inside the pattern, so a=1 matches.
		assertEquals("Item # is b2", scrub(commented, "Item a=1 is b2"));
		// an expression that also matches the empty text is recorded and replaced, and ends
		assertEquals("#a##", scrub(textConfig(expressions("DIGITS = \\d*\n", "#", false)), "a1"));
	}
}
