/*
 * Turns an Image into SIFT features. apply scales the image with LireProjAdaptor.scale and runs
 * LIRE's SIFT Extractor on it. It then reduces the list by scale with a FeatureReduction built
 * from maxFeatures and wraps the result with the image id in a SiftFeatureAdaptor.
 */
package edu.raldalor.cs.mir.prototypes.proj.lire;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.lire.SiftFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.utils.FeatureReduction;

import java.io.IOException;
import java.util.List;

import net.semanticmetadata.lire.imageanalysis.sift.Extractor;
import net.semanticmetadata.lire.imageanalysis.sift.Feature;

/**
 * Projects an Image to its SIFT features, keeping at most maxFeatures of the largest scale.
 */
public class SIFT extends LireProjAdaptor {

	private static final long serialVersionUID = 1L;
	private int maxFeatures;

	public SIFT(int width, int height, int maxFeatures) {
		super("SIFT", width, height);
		this.maxFeatures = maxFeatures;
	}

	@Override
	public IFeature apply(IFeature f) {
		try {
			List<Feature> features = new Extractor().computeSiftFeatures(scale(f));
			return new SiftFeatureAdaptor(f.getId(), new FeatureReduction(maxFeatures).reduceFeaturesByScale(features));
		} catch (IOException e) {
			// apply declares no checked exceptions, so an IOException from the extraction is
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
