package org.jalvivik.loader.scrubber.impl.batch;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;
import org.jalvivik.loader.scrubber.impl.Scrubber;
import org.jalvivik.loader.scrubber.impl.ScrubberLifeCycleException;
import org.jalvivik.loader.scrubber.impl.ScrubbingException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderException;
import org.jalvivik.loader.scrubber.recorder.impl.RecorderLifeCycleException;

/**
 * Central processing class for input batches.  This class 
 * provides the following:
 * <OL>
 * <LI>Creates the batch file structure.</li>
 * <LI>Provides facilities to save scrubbed objects to disk.</li>
 * <LI>Provides facilities to fetch input files from disk.</li>  
 * <LI>Provides facilities to move erroneous input files out of the input path.</li>
 * </OL>
 * Directory Structure:
 * <OL>
 * <LI>batchDir - root directory of the batch.</li>
 * <LI>successDir - actually created when the first file is scrubbed.</li>
 * <LI>errorDir - actually created when the first error occurs, stores all files that caused errors
 * during processing.</li>
 * <LI>resourcesDir - copies of the resource files used in the process.</li>
 * </OL>
 */
public class BatchProcessor {
	private static Logger log = Logger.getLogger(BatchProcessor.class);
	
	private BatchSignature signature;	
	private Scrubber scrubber;
	
	private int successCount = 0;
	private int errorCount = 0;
	
	private File batchDir;
	private File successDir;
	private File errorDir;
	private File resourcesDir;
	
	public BatchProcessor(BatchSignature signature, Scrubber scrubber) throws BatchInitializationException{
		this.signature = signature;
		this.scrubber = scrubber;
		
		// Initialize the directory structure for the batch
		batchDir = new File(signature.getBatchHeader());
		// All paths hang off the batch header, a relative name resolved against the working
		// directory.
		successDir = new File( batchDir + File.separator + BatchConstants.DIR_SUCCESS );
		errorDir = new File( batchDir + File.separator + BatchConstants.DIR_ERROR );
		resourcesDir = new File( batchDir + File.separator + BatchConstants.DIR_RESOURCES );		
		
		// Create the batch directories
		log.info("Initializing BatchProcessor:" + signature.getBatchHeader());
		batchDir.mkdir();
		
		// Backup all resources (dictionaries etc)
		File[] resources = signature.getResourceFiles();
		// getResourceFiles returns an empty array, not null, when nothing was added, so the
		// resources directory is created even with no resources.
		if(resources != null){
			resourcesDir.mkdir();
			try{
				for( int i = 0; i < resources.length; i++){
					File source = resources[i];			
					// Copies are named by file name only, so two resources with the same name in
					// different directories end up as one copy.
					File dest = new File( resourcesDir + File.separator + source.getName() );
					// Fast file copy; both channels are closed, also when the copy fails
					try( FileChannel sourceChannel = new FileInputStream(source).getChannel();
							FileChannel destinationChannel = new FileOutputStream(dest).getChannel() ){
						sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
					}
				}
			}catch(IOException e){
				throw new BatchInitializationException("Failed to initiate batch",e);
			}					
		}		
		log.info("BatchProcessor initialized at location:" + batchDir.getAbsolutePath());
	}
	
	public File[] fetchInputFiles(File inputPath){
		return fetchInputFiles( inputPath, 
				new BatchInputFilters.DefaultInputFileFilter(), 
				new BatchInputFilters.DefaultInputDirectoryFilter() );
	}
	
	/**
	 * Scans the directory tree for valid input files to process.  
	 * Uses the specified file filters when fetching input files and traversing the
	 * directory tree.
	 * @param inputPath
	 * @param inputFileFilter FileFilter used to filter valid input files.
	 * @param directoryFileFilter FileFilter used to filter valid directories for traversal.
	 * @return
	 */
	public File[] fetchInputFiles(File inputPath, FileFilter inputFileFilter, FileFilter directoryFileFilter ){
		log.info("Fetching input files in path:" + inputPath.getAbsolutePath());
		File[] allInputFiles = new File[]{};
		if(inputPath.isDirectory()){
			// Compile a list of all workable input files in this directory
			File[] inputFiles = inputPath.listFiles(inputFileFilter);
			if(inputFiles == null){
				log.warn("Cannot read directory, skipped:" + inputPath.getAbsolutePath());
				return allInputFiles;
			}
			log.debug(inputFiles.length + " input files found");
			allInputFiles = new File[inputFiles.length];			
			System.arraycopy(inputFiles,0, allInputFiles , 0, inputFiles.length );
			
			// Recurse through the subdirs and add the findings 
			File[] subDirs = inputPath.listFiles( directoryFileFilter );
			for( int i = 0; i < subDirs.length; i ++){
				log.debug("Recursing into subdirectory:" + subDirs[i].getAbsolutePath() );
				File[] tempsave = allInputFiles;
				File[] recursion = fetchInputFiles( subDirs[i] ,inputFileFilter, directoryFileFilter);
				// Grows the result by copying into a new array for each subdirectory.
				allInputFiles = new File[ tempsave.length + recursion.length ];
				System.arraycopy(tempsave,0, allInputFiles, 0, tempsave.length );
				System.arraycopy(recursion,0, allInputFiles, tempsave.length, recursion.length );
			}
		}
		if(inputPath.isFile()){
			// Only a single input file, easy
			allInputFiles = new File[]{ inputPath };
		}
		log.info("Fetched " + allInputFiles.length + " input files" );
		return allInputFiles;
	}
	
