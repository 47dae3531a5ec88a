package edu.raldalor.cs.mir.prototypes.proj.lire;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.Image;
import edu.raldalor.cs.mir.prototypes.feature.lire.LireFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.utils.FeatureUtils;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.proj.IProj;

import java.awt.image.BufferedImage;

import net.semanticmetadata.lire.utils.ImageUtils;

/**
 * Abstract class that implements what the LIRE image projectors have in common: an Image is
 * scaled to width x height and its LIRE feature of the given type is extracted.
 */
public abstract class LireProjAdaptor implements IProj {

	/**
	 * Serial version id
	 */
	private static final long 	serialVersionUID = 1L;
	private String type;
	private int width;
	private int height;
	private AWSS3Config config; // config to access s3 storage.

	protected LireProjAdaptor(String type, int width, int height) {
		this.type = type;
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns LireFeatureAdaptor(image id, feature, type); f must be an Image.
	 */
	@Override
	public IFeature apply(IFeature f) {
		return new LireFeatureAdaptor(f.getId(), FeatureUtils.transformImageToFeatureByType(scale(f), type), type);
	}

	protected BufferedImage scale(IFeature f) {
		return ImageUtils.scaleImage(((Image) f).getFeature(), width, height);
	}

	@Override
	public String getName() {
		return type;
	}

	@Override
	public void setIndex(IIndex index) {
		// Method here to fulfill a contract.
	}

	@Override
	public void setModel(IModel model) {
		// Method here to fulfill a contract.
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
