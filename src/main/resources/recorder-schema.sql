-- The table RecorderJDBC writes to: one row a record, its label and the matched text.
CREATE TABLE IF NOT EXISTS SCRUBBER_RECORD (
	LABEL VARCHAR(255),
	MATCHED_TEXT VARCHAR(4000)
);
