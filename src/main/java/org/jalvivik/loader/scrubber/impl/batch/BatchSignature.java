package org.jalvivik.loader.scrubber.impl.batch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.encoders.Hex;
import org.jalvivik.loader.scrubber.impl.Scrubber;

/**
 * The batch signature is an identification when scrubbing a set file files.
 * Each group of files that are processed gets a "batch", this class documents
 * how a batch was generated, and what resources were used.
 * The batch signature has the following format:
 * <OL>
 * <LI> USER NAME - the user runs the scrubber, for audit trail.</li>
 * <LI> DATE/TIME - the processing date/time, for audit trail.</li>
 * <LI> [RESOURCES] - collection of file resources used to process a file.
 * <LI> HASH[RESOURCE] - SHA256 hash of the file given ( perhaps spot check the integrity of files used .. )
 * </OL>
 */
public class BatchSignature {
	
	/**
	 * One signature line: a description plus the hex SHA-256 of the resource.
	 */
	private class BatchResource{
		public String description;
		public String hash;		
	}
	
	/** batchHeader gets appended to each scrubbed file */
	private String batchHeader;	
	private Vector filesUsed;
	private Vector resourcesUsed;
	
	public BatchSignature(){		
		this.filesUsed = new Vector();
		this.resourcesUsed = new Vector();		
		
		// Build a default header for the batch
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd#hh.mm.ssa");				
		String user = System.getProperty("user.name");
		String stamp = format.format( new Date() );
		
		batchHeader = user + "_" + stamp ;
	}
	
	/**
	 * Records the file as a resource of the batch and adds its
	 * description and SHA-256 hash to the signature.
	 * */
	public void addResourceSignature(String fileDescription, File fileLocation) throws BatchInitializationException{
		try{
			// The file is registered for copying before hashing; a hash failure still aborts the
			// batch through the thrown exception.
			filesUsed.add(fileLocation);						
			BatchResource fileResource = new BatchResource();
			fileResource.description = fileDescription + " " + fileLocation;
			fileResource.hash = SHA256hash(fileLocation);
			resourcesUsed.add(fileResource);
		}catch(Exception e){
			throw new BatchInitializationException("Failed to add output signature for " + fileLocation,e);
		}
	}
	
	/**
	 * Text-only resources appear in the signature but are never added to filesUsed, so nothing is
	 * copied for them.
	 */
	public void addResourceSignature(String description, String rawText) throws BatchInitializationException{
		try{
			BatchResource fileResource = new BatchResource();
			fileResource.description = description;
			fileResource.hash = SHA256hash(rawText);
			resourcesUsed.add(fileResource);
		}catch(Exception e){
			throw new BatchInitializationException("Failed to add output signature for " + description,e);
		}
	}
	
	public File[] getResourceFiles(){
		return  (File[]) filesUsed.toArray( new File[]{} );
	}
	
	/**
	 * Fetches the formated signature for this batch.
	 * @return
	 */
	public String getBatchSignature(){
		// Lines use the platform line separator; resources are listed in the order they were
		// added, one "description:hash" per line.
		StringBuffer signature = new StringBuffer();
		String lineSeparator = System.getProperty("line.separator");
		signature.append("SCRUBBED USING VERSION:" + Scrubber.SCRUBBER_VERSION_LABEL);
		signature.append(lineSeparator);
		signature.append("BATCH:" + batchHeader);
		signature.append(lineSeparator);
		signature.append("[RESOURCES]");
		signature.append(lineSeparator);
		Iterator iterator = resourcesUsed.iterator();
		while(iterator.hasNext()){
			BatchResource next = (BatchResource) iterator.next();
			signature.append(next.description);
			signature.append(":");
			signature.append(next.hash);
			signature.append(lineSeparator);
		}		
		return signature.toString();
	}
	
	/**
	 * Calculates the SHA-256 hash of the file.
	 * @param fileLocation
	 * @return hash
	 * @throws Exception
	 */
	public static String SHA256hash(File fileLocation) throws Exception {		
		StringBuffer contents = new StringBuffer();
		try( BufferedReader reader = new BufferedReader( new FileReader(fileLocation) ) ){
			while( reader.ready() ){
				contents.append( reader.readLine() );
			}
		}
		return SHA256hash(contents.toString());
	}
	
	public static String SHA256hash(String clearText) throws Exception{		
		// Each character turns into whole bytes (UTF-8), so an ASCII text hashes as its characters.
		byte[] bytes = clearText.substring(0, clearText.trim().length()).getBytes("UTF-8");
		Digest digest = new SHA256Digest();
		byte[] resBuf = new byte[digest.getDigestSize()];
		digest.update(bytes,0,bytes.length);
		digest.doFinal(resBuf,0);				
		// Returns 64 lowercase hex characters, the 32-byte SHA-256 digest.
		return new String( Hex.encode( resBuf ) );		
	}

	public String getBatchHeader() {		
		return this.batchHeader;
	}

}
