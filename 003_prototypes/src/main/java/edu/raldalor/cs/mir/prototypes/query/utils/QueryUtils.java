/*
 * Builds a LIRE image searcher for a named descriptor type and runs a query document against a
 * Lucene index stored on disk. getLuceneImageSearchHitsList opens the index, asks getImageSearcher
 * for the matching searcher and returns its hits.
 */
package edu.raldalor.cs.mir.prototypes.query.utils;

import java.io.File;

import net.semanticmetadata.lire.ImageSearchHits;
import net.semanticmetadata.lire.ImageSearcher;
import net.semanticmetadata.lire.ImageSearcherFactory;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.FSDirectory;

public class QueryUtils {
	public static ImageSearcher getImageSearcher(
			String type) throws Exception {
		ImageSearcher is = null;
		// The type match ignores case, so "cedd" and "Cedd" both work; both searchers are created
		// with a limit of 100. Any other type, including null, throws instead of returning null.
		if("CEDD".equalsIgnoreCase(type)) {
			is = ImageSearcherFactory.createCEDDImageSearcher(100);
		} else if("FCTH".equalsIgnoreCase(type)) {
			is = ImageSearcherFactory.createFCTHImageSearcher(100);
		} else {
			throw new Exception("The image search type " + type + 
					" is not supported, please modify your program to use supported ones.");
		}
		
		return is;
	} 
	
	public static ImageSearchHits getLuceneImageSearchHitsList(Document queryDoc, String type, String indexLocation) throws Exception {
		// The hits hold their documents, so the reader and directory are closed once searched.
		try (FSDirectory directory = FSDirectory.open(new File(indexLocation)); IndexReader reader = IndexReader.open(directory)) {
			// If the type is unsupported this throws inside the try, and the reader and directory
			// are still closed.
			ImageSearcher is = getImageSearcher(type);
			ImageSearchHits hits = is.search(queryDoc, reader);
			return hits;
		}
	}	
}
