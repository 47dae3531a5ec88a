package edu.raldalor.cs.mir.prototypes.train;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.model.CCA;
import edu.raldalor.cs.mir.prototypes.model.CCAModel;
import edu.raldalor.cs.mir.prototypes.model.CCAOptions;
import edu.raldalor.cs.mir.prototypes.model.CCAResults;
import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.proj.wikipedia.utils.WikiPediaDataSetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Learns CCA between the LDA vectors of the training texts (X) and the SIFT histograms of their
 * images (Y), pairing each text with its image through the training ground truth.
 */
public class CCATrain implements ITrain {
	private static final long serialVersionUID = 1L;
	private int histogramLength;
	private int numberOfCategories;

	protected AWSS3Config config = new AWSS3Config();

	public CCATrain(int histogramLength, int numberOfCategories) {
		this.histogramLength = histogramLength;
		this.numberOfCategories = numberOfCategories;
	}

	/**
	 * qs holds the histograms first and the LDA features second. Both are keyed by file name
	 * without extension; a text whose image has no histogram is left out of the pairs.
	 */
	@Override
	public IModel apply(List<? extends List<? extends IFeature>> qs) {
		Map<String, double[]> siftHistogramMap = toMap(qs.get(0));
		Map<String, double[]> ldaFeatureMap = toMap(qs.get(1));
		Map<String, String> textImageMap;
		try {
			textImageMap = WikiPediaDataSetUtils.getGroundTruthMapping("trainset_txt_img_cat.list", "training", config);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		List<double[]> xRows = new ArrayList<double[]>();
		List<double[]> yRows = new ArrayList<double[]>();
		for (Map.Entry<String, double[]> entry : ldaFeatureMap.entrySet()) {
			double[] histogram = siftHistogramMap.get(textImageMap.get(entry.getKey()));
			if (histogram != null) {
				xRows.add(entry.getValue());
				yRows.add(Arrays.copyOf(histogram, histogramLength));
			}
		}
		System.out.println("CCA over " + xRows.size() + " text/image pairs of " + numberOfCategories + " categories");

		CCAResults ccaResults = CCA.computeCCA(new SparseDoubleMatrix2D(xRows.toArray(new double[0][])),
				new SparseDoubleMatrix2D(yRows.toArray(new double[0][])), new CCAOptions());
		return new CCAModel(ccaResults, ldaFeatureMap, siftHistogramMap);
	}

	private static Map<String, double[]> toMap(List<? extends IFeature> features) {
		Map<String, double[]> featureMap = new LinkedHashMap<String, double[]>();
		for (IFeature feature : features) {
			featureMap.put(feature.getId(), feature.getFeature());
		}
		return featureMap;
	}

	@Override
	public String getName() {
		return "CCA trainer";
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
