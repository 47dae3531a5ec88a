package edu.raldalor.cs.mir.prototypes.proj;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.lire.SiftFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.serialization.SerializableFeature;
import edu.raldalor.cs.mir.prototypes.feature.serialization.SerializableFeatureList;
import edu.raldalor.cs.mir.prototypes.feature.serialization.SerializedFeature;
import edu.raldalor.cs.mir.prototypes.feature.utils.FeatureUtils;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.model.IModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.semanticmetadata.lire.imageanalysis.sift.Feature;

import org.apache.commons.io.FilenameUtils;

/**
 * Serializes local SIFT features of an image to an object stored in secondary storage.
 *
 */
public class Serialize implements IProj, Runnable {

	/**
	 * Serial Id 
	 */
	private static final long 	serialVersionUID = 1L;
	
	private String serializationLocation;
	/**
	 * config to access s3 storage
	 */
	private AWSS3Config config;
	
	public Serialize(String serializationLocation) {
		this.serializationLocation = serializationLocation;
	}

	/**
	 * @return the serializationLocation
	 */
	public String getSerializationLocation() {
		return serializationLocation;
	}

	/* 
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		
	}

	/* 
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#apply(edu.raldalor.cs.mir.prototypes.feature.IFeature)
	 */
	@Override
	public IFeature apply(IFeature f) { 
		SiftFeatureAdaptor siftFeatureAdaptor = null;

		// Only SIFT features can be written; any other type reaches the exception below.
		if (f instanceof SiftFeatureAdaptor) {
			siftFeatureAdaptor = (SiftFeatureAdaptor) f;
			List<Feature> features = siftFeatureAdaptor.getFeatures();
			List<SerializableFeature> serializableFeatureList = new ArrayList<SerializableFeature>();
			
			// The feature list must not be null. Unlike ClusterProj, there is no null check here.
			for (Feature feature : features) {
				serializableFeatureList.add(new SerializableFeature(feature));
			}
			
			String filePathAndname = f.getId();
			// Each image gets its own file under serializationLocation, named after the image:
			// "/a/b/c.jpg" gives serializationLocation + "/c.ser".
			String serializedFilePathAndName = new File(serializationLocation, FilenameUtils.getBaseName(filePathAndname) + ".ser").getPath();
				
			try {
				// The full source path is stored as the list id. DeSerialize hands it on, and
				// ClusterProj later trims it.
				FeatureUtils.serializeFeatureObject(new SerializableFeatureList(filePathAndname, serializableFeatureList), serializedFilePathAndName);
			} catch (IOException e) {
				// A write failure is logged and rethrown, so no feature names a file that was not
				// written.
				System.out.println("Warning: Failed to process " + f.getId() + " due to " + e.getMessage());
				throw new RuntimeException(e);
			}
			
			return new SerializedFeature(serializedFilePathAndName);
		}
		
		throw new RuntimeException("Serialization for " + f.getClass().getSimpleName() + " has not been supported yet."); 
	}

	/* 
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#setIndex(edu.raldalor.cs.mir.prototypes.index.IIndex)
	 */
	@Override
	public void setIndex(IIndex index) {
		// This does not apply. Method here to fulfill a contract.
	}

	/*
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#setModel(edu.raldalor.cs.mir.prototypes.model.IModel)
	 */
	@Override
	public void setModel(IModel model) {
		// This does not apply. Method here to fulfill a contract.

	}

	/* 
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#getName()
	 */
	@Override
	public String getName() {
		return "Serialize";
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
