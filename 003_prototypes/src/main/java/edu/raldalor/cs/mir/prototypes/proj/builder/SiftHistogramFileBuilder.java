/*
 * Turns images into bag-of-visual-words vectors: generateClusters runs k-means over the SIFT
 * descriptors of all training images and saves 256 clusters to a fixed file, and
 * generateImageBoWHistogram reads that file back to count, for each image, how many of its SIFT
 * features fall nearest to each cluster. Both steps take an image's features from its per-image
 * .ser file when one exists and extract them from the image otherwise. The clusters file must
 * exist before histograms are built, so main serializes features first, then clusters, then builds
 * the training and test histograms.
 */
package edu.raldalor.cs.mir.prototypes.proj.builder;

import edu.raldalor.cs.mir.prototypes.feature.lire.utils.LireFeatureUtils;
import edu.raldalor.cs.mir.prototypes.utils.OSChecker;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.semanticmetadata.lire.clustering.Cluster;
import net.semanticmetadata.lire.clustering.KMeans;
import net.semanticmetadata.lire.imageanalysis.sift.Feature;

public class SiftHistogramFileBuilder {

    /**
     * Clusters the SIFT features of the training images and writes the clusters file.
     *
     * @throws Exception
     */
    public void generateClusters(String pathOfAllImages) throws Exception {

        // Only the existence of this fixed file is checked, so clustering is skipped whenever it
        // exists, even if the training images have changed; the file must be deleted to rebuild
        // the clusters.
        File existingSerFile = new File("/data/experiments/early_fusion/image_cluster/clusters.ser");

        //If the cluster ser file exists, don't generate cluster ser file at every run
        if (existingSerFile.exists()) {
            System.out.println("Cluster File /data/experiments/early_fusion/image_cluster/clusters.ser exists. Quit serialization");
        } else {
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
            df.setMaximumFractionDigits(3);
            // The cluster count of 256 must match the 256 bins of each histogram built in
            // getSiftHistogramMap, since cluster indices are used directly as bin indices.
            KMeans k = new KMeans(256);
            LinkedList<double[]> features = new LinkedList<double[]>();

            String[] validExtensionArray = {"jpg"};
            // The folder name is appended without a separator, so pathOfAllImages needs a trailing
            // slash: "/data/samples/images/" gives "/data/samples/images/training".
            List<String> filePathAndNameList = Utils.getFilePathAndNameList(pathOfAllImages + "training", validExtensionArray);

            // find the features.
            int imageCount = 0;
            for (String imagePathAndName : filePathAndNameList) {
                // The list is reused for every image and cleared first, so each addImage call is
                // given only the current image's descriptors.
                features.clear();

                // Keeps the base name and swaps the extension, e.g. "/x/training/cat.jpg" becomes
                // "cat.ser"; it splits on '/' and needs a dot in the name, since a missing dot
                // makes lastIndexOf return -1 and substring throw.
                String fileName = imagePathAndName.substring(imagePathAndName.lastIndexOf("/") + 1, imagePathAndName.lastIndexOf(".")) + ".ser";

                fileName = "/data/experiments/early_fusion/image_features/training/" + fileName;
                List<Feature> featureListPerImage = null;
                if (new File(fileName).exists()) {
                    featureListPerImage = LireFeatureUtils.getFeaturesFromfile(fileName);
                } else {
                    featureListPerImage = LireFeatureUtils.getFeatureListFromImageFile(imagePathAndName);
                }
                
                System.out.println("image count = " + ++imageCount);
                for (Feature feature : featureListPerImage) {
                    // LIRE 0.9.4 writes the descriptor as doubles in its byte form but reads
                    // floats back, so the descriptor is taken as it is rather than copied.
                    features.add(feature.descriptor);

                }

                k.addImage(imagePathAndName, features);
            }
            System.out.println("k.getFeatureCount() = " + k.getFeatureCount());
            // do the clustering:
            System.out.println("Starting clustering ...");
            k.init();
            System.out.println("Step.");
            double time = System.currentTimeMillis();
            // Two clustering steps run before the loop so there are two stress values to compare.
            double laststress = k.clusteringStep();
            System.out.println(getDuration(time) + " -> Next step.");
            time = System.currentTimeMillis();
            double newStress = k.clusteringStep();
            // The stopping threshold grows with the data: 300,000 features give 300, while 5,000
            // give max(20, 5) = 20; steps repeat until the stress changes by no more than this.
            double threshold = Math.max(20.0, k.getFeatureCount() / 1000.0);
            System.out.println("Threshold = " + threshold);
            while (Math.abs(newStress - laststress) > threshold) {
            	System.out.println(getDuration(time) + " -> Next step. Stress difference ~ |" + (int) newStress + " - " + (int) laststress + "| = " + df.format(Math.abs(newStress - laststress)));
            	time = System.currentTimeMillis();
            	laststress = newStress;
            	newStress = k.clusteringStep();
            }
            Cluster[] clusters = k.getClusters();
            // write the cluster .ser file to disk.
            Cluster.writeClusters(clusters, "/data/experiments/early_fusion/image_cluster/clusters.ser");
        }
    }

