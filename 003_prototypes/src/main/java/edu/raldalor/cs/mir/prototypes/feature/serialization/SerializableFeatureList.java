/*
 * Pairs an image id with its list of SerializableFeature entries so that the whole set can be
 * written with Java serialization. FeatureUtils does this through serializeFeatureObject and
 * deSerializeSerializableFeatureList.
 */
package edu.raldalor.cs.mir.prototypes.feature.serialization;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;

import java.io.Serializable;
import java.util.List;

/**
 * Alternative serializable version of feature list that represent an image.
 */
public class SerializableFeatureList implements IFeature, Serializable {

    private static final long serialVersionUID = -7564815021054101508L;
    
    private String id;
    private List<SerializableFeature> features;
    
    public SerializableFeatureList(final String id, final List<SerializableFeature> features) {
        this.id = id;
        this.features = features;
    }
    
    public List<SerializableFeature> getFeatures() {
        return features;
    }

    @Override
    public <T> T getType() {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns the same list reference as getFeatures. The constructor keeps the list it is given
     * rather than copying it, so any change made on either side is shared.
     */
    @Override
    public List<SerializableFeature> getFeature() {
        return features;
    }

    @Override
    public AWSS3Config getAWSS3Config() {
        return null;
    }

    @Override
    public void setAWSS3Config(final AWSS3Config config) {
        
    }
}
