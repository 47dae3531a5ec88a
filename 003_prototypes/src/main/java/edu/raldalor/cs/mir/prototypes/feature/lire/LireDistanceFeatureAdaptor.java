/*
 * Pairs an id with a float distance. getFeature returns the instance itself, so a caller casts the
 * result to this class and calls getDistance to reach the number; type and S3 configuration are
 * null.
 */
package edu.raldalor.cs.mir.prototypes.feature.lire;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;

/**
 * Represents a distance object
 */
public class LireDistanceFeatureAdaptor implements IFeature {

	private static final long serialVersionUID = 1L;
	private float distance;
	private String id;

	public LireDistanceFeatureAdaptor(String id, float distance) {
		this.id = id;
		this.distance = distance;
	}

	@Override
	public LireDistanceFeatureAdaptor getFeature() {
		return this;
	}

	@Override
	public String getId() {
		return this.id;
	}

	public float getDistance() {
		return this.distance;
	}

	@Override
	public AWSS3Config getAWSS3Config() {
		return null;
	}

	@Override
	public void setAWSS3Config(AWSS3Config config) {

	}

	@Override
	public <T> T getType() {
		return null;
	}

}
