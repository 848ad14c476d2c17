/*
 * Standalone check that loads a fixed names list, one name per line, into a lowercase set and
 * prints whether "tomas" is in it.
 */
package org.jalvivik.loader.scrubber.impl.batch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class NameListCheck {		
	
	public static void main(String args[]) throws Exception{
		Iterator names = readFromUserFile("C:\\dev\\svn\\nmesh\\scrubber\\dist\\names.list").iterator();
		HashSet index = new HashSet();
		while(names.hasNext()){
			String hashIdx = (String) names.next();
			// Lowercasing on insert makes the lookup match names of any casing in the list,
			// provided the query itself is lowercase.
			hashIdx = hashIdx.toLowerCase();
			index.add(hashIdx);
		}
		System.out.println("Contains Tomas?" + index.contains("tomas") );
	}
	
	private static Vector readFromUserFile(String sourceFile) throws IOException{
		Vector identifiers = new Vector();
		try( BufferedReader reader = new BufferedReader( new FileReader( new File(sourceFile) )) ){
			while(reader.ready()){
				identifiers.add(reader.readLine());
			}	
		}
		return identifiers;
	}

}
