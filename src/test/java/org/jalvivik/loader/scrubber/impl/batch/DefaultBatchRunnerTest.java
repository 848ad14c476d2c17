/*
 * Runs DefaultBatchRunner.main as a user would, with an input path and optionally a configuration
 * path, then inspects the working directory. A run is expected to create a batch folder with
 * success/, error/ and resources/ subfolders. Its name is not known beforehand, so batchHolding
 * finds it by probing each folder for the expected output path.
 */
package org.jalvivik.loader.scrubber.impl.batch;

import static org.jalvivik.loader.scrubber.TestConfigs.file;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs the batch job as a user does, from the working directory holding the shipped sample
 * configuration, its schema, word list and regular-expression file.
 */
public class DefaultBatchRunnerTest {

	private static final String[] SAMPLE = { "ScrubberConfiguration.xml",
			"ScrubberConfiguration.xsd", "names.txt", "regex.txt" };

	/**
	 * Runs before each test; REPLACE_EXISTING restores files that a test rewrote, such as
	 * names.txt and regex.txt.
	 */
	@Before
	public void copySample() throws Exception {
		for (int i = 0; i < SAMPLE.length; i++) {
			Files.copy(new File(System.getProperty("basedir"), SAMPLE[i]).toPath(),
					new File(SAMPLE[i]).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void scrubsFolderIntoBatchAndMovesMalformedInputToError() throws Exception {
		// The stamp keeps file names unique, because batchHolding searches every folder in the
		// working directory, including batches left by earlier runs.
		String stamp = Long.toString(System.nanoTime());
		File input = Files.createTempDirectory(new File(".").toPath(), "input").toFile();
		File sub = new File(input, "sub");
		sub.mkdir();
		Files.writeString(new File(input, "good" + stamp + ".xml").toPath(),
				"<Record><Note>Patient SSN 123-45-6789 noted</Note></Record>");
		// The malformed file sits in a subfolder, so the runner is expected to descend into the
		// input's subfolders.
		File bad = new File(sub, "bad" + stamp + ".xml");
		Files.writeString(bad.toPath(), "<Record><Note>unclosed");

		DefaultBatchRunner.main(new String[] { input.getPath() });

		File batch = batchHolding("success/scrubbed_good" + stamp + ".xml");
		String scrubbed = Files.readString(new File(batch, "success/scrubbed_good" + stamp + ".xml").toPath());
		assertTrue(scrubbed, scrubbed.contains("<Note>Patient SSN ##SSN## noted</Note>"));
		assertFalse(scrubbed.contains("123-45-6789"));
		assertTrue(scrubbed.trim().endsWith("-->"));
		assertTrue(scrubbed.contains("<!--SCRUBBED USING VERSION:"));
		assertTrue(scrubbed.contains("BATCH:" + batch.getName()));
		assertTrue(new File(batch, "resources/names.txt").exists());
		// Malformed input moves to error/ with the prefix error_ and no longer stays in the input
		// folder.
		assertTrue(new File(batch, "error/error_bad" + stamp + ".xml").exists());
		assertFalse(bad.exists());
	}

	@Test
	public void configurationInSubFolderAndResourcesWithTabAndCyrillicGiveSignedBatch() throws Exception {
		Files.writeString(new File("names.txt").toPath(), "Smith\n\u0411\u043e\u0440\u0438\u0441\n");
		Files.writeString(new File("regex.txt").toPath(), "SSN\t= \\d{3}-\\d{2}-\\d{4}\n");
		File conf = Files.createTempDirectory(new File(".").toPath(), "conf").toFile();
		File config = new File(conf, "mine.xml");
		// The configuration lies in a subfolder, yet the digests below are taken from the
		// working-directory files, so those are the resources the run must use; the regex line
		// also has a tab before the equals sign.
		Files.copy(new File("ScrubberConfiguration.xml").toPath(), config.toPath());
		File input = file(".xml", "<Record><Note>Smith SSN 123-45-6789</Note></Record>");

		DefaultBatchRunner.main(new String[] { input.getPath(), config.getPath() });

		String scrubbed = Files.readString(new File(batchHolding("success/scrubbed_" + input.getName()),
				"success/scrubbed_" + input.getName()).toPath());
		assertTrue(scrubbed, scrubbed.contains("<Note>[NAME] SSN ##SSN##</Note>"));
		assertTrue(scrubbed, scrubbed.contains("NAMES names.txt:" + sha256("names.txt")));
		assertTrue(scrubbed, scrubbed.contains("REGEX_0 regex.txt:" + sha256("regex.txt")));
	}

	/**
	 * The SHA-256 of a resource's lines, read as the program reads them and joined, as UTF-8.
	 */
	private static String sha256(String resource) throws Exception {
		// Drops each \n so the lines join with nothing between them, then hashes the UTF-8 bytes;
		// %064x restores the leading zeros that BigInteger drops, so a digest starting with byte
		// 0x00 still gives 64 hex digits.
		String text = new String(Files.readAllBytes(new File(resource).toPath()), Charset.defaultCharset());
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.replace("\n", "").getBytes("UTF-8"));
		return String.format("%064x", new BigInteger(1, digest));
	}

	/**
	 * Returns the first folder under which the relative output path exists.
	 */
	private static File batchHolding(String output) {
		File[] dirs = new File(".").listFiles();
		for (int i = 0; i < dirs.length; i++) {
			if (new File(dirs[i], output).exists()) {
				return dirs[i];
			}
		}
		fail("no batch folder holds " + output);
		return null;
	}

	@Test
	public void configurationBreakingTheSchemaIsRefused() throws Exception {
		File config = file(".xml", "<ScrubberConfiguration><ScrubberImplementation>DEFAULT"
				+ "</ScrubberImplementation><Unknown/></ScrubberConfiguration>");
		// fail throws an AssertionError, which is not an Exception, so the catch below cannot
		// swallow it.
		try {
			DefaultBatchRunner.main(new String[] { ".", config.getPath() });
			fail("an invalid configuration was accepted");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not well-formed and/or valid"));
		}
	}
}
