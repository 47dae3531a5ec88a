/*
 * Contract for objects whose AWSS3Config can be read and replaced.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;

public interface AWSS3Source {
	public AWSS3Config getAWSS3Config();
	public void setAWSS3Config(AWSS3Config config);
}
