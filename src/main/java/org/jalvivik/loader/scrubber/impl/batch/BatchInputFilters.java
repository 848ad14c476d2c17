package org.jalvivik.loader.scrubber.impl.batch;

import java.io.File;
import java.io.FileFilter;

/**
 * Various {@link FileFilter}s used to filter input files/directories
 * when processing a batch.
 *
 */
public class BatchInputFilters {
	
	/**
	 * Only accepts existing files (not directories)
	 */
	public static class DefaultInputFileFilter implements FileFilter{
		public boolean accept(File pathname) {			
			return pathname.isFile();
		}		
	}
	
	/**
	 * Only Accepts existing files that end with 'xml'
	 */
	public static class XMLInputFileFilter implements FileFilter{
		/**
		 * Only the exact suffixes "xml" and "XML" match, so "data.Xml" is rejected; no dot is
		 * required, so a name like "notxml" is accepted.
		 */
		public boolean accept(File pathname) {
			boolean isXML = ( pathname.getName().endsWith("xml") || pathname.getName().endsWith("XML") ); 
			return pathname.isFile() && isXML;
		}		
	}
	
	/**
	 * Only accepts existing directories.
	 */
	public static class DefaultInputDirectoryFilter implements FileFilter{
		public boolean accept(File pathname) {			
			return pathname.isDirectory();
		}		
	}	
}
