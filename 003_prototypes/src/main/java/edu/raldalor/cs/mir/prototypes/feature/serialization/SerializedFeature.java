package edu.raldalor.cs.mir.prototypes.feature.serialization;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;

/**
 * A feature representation in which the actual feature was already serialized,
 * and its location (file path and name) is used here.
 */
public class SerializedFeature implements IFeature {

    private static final long serialVersionUID = 1L;

    private String serializedFilePathAndName;
    
    public SerializedFeature(final String serializedFilePathAndName) {
        this.serializedFilePathAndName = serializedFilePathAndName;
    }
    
    /**
     * No id, type or S3 config is tracked: the getters always return null and the setter ignores
     * its argument.
     */
    @Override
    public String getId() {
        return null;
    }

    /**
     * The feature value is the path of the file holding the serialized feature, not the feature
     * data itself.
     */
    @Override
    public String getFeature() {
        return this.serializedFilePathAndName;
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
    public void setAWSS3Config(final AWSS3Config config) {
        
    }

}
