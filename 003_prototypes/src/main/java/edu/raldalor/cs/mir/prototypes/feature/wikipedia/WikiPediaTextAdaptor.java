/*
 * Wraps a text and the location string it came from as a feature, and getFeature returns the
 * wrapper itself. The location also serves as the feature id. Text and location are set only by
 * the constructor and never change afterwards.
 */
package edu.raldalor.cs.mir.prototypes.feature.wikipedia;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;

public class WikiPediaTextAdaptor implements IFeature {
	private static final long serialVersionUID = 1L;
	private String textFilename;
	private String text;

	public WikiPediaTextAdaptor(String integratedTextLocation, String text) {
		this.textFilename = integratedTextLocation;
		this.text = text;
	}

	public String getIntegratedTextLocation() {
		return textFilename;
	}

	public String getText() {
		return text;
	}

	@Override
	public String getId() {
		return textFilename;
	}

	@Override
	public WikiPediaTextAdaptor getFeature() {
		return this;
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
