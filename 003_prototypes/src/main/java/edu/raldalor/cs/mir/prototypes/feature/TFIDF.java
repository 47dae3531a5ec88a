/*
 * Carries only an id string given at construction. getFeature, getType and getAWSS3Config all
 * return null, and setAWSS3Config keeps nothing, so the id is its sole data.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;

public class TFIDF implements IFeature {

	private static final long serialVersionUID = 1L;
	private String id;
	
	public TFIDF(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public <T> T getFeature() {
		return null;
	}

	@Override
	public <T> T getType() {
		return null;
	}

	@Override
	public AWSS3Config getAWSS3Config() {
		return null;
	}

	@Override
	public void setAWSS3Config(AWSS3Config config) {
		
	}

}
