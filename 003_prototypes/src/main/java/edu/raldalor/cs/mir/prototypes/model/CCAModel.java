/*
 * Serializable bundle of computed CCA results with two maps from string keys to feature vectors,
 * exposed through getters. Because IModel extends Serializable, CCAResults implements it too, and
 * the maps are stored as passed.
 */
package edu.raldalor.cs.mir.prototypes.model;

import java.util.Map;

public class CCAModel extends AbstractModel {
	private static final long serialVersionUID = 1L;
	private CCAResults ccaResults;
	private Map<String, double[]> ldaFeatureMap;
	private Map<String, double[]> siftHistogramMap;

	public CCAModel(CCAResults ccaResults, Map<String, double[]> ldaFeatureMap, Map<String, double[]> siftHistogramMap) {
		this.ccaResults = ccaResults;
		this.ldaFeatureMap = ldaFeatureMap;
		this.siftHistogramMap = siftHistogramMap;
	}

	public CCAResults getCcaResults() {
		return this.ccaResults;
	}

	public Map<String, double[]> getLdaFeatureMap() {
		return this.ldaFeatureMap;
	}

	public Map<String, double[]> getSiftHistogramMap() {
		return this.siftHistogramMap;
	}
}
