/*
 * Records each match as one database row. init loads the driver, opens a single connection and
 * prepares the insert once. handle reuses that statement for every match, and shutdown closes the
 * connection. init must succeed before handle or shutdown is called, because both use the fields
 * it sets.
 */
package org.jalvivik.loader.scrubber.recorder.impl.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jalvivik.loader.scrubber.recorder.impl.Recorder;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderLifeCycleException;

/**
 * Built for the JDBC implementation name. DRIVER and JDBC_URL come straight from the configuration
 * parameters and are null when absent. Each record becomes one row of the table SCRUBBER_RECORD,
 * created by recorder-schema.sql.
 */
public class RecorderJDBC extends Recorder 
{
	/**
	 * Parameter 1 is the label and parameter 2 the matched text.
	 */
	private static String INSERT_RECORD = "INSERT INTO SCRUBBER_RECORD (LABEL, MATCHED_TEXT) VALUES (?, ?)";
	private String driver;
	private String jdbcURL;	
	private Connection connection;
	private PreparedStatement insert;
	
	public RecorderJDBC (String driver, String jdbcURL)
	{
		this.driver  = driver;
		this.jdbcURL = jdbcURL;
	}
	
	public void init() throws RecorderLifeCycleException 
	{
		try
		{
			// Loading the class registers the driver before the connection is requested. A null
			// name throws here and is wrapped as a life-cycle failure.
			Class.forName(driver);
			connection = DriverManager.getConnection(jdbcURL);
			insert = connection.prepareStatement(INSERT_RECORD);
		}
		catch (Exception e)
		{
			throw new RecorderLifeCycleException ("Cannot INIT JDBC Identifier Recorder for " + jdbcURL, e);
		}
	}

	public void shutdown() throws RecorderLifeCycleException 
	{
		try
		{
			connection.close();
		}
		catch (SQLException e)
		{
			throw new RecorderLifeCycleException ("Failed to close JDBC connection", e);
		}
	}

	public void handle(String matchedText, String designator)
	throws RecorderException 
	{	
		try
		{
			// handle takes matchedText first but binds designator first. Text from the Matcher
			// form of record is stored with the separator before each match.
			insert.setString(1, designator);
			insert.setString(2, matchedText);
			insert.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new RecorderException ("Failed to record scrubber match, Label:" + designator, e);
		}
	}
}
