/*
 * Pairs a score with the matching Lucene Document, both fixed at construction; the boxed Double
 * can hold null.
 */
package edu.raldalor.cs.mir.prototypes.feature.lire.utils;

import org.apache.lucene.document.Document;

public class LireQueryResultContainer {

	Double score;
	Document matchDoc;
	
	public LireQueryResultContainer(Double score, Document matchDoc) {
		this.score = score;
		this.matchDoc = matchDoc;
	}
	
	public Double getScore() {
		return score;
	}
	
	public Document getMatchDoc() {
		return matchDoc;
	}
}
