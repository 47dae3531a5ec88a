/*
 * Holds no state: every getter, getFeature included, returns null, and setAWSS3Config ignores its
 * argument, so instances differ only by identity.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;

public class SiftFeature implements IFeature {

	private static final long serialVersionUID = 1L;

	@Override
	public <T> T getId() {
		return null;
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
