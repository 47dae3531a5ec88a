/*
 * Wraps a LIRE feature together with an id and a type string. getFeature returns the adaptor
 * itself rather than the wrapped object, so the LireFeature is reached through getLireFeature; the
 * S3 configuration is always null and setAWSS3Config ignores its argument.
 */
package edu.raldalor.cs.mir.prototypes.feature.lire;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;

import net.semanticmetadata.lire.imageanalysis.LireFeature;

public class LireFeatureAdaptor implements IFeature {

	private static final long serialVersionUID = 1L;
	private LireFeature lireFeature;
	private String type;
	private String id;

	public LireFeatureAdaptor(String id, LireFeature lireFeature, String type) {
		this.id = id;
		this.lireFeature = lireFeature;
		this.type = type;
	}

	@Override
	public LireFeatureAdaptor getFeature() {
		return this;
	}

	@Override
	public String getId() {
		return this.id;
	}

	public LireFeature getLireFeature() {
		return this.lireFeature;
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
