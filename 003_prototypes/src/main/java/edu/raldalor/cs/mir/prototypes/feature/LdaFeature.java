/*
 * Pairs an id with an array of doubles that getFeature returns as stored, with no copy, so every
 * caller shares the same array. getType and getAWSS3Config return null, and setAWSS3Config keeps
 * nothing.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;

public class LdaFeature implements IFeature {

	private static final long serialVersionUID = 1L;
	private String id;
	private double[] ldaProbabilities;

	public LdaFeature(String id, double[] ldaProbabilities) {
		this.id = id;
		this.ldaProbabilities = ldaProbabilities;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public double[] getFeature() {
		return this.ldaProbabilities;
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
