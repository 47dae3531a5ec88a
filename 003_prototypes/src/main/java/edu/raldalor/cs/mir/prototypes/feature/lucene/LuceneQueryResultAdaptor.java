/*
 * Carries a LIRE ImageSearchHits result as an IFeature, so search results can pass through the
 * same interface as extracted features. The hits are stored as given and read back with
 * getImageSearchHits.
 */
package edu.raldalor.cs.mir.prototypes.feature.lucene;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;

import net.semanticmetadata.lire.ImageSearchHits;

/**
 * A feature holder for lucene query results
 */
public class LuceneQueryResultAdaptor implements IFeature {

    private static final long serialVersionUID = 1L;
    
    private ImageSearchHits imageSearchHits;
    
    public LuceneQueryResultAdaptor(final ImageSearchHits imageSearchHits) {
        this.imageSearchHits = imageSearchHits;
    }
    
    public ImageSearchHits getImageSearchHits() {
        return imageSearchHits;
    }
    
    @Override
    public <T> T getId() {
        return null;
    }
    
    @Override
    public LuceneQueryResultAdaptor getFeature() {
        return this;
    }

    /**
     * No type is kept here, so getType returns null, as getId does, whatever T the caller asks
     * for.
     */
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
