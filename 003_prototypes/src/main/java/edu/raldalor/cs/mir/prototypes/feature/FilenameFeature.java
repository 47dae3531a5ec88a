/*
 * Feature built from a filename and a type string; getFeature delegates to getId, so a change to
 * getId changes both. S3 configuration is not kept: setAWSS3Config discards its argument and
 * getAWSS3Config always returns null.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;

/**
 * Feature whose id and value are both the filename.
 */
public class FilenameFeature implements IFeature {

	private static final long serialVersionUID = 1L;
	private String filename;
	private String type;

	public FilenameFeature(String filename, String type) {
		this.filename = filename;
		this.type = type;
	}

	@Override
	public String getId() {
		return filename;
	}

	@Override
	public String getFeature() {
		return getId();
	}

	@Override
	public String getType() {
		return this.type;
	}

	@Override
	public AWSS3Config getAWSS3Config() {
		return null;
	}

	@Override
	public void setAWSS3Config(AWSS3Config config) {

	}
}
