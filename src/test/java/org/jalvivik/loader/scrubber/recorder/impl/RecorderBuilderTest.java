/*
 * Tests recorders built by RecorderBuilder.makeRecorder from a configuration holding only a
 * Recorder section, with ConfigParam pairs as parameters. Each recorder is used in the order init,
 * record(label, text), shutdown, and file output is read back after shutdown. Covers the file
 * writer, the default, log4j, JDBC, disabled recording and refusals.
 */
package org.jalvivik.loader.scrubber.recorder.impl;

import static org.jalvivik.loader.scrubber.TestConfigs.doc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.jalvivik.loader.scrubber.recorder.impl.log4j.RecorderLog4J;
import org.junit.Test;

public class RecorderBuilderTest {

	private Recorder recorder(String implementation, boolean enabled, String params) throws Exception {
		return RecorderBuilder.makeRecorder(doc("<ScrubberConfiguration><Recorder><Implementation>"
				+ implementation + "</Implementation><EnableRecording>" + enabled + "</EnableRecording>"
				+ params + "</Recorder></ScrubberConfiguration>"));
	}

	private String param(String key, String value) {
		return "<ConfigParam key=\"" + key + "\" value=\"" + value + "\"/>";
	}

	private List recordTwice(Recorder recorder, File output) throws Exception {
		recorder.init();
		recorder.record("NAMES", "Smith");
		recorder.record("REGEX:SSN", "123-45-6789");
		recorder.shutdown();
		return Files.readAllLines(output.toPath());
	}

	@Test
	public void fileWriterWritesOneLinePerRecordToOutputFile() throws Exception {
		File output = new File("file-writer.log");
		List lines = recordTwice(recorder("FILE_WRITER", true, param("OUTPUT_FILE", output.getName())), output);
		// Three lines for two records: one line precedes them, then each record is four spaces,
		// the text, four spaces and the label, text first even though record takes the label
		// first.
		assertEquals(3, lines.size());
		assertEquals("    Smith    NAMES", lines.get(1));
		assertTrue((String) lines.get(2), ((String) lines.get(2)).startsWith("    123-45-6789    REGEX:SSN"));
	}

	@Test
	public void defaultWithoutOutputFileWritesRecorderLog() throws Exception {
		// Without OUTPUT_FILE, the default writes Recorder.log in the working directory.
		List lines = recordTwice(recorder("DEFAULT", true, ""), new File("Recorder.log"));
		assertEquals("    Smith    NAMES", lines.get(1));
	}

	@Test
	public void log4jLogsEachRecord() throws Exception {
		StringWriter logged = new StringWriter();
		// SimpleLayout prints the level, a dash and the message, hence DEBUG - Smith NAMES.
		RecorderLog4J.log.addAppender(new WriterAppender(new SimpleLayout(), logged));
		Recorder recorder = recorder("LOG4J", true, "");
		recorder.init();
		recorder.record("NAMES", "Smith");
		recorder.shutdown();
		assertTrue(logged.toString(), logged.toString().contains("DEBUG - Smith NAMES"));
	}

	@Test
	public void jdbcStoresARowPerRecord() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after the recorder closes its
		// connection, so the test can query it; INIT creates the table from the classpath script.
		String url = "jdbc:h2:mem:records;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:/recorder-schema.sql'";
		Recorder recorder = recorder("JDBC", true, param("DRIVER", "org.h2.Driver") + param("JDBC_URL", url));
		recorder.init();
		recorder.record("NAMES", "Smith");
		recorder.record("REGEX:SSN", "123-45-6789");
		recorder.shutdown();
		Connection connection = DriverManager.getConnection(url);
		ResultSet rows = connection.createStatement().executeQuery(
				"SELECT LABEL, MATCHED_TEXT FROM SCRUBBER_RECORD ORDER BY LABEL");
		assertTrue(rows.next());
		assertEquals("NAMES Smith", rows.getString(1) + " " + rows.getString(2));
		assertTrue(rows.next());
		assertEquals("REGEX:SSN 123-45-6789", rows.getString(1) + " " + rows.getString(2));
		connection.close();
	}

	@Test
	public void disabledRecordingRecordsNothing() throws Exception {
		File output = new File("disabled.log");
		List lines = recordTwice(recorder("FILE_WRITER", false, param("OUTPUT_FILE", output.getName())), output);
		// Disabled recording still writes the first line but no records.
		assertEquals(1, lines.size());
	}

	@Test
	public void unknownImplementationAndMissingDriverAreRefused() throws Exception {
		try {
			recorder("CONSOLE", true, "");
			fail("an unknown implementation was accepted");
		} catch (RecorderLifeCycleException expected) {
		}
		// An unknown implementation is refused by the builder, while a missing driver passes
		// building and fails only at init, with ClassNotFoundException as the cause.
		Recorder jdbc = recorder("JDBC", true, param("DRIVER", "org.example.NoSuchDriver") + param("JDBC_URL", "jdbc:none"));
		try {
			jdbc.init();
			fail("a missing driver class was accepted");
		} catch (RecorderLifeCycleException expected) {
			assertTrue(expected.getCause() instanceof ClassNotFoundException);
		}
	}
}
