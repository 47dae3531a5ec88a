/*
 * Runs an image search for a Lucene document: apply passes the feature's document, its type string
 * and the index location to QueryUtils.getLuceneImageSearchHitsList and wraps the hits in a
 * LuceneQueryResultAdaptor. setIndex must be called before apply, since the location comes from
 * the stored index. Any query failure becomes a RuntimeException.
 */
package edu.raldalor.cs.mir.prototypes.proj;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.lucene.LuceneFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.lucene.LuceneQueryResultAdaptor;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.index.LuceneIndex;
import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.query.utils.QueryUtils;

import net.semanticmetadata.lire.ImageSearchHits;

/**
 * Projects a Lucene decorated Document as a IFeature List 
 *
 */
public class LuceneQuery implements IProj {

	/**
	 * Serial version id
	 */
	private static final long 	serialVersionUID = 1L;
	/**
	 * config to access s3 storage.
	 */
	private AWSS3Config  config; 
	/**
	 * Null until setIndex is called; apply then throws NullPointerException.
	 */
	LuceneIndex index;
	
	/* 
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#apply(edu.raldalor.cs.mir.prototypes.feature.IFeature)
	 */
	@Override
	public IFeature apply(IFeature f) {
		// The type is read through IFeature before the cast and handed to the query along with the
		// document.
		String type = f.getType();
		// Any feature that is not a LuceneFeatureAdaptor fails here with a ClassCastException.
		LuceneFeatureAdaptor luceneFeatureAdaptor = (LuceneFeatureAdaptor) f;
		ImageSearchHits imageSearchHits = null;
		
		try {
			imageSearchHits =  QueryUtils.getLuceneImageSearchHitsList
				(luceneFeatureAdaptor.getDoc(), type, index.getLocation());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return new LuceneQueryResultAdaptor(imageSearchHits);
	}

	/* 
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#getName()
	 */
	@Override
	public String getName() {
		return "Query Projector";
	}

	@Override
	public void setIndex(IIndex index) {
		// A non-Lucene index fails here with a ClassCastException, when it is set rather than when
		// a query runs.
		this.index = (LuceneIndex)index;
	}

	/*
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#setModel(edu.raldalor.cs.mir.prototypes.model.IModel)
	 */
	@Override
	public void setModel(IModel model) {
		// Not used by this projector.
	}
	
	@Override
	public AWSS3Config getAWSS3Config() {
		// No default instance, so this returns null until setAWSS3Config is called.
		return config;
	}

	@Override
	public void setAWSS3Config(AWSS3Config config) {
		this.config = config;	
	}

}
