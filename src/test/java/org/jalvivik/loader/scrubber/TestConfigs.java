package org.jalvivik.loader.scrubber;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import org.jalvivik.loader.scrubber.impl.Identifier;
import org.jalvivik.loader.scrubber.impl.RegexDefinition;
import org.jalvivik.loader.scrubber.impl.Scrubber;
import org.jalvivik.loader.scrubber.impl.ScrubberBuilder;
import org.jalvivik.loader.scrubber.tools.JDOMTools;
import org.jdom.Document;

/**
 * Builds configuration documents and files in the working directory for the tests.
 */
public class TestConfigs {

	public static Document doc(String xml) throws Exception {
		JDOMTools jdom = new JDOMTools();
		jdom.buildDoc(xml);
		return jdom.getDocument();
	}

	/**
	 * A configuration with the given implementation and rules, recording to a file writer.
	 */
	public static Document config(String implementation, String rules, File recorderLog) throws Exception {
		return doc("<ScrubberConfiguration><ScrubberImplementation>" + implementation
				+ "</ScrubberImplementation>" + rules + "<Recorder><Implementation>FILE_WRITER</Implementation>"
				+ "<EnableRecording>true</EnableRecording><ConfigParam key=\"OUTPUT_FILE\" value=\""
				+ recorderLog.getPath() + "\"/></Recorder></ScrubberConfiguration>");
	}

	public static File file(String suffix, String content) throws IOException {
		File file = File.createTempFile("test", suffix, new File("."));
		Files.writeString(file.toPath(), content);
		return file;
	}

	/**
	 * Builds the scrubber as the program does, then runs it once over the input.
	 */
	public static String scrub(Document configuration, String input) throws Exception {
		Scrubber scrubber = ScrubberBuilder.makeScrubber(configuration);
		scrubber.init();
		String scrubbed = scrubber.scrub(input);
		scrubber.shutdown();
		return scrubbed;
	}

	/**
	 * A caller's identifier: the word "plover", replaced with [X].
	 */
	public static Identifier[] callerIdentifiers() {
		Identifier secret = new Identifier();
		secret.setLabel("SECRET");
		secret.setReplaceWith("[X]");
		secret.setWordIndex(new HashSet(Collections.singleton("plover")));
		return new Identifier[] { secret };
	}

	/**
	 * A caller's expression: K and digits, replaced with [K].
	 */
	public static RegexDefinition[] callerExpressions() {
		return new RegexDefinition[] { new RegexDefinition("CODE", "K\\d+", "[K]", false) };
	}
}
