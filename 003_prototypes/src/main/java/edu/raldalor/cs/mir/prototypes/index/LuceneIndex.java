/*
 * Index identified only by its location string, adding nothing to AbstractIndex.
 */
package edu.raldalor.cs.mir.prototypes.index;

public class LuceneIndex extends AbstractIndex {

	public LuceneIndex(String location) {
		super(location);
	}

}
