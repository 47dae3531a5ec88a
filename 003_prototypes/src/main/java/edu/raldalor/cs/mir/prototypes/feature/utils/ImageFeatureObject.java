/*
 * Serializable container for an image's list of LireFeatureObject entries. ImageObjectUtils writes
 * and reads it as a single object, and the list is kept as given rather than copied.
 */
package edu.raldalor.cs.mir.prototypes.feature.utils;

import edu.raldalor.cs.mir.prototypes.feature.lire.utils.LireFeatureObject;

import java.io.Serializable;
import java.util.List;

public class ImageFeatureObject implements Serializable {

    private static final long serialVersionUID = -8394262304050215600L;

    private List<LireFeatureObject> features;

    public ImageFeatureObject(final List<LireFeatureObject> features) {
        this.features = features;
    }

    public List<LireFeatureObject> getFeatureObjects() {
        return this.features;
    }
}
