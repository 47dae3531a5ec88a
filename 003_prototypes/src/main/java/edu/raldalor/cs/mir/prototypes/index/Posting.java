/*
 * One posting entry: a numeric document id, a string document id and a tf count. Only tf can
 * change after construction, through setTf.
 */
package edu.raldalor.cs.mir.prototypes.index;

import java.io.Serializable;

public class Posting implements Serializable {
	private static final long serialVersionUID = 1L;
	private int docId;
	private String docStringId;
	private int tf;

	public Posting(int docId, String docStringId, int tf) {
		this.docId = docId;
		this.docStringId = docStringId;
		this.tf = tf;
	}

	public int getDocId() {
		return this.docId;
	}

	public String getDocStringId() {
		return this.docStringId;
	}

	public int getTf() {
		return this.tf;
	}

	public void setTf(int tf) {
		this.tf = tf;
	}
}
