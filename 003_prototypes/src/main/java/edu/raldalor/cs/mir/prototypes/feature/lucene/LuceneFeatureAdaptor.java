/*
 * Wraps a Lucene Document and a caller-given type string so they can be passed around as an
 * IFeature. getFeature hands back the adaptor itself, and callers reach the document through
 * getDoc.
 */
package edu.raldalor.cs.mir.prototypes.feature.lucene;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;

import org.apache.lucene.document.Document;

/**
 * A lucene feature holder
 */
public class LuceneFeatureAdaptor implements IFeature {

    private static final long serialVersionUID = 1L;

    private Document doc;
    private String type;

    public LuceneFeatureAdaptor(final Document doc, final String type) {
        this.doc = doc;
        this.type = type;
    }

    @Override
    public LuceneFeatureAdaptor getFeature() {
        return this;
    }

    public Document getDoc() {
        return doc;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public <T> T getId() {
        return null;
    }

    @Override
    public AWSS3Config getAWSS3Config() {
        return null;
    }

    /**
     * No AWS S3 config is kept: this setter discards its argument, and the getter always returns
     * null.
     */
    @Override
    public void setAWSS3Config(final AWSS3Config config) {
        
    }
}
