package edu.raldalor.cs.mir.prototypes.proj.builder;

import edu.raldalor.cs.mir.prototypes.feature.utils.FeatureReduction;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import net.semanticmetadata.lire.imageanalysis.sift.Extractor;
import net.semanticmetadata.lire.imageanalysis.sift.Feature;
import net.semanticmetadata.lire.impl.SiftDocumentBuilder;
import net.semanticmetadata.lire.utils.ImageUtils;

/**
 * SiftDocumentBuilder wrapper to limit the number of SIFT features.
 */
public class SiftReducedDocumentBuilder extends SiftDocumentBuilder {
	
	public static Logger logger = Logger.getLogger("SiftReducedDocumentBuilder");
	
	private Extractor extractor;
	
	/**
	 * This default only feeds the field initializer of reducer. The constructor replaces both.
	 */
	private int featureNumLimit = 300;
	
	boolean limit = false;
	
	private FeatureReduction reducer = new FeatureReduction(featureNumLimit);
	
	/**
	 * @param featureNumLimit maximum number of features kept per image
	 */
	public SiftReducedDocumentBuilder(int featureNumLimit) {
		super();
		extractor = new Extractor();
		this.featureNumLimit = featureNumLimit;
		// the reducer was built with the default limit before the field was set
		reducer = new FeatureReduction(this.featureNumLimit);
		// Only this constructor turns limiting on.
		limit = true;
	}
	
	public List<Feature> createFeatures(BufferedImage image) {
		List<Feature> features = null;
		try {
			// Images are scaled to 320x240 before extraction. On an IOException the error is
			// logged and null is returned.
			features = extractor.computeSiftFeatures(ImageUtils.scaleImage(image, 320, 240));
			if (limit) {
				// reduce number of features
				features = reducer.reduceFeaturesByScale(features);
			}
		} catch (IOException e) {
			logger.severe(e.getMessage());
		}
		return features;
	}
}
