/*
 * Rebuilds SIFT features from a serialized form: apply hands the SerializedFeature's stored value
 * to FeatureUtils.deSerializeSerializableFeatureList, then getFeatures turns each
 * SerializableFeature into a LIRE SIFT Feature. The result is a SiftFeatureAdaptor carrying the id
 * stored inside the deserialized list. The index, model and run hooks do nothing, and the S3
 * config is only held for callers.
 */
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

import java.util.ArrayList;
import java.util.List;

import net.semanticmetadata.lire.imageanalysis.sift.Feature;

/**
 * De-serializes SIFT features from an object file. 
 * The objects read are SerializedFeature and the files read must survive and 
 * be located in the file system
 *
 */
public class DeSerialize implements IProj, Runnable {

	/**
	 * Serial version id
	 */
	private static final long 	serialVersionUID = 1L;
	/**
	 * Has no default instance, so getAWSS3Config returns null until setAWSS3Config is called.
	 */
	private AWSS3Config  config;

	/* 
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#apply(edu.raldalor.cs.mir.prototypes.feature.IFeature)
	 */
	@Override
	public IFeature apply(IFeature f) {
		// Any other feature type fails here with a ClassCastException.
		SerializedFeature serializedFeature = (SerializedFeature) f;
		SerializableFeatureList serializableFeatureList = null;
		
		try {
			// Every exception from deserialization, checked or not, is wrapped in a
			// RuntimeException, since apply declares no checked exceptions.
			serializableFeatureList = FeatureUtils.deSerializeSerializableFeatureList(serializedFeature.getFeature());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		List<Feature> features = getFeatures(serializableFeatureList.getFeatures());
		
		// The id comes from the deserialized list, not from the SerializedFeature passed in.
		return new SiftFeatureAdaptor(serializableFeatureList.getId(), features);
	}

	/* 
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#getName()
	 */
	@Override
	public String getName() {
		return "DeSerialize";
	}

	@Override
	public void run() {
	}

	@Override
	public void setIndex(IIndex index) {
	}

	@Override
	public void setModel(IModel model) {
	}

	/**
	 * Rebuilds LIRE SIFT features from their serializable form.
	 * 
	 * @param serializableFeatures
	 * @return
	 */
	private List<Feature> getFeatures (List<SerializableFeature> serializableFeatures) {
		// Output order follows the input; an empty input list gives an empty feature list.
		List<Feature> featureList = new ArrayList<Feature>();
		
		for (SerializableFeature serializableFeature : serializableFeatures) {
			// Scale, orientation, location and descriptor are each set straight from the
			// serializable feature, one per input entry.
			Feature feature = new Feature();
			
			feature.scale = serializableFeature.getScale();
			feature.orientation = serializableFeature.getOrientation();
			feature.location = serializableFeature.getLocation();
			feature.descriptor = serializableFeature.getDescriptor();
			featureList.add(feature);
		}
		
		return featureList;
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
