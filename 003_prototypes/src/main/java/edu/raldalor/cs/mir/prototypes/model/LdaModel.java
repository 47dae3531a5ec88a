/*
 * Serializable model that stores only the location of an LDA model file, exposed through its
 * getter.
 */
package edu.raldalor.cs.mir.prototypes.model;

public class LdaModel extends AbstractModel {
	private static final long serialVersionUID = 1L;
	private String ldaModelFileLocation;

	public LdaModel(String ldaModelFileLocation) {
		this.ldaModelFileLocation = ldaModelFileLocation;
	}

	public String getLdaModelFileLocation() {
		return this.ldaModelFileLocation;
	}
}
