/*
 * Holds an id and a list of LIRE SIFT Feature objects. getFeatures returns the stored list with no
 * copy, so edits made by a caller change this adaptor's contents; getFeature returns the adaptor
 * itself. Type and S3 configuration are null.
 */
package edu.raldalor.cs.mir.prototypes.feature.lire;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;

import java.util.List;

import net.semanticmetadata.lire.imageanalysis.sift.Feature;

public class SiftFeatureAdaptor implements IFeature {

	private static final long serialVersionUID = 1L;
	private List<Feature> features;
	private String id;

	public SiftFeatureAdaptor(String id, List<Feature> features) {
		this.id = id;
		this.features = features;
	}

	public List<Feature> getFeatures() {
		return features;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public SiftFeatureAdaptor getFeature() {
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
