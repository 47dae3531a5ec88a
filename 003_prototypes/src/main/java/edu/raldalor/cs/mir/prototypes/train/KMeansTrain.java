/*
 * Trains a k-means codebook from SIFT descriptors and returns a ClusterModel naming the cluster
 * file. apply first looks for that file, in S3 or on local disk as the config chooses, and skips
 * training if it exists. Otherwise each image's descriptors go into LIRE's KMeans, clustering
 * steps repeat until the stress settles, the clusters are written locally, and in S3 mode that
 * file replaces the object under the same key.
 */
package edu.raldalor.cs.mir.prototypes.train;

import com.amazonaws.services.s3.AmazonS3;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3API;
import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.lire.SiftFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.model.ClusterModel;
import edu.raldalor.cs.mir.prototypes.model.IModel;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.semanticmetadata.lire.clustering.Cluster;
import net.semanticmetadata.lire.clustering.KMeans;
import net.semanticmetadata.lire.imageanalysis.sift.Feature;

public class KMeansTrain implements ITrain {
	private static final long serialVersionUID = 1L;
	private String clusterFilePathAndName;
	private int numberOfClusters;

	/**
	 * Defaults to a fresh config; setAWSS3Config replaces it, and its S3 flag decides where apply
	 * looks for and stores the cluster file.
	 */
	protected AWSS3Config config = new AWSS3Config();
	
	public KMeansTrain(String clusterFilePathAndName, int numberOfClusters){
		this.clusterFilePathAndName = clusterFilePathAndName;
		this.numberOfClusters = numberOfClusters;
	}
	
	@Override
	public IModel apply(List<? extends List<? extends IFeature>> qs) {
		boolean fileExists = false;
		if(config.isIs_s3_storage()){
			AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
			fileExists = AWSS3API.checkObjectExists(config, clusterFilePathAndName, amazonS3Client, false);
		}else{
			File existingSerFile = new File(clusterFilePathAndName);
			fileExists = existingSerFile.exists();
		}
		
		// for existence of a clustered file, cancel out further process for serialization
		if(fileExists){
			System.out.println("Cluster File " + clusterFilePathAndName + " exists. Quit serialization");
		}else{
			// The single-list rule is only checked when training is needed; an existing cluster
			// file is accepted with any input.
			if (qs.size() != 1)
				throw new RuntimeException("The size of the list " + qs
						+ " for " + KMeansTrain.class.getSimpleName() + " must be 1");

			List<? extends IFeature> featureList = qs.get(0);
			
		    KMeans k = new KMeans(numberOfClusters);
		    LinkedList<double[]> features = new LinkedList<double[]>();
		    for (IFeature iFeature : featureList) {
				// One buffer is reused across images and cleared first, so each addImage call
				// receives only that image's descriptors.
				features.clear();
				// Any feature that is not a SiftFeatureAdaptor throws ClassCastException here; a
				// null entry casts and is then skipped.
				SiftFeatureAdaptor siftFeatureAdaptor = (SiftFeatureAdaptor)iFeature;
				if (siftFeatureAdaptor == null) {
					continue;
				}
				String id = siftFeatureAdaptor.getId();
				List<Feature> newFeatures = siftFeatureAdaptor.getFeatures();
				if (newFeatures != null) {
					Iterator<Feature> iterator = newFeatures.iterator();
					while (iterator.hasNext()) {
						// LIRE 0.9.4 writes the descriptor as doubles in its byte form but reads
						// floats back, so the descriptor is taken as it is rather than copied.
						features.add(iterator.next().descriptor);
					}
					// Images whose feature list is null are left out, while an empty list is still
					// added under its id.
					k.addImage(id, features);
				}
			}
			
		    System.out.println("k.getFeatureCount() = " + k.getFeatureCount());
		    System.out.println("Starting clustering ...");
		    k.init();
		    System.out.println("Step.");
		    double time = System.currentTimeMillis();
		    // Two steps run before the loop so there are two stress values to compare.
		    double laststress = k.clusteringStep();
		    System.out.println(getDuration(time) + " -> Next step.");
		    time = System.currentTimeMillis();
		    double newStress = k.clusteringStep();
		    // The stop threshold is a thousandth of the feature count but no less than 20: 50,000
		    // descriptors give 50, while 8,000 give 8 and so 20.
		    double threshold = Math.max(20, k.getFeatureCount() / 1000d);
		    System.out.println("Threshold = " + threshold);
		    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
		    df.setMaximumFractionDigits(3);
		    // Clustering stops once two consecutive stresses differ by at most the threshold.
		    while (Math.abs(newStress - laststress) > threshold) {
		        System.out.println(getDuration(time) + " -> Next step. Stress difference ~ |" + (int) newStress + " - " + (int) laststress + "| = " + df.format(Math.abs(newStress - laststress)));
		        laststress = newStress;
		        time = System.currentTimeMillis();
		        newStress = k.clusteringStep();
		    }
		    // write out the result: a *.cl file ...     
		    Cluster[] clusters = k.getClusters();
		    try {
				// The file is written to the local path even in S3 mode, since the upload below
				// reads it from there.
				Cluster.writeClusters(clusters, clusterFilePathAndName);
			} catch (IOException e) {
				throw new RuntimeException(e.getMessage());
			}
		    
		    AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
		    
		    // update S3 artifact if applicable
			if(config.isIs_s3_storage()){
				// An existing object is deleted first, and a failed delete stops the upload with
				// an exception.
				if(AWSS3API.checkObjectExists(config, clusterFilePathAndName, amazonS3Client, false)){
					boolean result = AWSS3API.deleteS3ObjectAsOutputStream(config, clusterFilePathAndName, amazonS3Client, false);
					if(!result){
						throw new RuntimeException("Cannot delete cluster file: " + clusterFilePathAndName);
					}
				}
				AWSS3API.putS3ObjectAsFile(config, clusterFilePathAndName, new File(clusterFilePathAndName), amazonS3Client, false);
			}
		}
		return new ClusterModel(clusterFilePathAndName);
	}

	@Override
	public String getName() {
		return "KMeans trainer";
	}
    
    /**
     * Returns the current time minus the given time as minutes:seconds thus 1 minute 34 seconds is
     * returned as 01:34 (this method is some sort of stop watch)
     */
	private String getDuration(double time) {
        // Elapsed time in fractional minutes, whose fraction becomes seconds: for 94,000 ms, min
        // is about 1.567 and sec about 34, giving 01:34.
        double min = (System.currentTimeMillis() - time) / 60000d;
        double sec = (min - Math.floor(min)) * 60d;
        return String.format("%02d:%02d", (int) min, (int) sec);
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
