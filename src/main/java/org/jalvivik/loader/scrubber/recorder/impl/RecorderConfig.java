package org.jalvivik.loader.scrubber.recorder.impl;

import java.util.Properties;

/**
 * The recorder section of a configuration: which implementation to build, whether it records,
 * and its ConfigParam key/value pairs.
 */
public class RecorderConfig 
{
	private String implementation;
	private boolean enabled;
	private Properties params;

	public String getImplementation() 
	{
		return implementation;
	}

	public void setImplementation(String implementation) 
	{
		this.implementation = implementation;
	}

	public boolean isEnabled() 
	{
		return enabled;
	}

	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
	}

	public Properties getParams() 
	{
		return params;
	}

	public void setParams(Properties params) 
	{
		this.params = params;
	}
}