	/**
	 * Central method to scrub an input batch.
	 * @param inputFiles
	 * @throws IOException
	 * @throws ScrubberLifeCycleException
	 * @throws RecorderLifeCycleException
	 */
	public void scrubInputFiles( File[] inputFiles ) throws IOException, ScrubberLifeCycleException, RecorderLifeCycleException{
		log.debug("Scrubbing " + inputFiles.length + " input files");
		scrubber.init();	
		try{
			for(int i = 0; i < inputFiles.length; i++){
				boolean isLast = ( i == inputFiles.length - 1 );
				// i is zero-based, so the first file always logs.
				boolean isInterval = ( (i % BatchConstants.SHOW_STATUS_FREQUENCY) == 0);
				if( isInterval || isLast ){
					log.info( completePercentMessage(inputFiles[i].getPath(),i,inputFiles.length) );	
				}									
				File nextInputFile = inputFiles[i];					
				try{
					 String scrubbed = scrubber.scrub(nextInputFile);
					 saveSuccessFile(scrubbed, nextInputFile.getName());
				}catch(RecorderException e){
					log.warn("Failed to record matching identifier",e);
					moveErrorFile(nextInputFile);
				}catch(ScrubbingException e){				
					moveErrorFile(nextInputFile);
				}
			}
		}finally{
			// ShutDown, also when saving or moving a file fails
			scrubber.shutdown();
		}
		String total = "  Total:" + (successCount + errorCount);
		String success = "  Success:" + successCount;
		String failed = "  Failed:" + errorCount;
		log.info("Scrubbing complete,"  + total + success + failed );
	}
	
	/**
	 * The percentage reflects files finished before the current one, while the counter shows its
	 * 1-based position. For example, i=9 of 20 gives "[10/20] 45 % complete".
	 */
	private String completePercentMessage( String message ,float current, float total ){		    		
		float complete = current / total;
		int percent = Math.round( complete * 100 );
		percent = (percent > 100) ? 100 : percent;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("Current:");
		buffer.append(message);
		buffer.append( " [" + (int) (current + 1) + "/" + (int) total + "] " );		
		buffer.append( " " + percent  ); 		
		buffer.append( " % complete ");
		
		buffer.append( " Totals: ");
		buffer.append( " [" + successCount +  " processed ]" );
		buffer.append( " [" + errorCount +  " failed ]" );

		return buffer.toString();
	}
	
	/**
	 * Attempts to save the scrubbed text to the success directory,
	 * all saved files get the batch signature injected as an xml comment.
	 * The file is perserved with the prefix 'scrubbed_'.   
	 * @param scrubbed Scrubbed input file content. 
	 * @param fileName Name of the file (not the path).
	 * @throws IOException
	 */
	protected void saveSuccessFile(String scrubbed, String fileName) throws IOException{
		log.debug("Success:" + fileName );
		// The success directory is only created before the first successful save.
		if(successCount == 0){
			successDir.mkdir();
		}		
		// The signature goes after the scrubbed text as a trailing XML comment, so it appears at
		// the end of each output file.
		String batchComment = "<!--" + signature.getBatchSignature() + "-->";
		// Input subdirectories are flattened into one output directory, so equal file names from
		// different folders overwrite each other.
		try( FileWriter writer = new FileWriter( successDir + File.separator + "scrubbed_" + fileName ) ){
			writer.write( scrubbed + batchComment);
		}
		successCount++;
	}
	
	/**
	 * Moves error files into the error directory with the prefix 'error_'.
	 * If on the same file system, the file is moved without copying.
	 * @param inputErrorFile
	 * @throws IOException
	 */
	protected void moveErrorFile(File inputErrorFile) throws IOException{
		// The error directory is only created on the first failure.
		if(errorCount == 0){
			errorDir.mkdir();
		}
		// Error files are flattened the same way as success files, so equal names collide.
		File dest = new File( errorDir + File.separator + "error_" + inputErrorFile.getName() );
		log.debug("Moving input file from " + inputErrorFile.getAbsolutePath() + " to " + dest.getAbsolutePath() );
		// Renames on the same file system, copies and deletes across file systems.
		Files.move( inputErrorFile.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING );
		errorCount++;
	}
		
}
