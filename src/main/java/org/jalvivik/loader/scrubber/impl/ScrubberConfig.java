package org.jalvivik.loader.scrubber.impl;

/**
 * The word lists and regular expressions a TextScrubber applies. Both start out empty, so a
 * configuration without text-processing rules still scrubs.
 */
public class ScrubberConfig {

	private Identifier[] identifiers = new Identifier[0];

	private RegexDefinition[] regularExpressions = new RegexDefinition[0];

	public Identifier[] getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(Identifier[] identifiers) {
		this.identifiers = identifiers;
	}

	public RegexDefinition[] getRegularExpressions() {
		return regularExpressions;
	}

	public void setRegularExpressions(RegexDefinition[] regularExpressions) {
		this.regularExpressions = regularExpressions;
	}
}
