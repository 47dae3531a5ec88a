package edu.raldalor.cs.mir.prototypes.proj;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.Histogram;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.model.IModel;

/**
 * Abstract class that implement only what all text projectors have in common.
 *
 */
public abstract class TextProjAdaptor implements IProj {

	/**
	 * Serial version id
	 */
	private static final long 	serialVersionUID = 1L;
	private AWSS3Config  config; // config to access s3 storage.
	
	/* 
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#apply(edu.raldalor.cs.mir.prototypes.feature.IFeature)
	 */
	@Override
	public IFeature apply(IFeature f) {
		try {
			// Each call waits 10 ms before returning.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Nothing is read from f. The result always has an empty id and a null value array.
		double temp[] = null; // The histogram to be returned.
		return new Histogram("", temp);
	}

	@Override
	public void setIndex(IIndex index) {
		// Method here to fulfill a contract.
	}

	/*
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#setModel(edu.raldalor.cs.mir.prototypes.model.IModel)
	 */
	@Override
	public void setModel(IModel model) {
		// Method here to fulfill a contract.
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
