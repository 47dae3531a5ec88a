package edu.raldalor.cs.mir.prototypes.proj;

import com.amazonaws.services.s3.AmazonS3;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3API;
import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.Histogram;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.lire.SiftFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.model.ClusterModel;
import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.utils.OSChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.semanticmetadata.lire.clustering.Cluster;
import net.semanticmetadata.lire.imageanalysis.sift.Feature;
import net.semanticmetadata.lire.utils.SerializationUtils;

import org.apache.commons.io.IOUtils;

/**
 * it converts SiftFeatureAdaptor to histogram feature.
 *
 */
public class ClusterProj implements IProj {

	/**
	 * Serial version id
	 */
	private static final long 	serialVersionUID = 1L;
	private 	ClusterModel 	model;
	private	int		numberOfClusters;
	/**
	 * Loaded once per instance, from the cluster file of the first apply.
	 */
	private	Cluster[]	clusters;
	private AWSS3Config 	config = new AWSS3Config(); 

	public  ClusterProj(int numberOfClusters) {
		this.numberOfClusters = numberOfClusters;
	}

	/*
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#apply(edu.raldalor.cs.mir.prototypes.feature.IFeature)
	 */
	@Override
	public IFeature apply(IFeature f) {
		// Clusters load lazily here. setModel must have been called before the first apply.
		clusters = getClusters();
		// There is one bin per cluster. numberOfClusters must be at least the number of loaded
		// clusters, or the bin index overflows the array.
		double [] histogram = new double[numberOfClusters];
		SiftFeatureAdaptor siftFeatureAdaptor = (SiftFeatureAdaptor) f;
		
		List<Feature> features = siftFeatureAdaptor.getFeatures();
		
		// A null feature list yields an all-zero histogram. Otherwise the bins sum to
		// features.size().
		if (features != null) {
			for (Feature feature : features) { 
			
				int index = clusterForFeature(feature, clusters);
				histogram[index] = histogram[index] + 1; // the histogram to be returned.
			}
		}
		
		
		String id = siftFeatureAdaptor.getId();
		// Keeps the file name without directory or extension, e.g. "/data/img/42.jpg" -> "42". The
		// id must contain a '.', or substring throws.
		String newId = (OSChecker.isWindows()) ? id.substring((id.lastIndexOf("\\") + 1), id.lastIndexOf(".")) : id.substring((id.lastIndexOf("/") + 1), id.lastIndexOf(".")); 
		
		return new Histogram(newId, histogram);
	}

	/*
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#getName()
	 */
	@Override
	public String getName() {
		return "Cluster projector";
	}

	/*
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#setIndex(edu.raldalor.cs.mir.prototypes.index.IIndex)
	 */
	@Override
	public void setIndex(IIndex index) {
	}

	/*
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#setModel(edu.raldalor.cs.mir.prototypes.model.IModel)
	 */
	@Override
	public void setModel(IModel model) {
		this.model = (ClusterModel) model;
	}
	
	/**
	 * Returns the index of the cluster nearest to the feature.
	 * 
	 * @param f
	 * @param clusters
	 * @return
	 */
	private int clusterForFeature(Feature f, Cluster[] clusters) {
		// Needs at least one cluster. The comparison is strict, so on a tie the lower cluster
		// index wins.
		double d = clusters[0].getDistance(f);
		double tmp = d;
		int result = 0;
		
		for (int i = 1; i < clusters.length; i++) {
			tmp = clusters[i].getDistance(f);
			
			if (tmp < d) {
				d = tmp;
				result = i;
			}
		}
			
		return result;
	}
	
	/**
	 * Loads the clusters once, from S3 or from the local file system.
	 * 
	 * @return
	 */
	private Cluster[] getClusters() {
		// Once set, this is returned without checking the current model's file name.
		if (clusters != null) {
			return clusters;
		}
		
		InputStream is;
		
		try {
			String filename = model.getClusterFilename();
			
			if (config.isIs_s3_storage()) {
				AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
				is = AWSS3API.getS3ObjectAsInputStream(config, filename, amazonS3Client, false);
				try {
					clusters = readClusters(is);
				} finally {
					is.close();
				}

			} else {
				clusters = Cluster.readClusters(filename);
			}
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
		
		return clusters;
	}	
	
	@Override
	public AWSS3Config getAWSS3Config() {
		return config;
	}

	@Override
	public void setAWSS3Config(AWSS3Config config) {
		this.config = config;	
	}	
	
	/**
	 * Stream layout is a 4-byte count, then one 1024-byte record (128 doubles) per cluster, as
	 * Cluster.writeClusters writes them. The stream is closed here.
	 */
	private static Cluster[] readClusters(InputStream is) throws IOException {
        byte[] tmp = new byte[4];
        
        IOUtils.read(is, tmp, 0, 4);
       	Cluster[] result = new Cluster[SerializationUtils.toInt(tmp)];

       	tmp = new byte[1024];
        for (int i = 0; i < result.length; i++) {
       		int bytesRead = IOUtils.read(is, tmp, 0, 1024);
       
       		if (bytesRead != 1024) {
       			System.err.println("Didn't read enough bytes ...");
       		}
       		
       		result[i] = new Cluster();
           	result[i].setByteRepresentation(tmp);
        }

        is.close();
        return result;
	}
	
}
