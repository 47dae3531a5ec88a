/*
 * Pairs an id with an array of doubles; getFeature hands back the very array given to the
 * constructor, with no copy, so changes made through any holder show through. Type and S3
 * configuration come back null.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;

public class Histogram implements IFeature{

	private static final long serialVersionUID = 1L;
	private String id;
	private double[] histogram;

	public Histogram(String id, double[] histogram) {
		this.id = id;
		this.histogram = histogram;
	}

	@Override
	public double[] getFeature() {
		return this.histogram;
	}

	@Override
	public <T> T getType() {
		return null;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public AWSS3Config getAWSS3Config() {
		return null;
	}

	@Override
	public void setAWSS3Config(AWSS3Config config) {
		
	}
}
