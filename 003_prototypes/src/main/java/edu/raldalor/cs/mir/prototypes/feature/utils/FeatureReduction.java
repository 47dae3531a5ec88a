package edu.raldalor.cs.mir.prototypes.feature.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.semanticmetadata.lire.imageanalysis.sift.Feature;

/**
 * To reduce number of SIFT features.
 */
public class FeatureReduction {

    private int limit = 300;

    public FeatureReduction(final int limit) {
        this.limit = limit;
    }

    /**
     * Reduce a list of SIFT features by the value of scales.
     * 
     * @param features
     *            the original list of SIFT features
     * @return an altered list of SIFT features
     */
    public List<Feature> reduceFeaturesByScale(final List<Feature> features) {
        List<Feature> localFeatures = new ArrayList<Feature>();
        // Sorts the caller's list in place, so the caller sees its order changed, largest scale
        // first.
        Collections.sort(features, FEATURE_SCALE_DESCENDING_ORDER);
        int count = 0;
        for (Feature f : features) {
            // Post-increment compares before counting, so exactly limit features are kept: limit
            // 300 keeps positions 0 to 299, zero keeps none, a negative limit keeps all.
            if (count++ == limit) {
                break;
            }
            localFeatures.add(f);
        }
        return localFeatures;
    }

    /**
     * Largest scale first; equal scales compare as 0, and the stable sort keeps their input order.
     */
    static final Comparator<Feature> FEATURE_SCALE_DESCENDING_ORDER = new Comparator<Feature>() {

        @Override
        public int compare(final Feature f1, final Feature f2) {
            int compareResult = 0;
            if (f1.scale > f2.scale) {
                compareResult = -1;
            } else if (f1.scale < f2.scale) {
                compareResult = 1;
            }
            return compareResult;
        }
    };
}
