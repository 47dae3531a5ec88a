package edu.raldalor.cs.mir.prototypes.proj;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;

/**
 * Stemming text projector.  
 *
 */
public class Stemmer extends TextProjAdaptor {

	/**
	 * Serial version id
	 */
	private static final long 	serialVersionUID = 1L;
	/**
	 * This field hides the parent's private config. These overrides read and write only this one,
	 * so TextProjAdaptor's copy stays null.
	 */
	private AWSS3Config  config; // config to access s3 storage.
	
	/* 
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#getName()
	 */
	@Override
	public String getName() {
		return "stemmer";
	}
	
	@Override
	public AWSS3Config getAWSS3Config() {
		return config;
	}

	@Override
	public void setAWSS3Config(AWSS3Config config) {
		this.config = config;	
	}

}
