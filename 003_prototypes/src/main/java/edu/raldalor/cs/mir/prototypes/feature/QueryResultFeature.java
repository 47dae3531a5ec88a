/*
 * Holds one result string, returned by getFeature. getId, getType and getAWSS3Config all return
 * null, so two instances cannot be told apart by id, and setAWSS3Config keeps nothing.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;

public class QueryResultFeature implements IFeature {

	private static final long serialVersionUID = 1L;
	private String result;
	
	public QueryResultFeature(String result) {
		this.result = result;
	}
	
	@Override
	public <T> T getId() {
		return null;
	}

	@Override
	public String getFeature() {
		return this.result;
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