    /**
     * Builds the bag-of-words histograms of the images. Needs the clusters file (.ser) to be around.
     *
     * @param isQueryImage
     * @param pathOfAllImages
     * @param datasetType
     * @return map from image name to its histogram
     */
    public Map<String, int[]> generateImageBoWHistogram(boolean isQueryImage, String pathOfAllImages, String datasetType) throws Exception {
        List<String> filePathAndNameList = null;
        String[] validExtensionArray = {"jpg"};

        if (!isQueryImage) {
            // Lists every .jpg in the dataset folder, e.g. datasetType "test" reads
            // pathOfAllImages + "test/".
            filePathAndNameList = Utils.getFilePathAndNameList(pathOfAllImages + datasetType + "/", validExtensionArray);
        } else {
            // In query mode pathOfAllImages is taken as the path of the one image to process.
            filePathAndNameList = new ArrayList<>();
            filePathAndNameList.add(pathOfAllImages);
        }
        return getSiftHistogramMap(datasetType, filePathAndNameList);
    }

    private Map<String, int[]> getSiftHistogramMap(String datasetType, List<String> filePathAndNameList) throws Exception, IOException {
        Cluster[] clusters = Cluster.readClusters("/data/experiments/early_fusion/image_cluster/clusters.ser");

        Map<String, int[]> boWMap = new HashMap<>();
        for (String imagePathAndName : filePathAndNameList) {
            // One bin per cluster.
            int[] histogram = new int[256];

            // Uses the OS check to pick the separator when cutting out the base name, so Windows
            // paths with '\' work as well.
            String fileName = (!OSChecker.isWindows())
                    ? imagePathAndName.substring(imagePathAndName.lastIndexOf("/") + 1, imagePathAndName.lastIndexOf(".")) + ".ser"
                    : imagePathAndName.substring(imagePathAndName.lastIndexOf("\\") + 1, imagePathAndName.lastIndexOf(".")) + ".ser";

            String filePathAndName = "/data/experiments/early_fusion/image_features/" + datasetType + ((!OSChecker.isWindows()) ? "/" : "\\") + fileName;
            List<Feature> features = null;
            // A cached feature file for this dataset is used when present, so extraction runs only
            // for images that were not serialized.
            if (new File(filePathAndName).exists()) {
                features = LireFeatureUtils.getFeaturesFromfile(filePathAndName);
            } else {
                features = LireFeatureUtils.getFeatureListFromImageFile(imagePathAndName);
            }

            // try to assign them to cluster.
            for (Feature feature : features) {
                // Each feature adds one to the bin of its nearest cluster, so the bins sum to the
                // image's feature count.
                histogram[clusterForFeature(feature, clusters)]++;
            }

            // Keyed by the image name without extension.
            boWMap.put(fileName.substring(0, fileName.indexOf(".ser")), histogram);

        }

        // Keys come from the base name alone, so two images with the same name in the list leave
        // only the later histogram.
        return boWMap;
    }

    /**
     * Scans every cluster and keeps the lowest distance; because the comparison is strict, a tie
     * keeps the earlier index. Needs at least one cluster.
     */
    private int clusterForFeature(Feature f, Cluster[] clusters) {
        double d = clusters[0].getDistance(f), tmp = d;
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

    private String getDuration(double time) {
        // time is the start in milliseconds; e.g. 150,000 ms elapsed gives min = 2.5 and sec = 30,
        // printed as "02:30". Minutes are not wrapped into hours.
        double min = (System.currentTimeMillis() - time) / (1000d * 60d);
        double sec = (min - Math.floor(min)) * 60d;
        return String.format("%02d:%02d", (int) min, (int) sec);
    }

    public static void main(String[] args) throws Exception {
        SiftHistogramFileBuilder builder = new SiftHistogramFileBuilder();
        
        //serialize the SIFT features to disk first
        LireFeatureUtils.serializeSiftFeatures(false, "/data/samples/images/", "/data/experiments/early_fusion/image_features/", "training");
        LireFeatureUtils.serializeSiftFeatures(false, "/data/samples/images/", "/data/experiments/early_fusion/image_features/", "test");
        
        builder.generateClusters("/data/samples/images/");
        builder.generateImageBoWHistogram(false, "/data/samples/images/", "training");
        builder.generateImageBoWHistogram(false, "/data/samples/images/", "test");
    }
}
