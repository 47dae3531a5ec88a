/*
 * Tests SIFT in the task pipeline: descriptors per image, k-means clusters trained from them,
 * visual-word histograms, and features saved to files and read back. It also covers reduction by
 * scale, reuse of an existing clusters file and the grid-cell lookup. Four images, each in its own
 * subfolder, are drawn before each test. Tasks are built with ProjOp and TrainOp and read with a
 * RunStrategy, and one sift task feeds both the training and the histogram projection.
 */
package edu.raldalor.cs.mir.prototypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import edu.raldalor.cs.mir.prototypes.feature.Histogram;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.Image;
import edu.raldalor.cs.mir.prototypes.feature.lire.SiftFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.utils.FeatureReduction;
import edu.raldalor.cs.mir.prototypes.feature.utils.ImageObjectUtils;
import edu.raldalor.cs.mir.prototypes.model.ClusterModel;
import edu.raldalor.cs.mir.prototypes.proj.ClusterProj;
import edu.raldalor.cs.mir.prototypes.proj.DeSerialize;
import edu.raldalor.cs.mir.prototypes.proj.Serialize;
import edu.raldalor.cs.mir.prototypes.proj.lire.SIFT;
import edu.raldalor.cs.mir.prototypes.strategy.ParallelStrategy;
import edu.raldalor.cs.mir.prototypes.strategy.RunStrategy;
import edu.raldalor.cs.mir.prototypes.strategy.SequentialStrategy;
import edu.raldalor.cs.mir.prototypes.task.ITask;
import edu.raldalor.cs.mir.prototypes.task.SourceTask;
import edu.raldalor.cs.mir.prototypes.train.KMeansTrain;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.semanticmetadata.lire.clustering.Cluster;
import net.semanticmetadata.lire.imageanalysis.sift.Feature;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SIFT features of images in a pipeline: the visual-word histograms built on k-means clusters,
 * and features saved to files and read back.
 */
public class SiftPipelineTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Refilled before each test, since JUnit makes a new instance of the class for every test.
	 */
	private List<IFeature> images = new ArrayList<IFeature>();

	@Before
	public void drawImages() throws Exception {
		for (String name : new String[] {"p", "q", "r", "s"}) {
			// Each image sits in a subfolder named after it, for example p/p.jpg.
			images.add(new Image(TestImages.draw(folder.newFolder(name), name).getPath()));
		}
	}

	@Test
	public void histogramsCountEachImageFeaturesOverTheClusters() throws Exception {
		RunStrategy strategy = new SequentialStrategy(true);
		// SIFT at 320x240 keeping at most 60 features per image, the bound checked below.
		ITask sift = ProjOp.apply(new SIFT(320, 240, 60), new SourceTask(images));
		String clusterFile = new File(folder.getRoot(), "clusters.ser").getPath();
		// Trains 16 clusters and writes them to clusterFile inside the temporary folder.
		TrainTask clusterModel = TrainOp.apply(new KMeansTrain(clusterFile, 16), sift);
		// ClusterProj takes the model task and the same sift task, and gives one 16-bin histogram
		// per image.
		List<IFeature> histograms = ProjOp.apply(new ClusterProj(16), clusterModel, sift).out(strategy);
		List<IFeature> features = sift.out(strategy);

		assertEquals(images.size(), histograms.size());
		for (int i = 0; i < histograms.size(); i++) {
			Histogram histogram = (Histogram) histograms.get(i);
			int featureCount = ((SiftFeatureAdaptor) features.get(i)).getFeatures().size();
			// The histogram id is the image file name without .jpg, so .../p/p.jpg gives p.
			assertEquals(new File((String) images.get(i).getId()).getName().replace(".jpg", ""), histogram.getId());
			assertTrue(featureCount > 0 && featureCount <= 60);
			// Every feature of an image is counted once, so the bins add up to its feature count.
			assertEquals(featureCount, Arrays.stream(histogram.getFeature()).sum(), 0);
			// Descriptors spread over the vocabulary rather than all falling in one cluster.
			assertTrue(Arrays.stream(histogram.getFeature()).filter(bin -> bin > 0).count() > 1);
		}

		// Another projector reads the clusters of its own model.
		String fourFile = new File(folder.getRoot(), "four.ser").getPath();
		// A second model with 4 clusters and its own file checks that ClusterProj reads the model
		// it is given.
		List<IFeature> fourBins = ProjOp.apply(new ClusterProj(4), TrainOp.apply(new KMeansTrain(fourFile, 4), sift), sift).out(strategy);
		Cluster[] four = Cluster.readClusters(fourFile);
		for (int i = 0; i < fourBins.size(); i++) {
			double[] expected = new double[4];
			for (Feature feature : ((SiftFeatureAdaptor) features.get(i)).getFeatures()) {
				// Builds the expected histogram by hand: each feature goes to the cluster at the
				// smallest distance. Because the comparison is strict, a tie goes to the lower
				// index.
				int nearest = 0;
				for (int c = 1; c < four.length; c++) {
					nearest = four[c].getDistance(feature) < four[nearest].getDistance(feature) ? c : nearest;
				}
				expected[nearest]++;
			}
			// Must match the hand-built counts exactly, with zero tolerance.
			assertArrayEquals(expected, ((Histogram) fourBins.get(i)).getFeature(), 0);
		}
	}

	@Test
	public void serializedFeaturesComeBackToTheirOwnImage() {
		// Repeats the round trip once under a sequential run and once under a parallel run.
		for (RunStrategy strategy : new RunStrategy[] {new SequentialStrategy(false), new ParallelStrategy(false, 4)}) {
			ITask sift = ProjOp.apply(new SIFT(320, 240, 40), new SourceTask(images));
			// Serialize writes each image's features into the temporary folder, and DeSerialize
			// reads them back.
			ITask stored = ProjOp.apply(new DeSerialize(), ProjOp.apply(new Serialize(folder.getRoot().getPath()), sift));
			List<IFeature> restored = stored.out(strategy);
			// Runs sift a second time, after the restored output, so the comparison expects SIFT
			// to give the same features on every run.
			List<IFeature> original = sift.out(strategy);
			for (int i = 0; i < images.size(); i++) {
				List<Feature> expected = ((SiftFeatureAdaptor) original.get(i)).getFeatures();
				List<Feature> actual = ((SiftFeatureAdaptor) restored.get(i)).getFeatures();
				// The restored feature keeps the image path as its id.
				assertEquals((String) images.get(i).getId(), (String) restored.get(i).getId());
				assertEquals(expected.size(), actual.size());
				for (int j = 0; j < expected.size(); j++) {
					// Descriptor, location and scale must all match exactly, with zero tolerance.
					assertArrayEquals(expected.get(j).descriptor, actual.get(j).descriptor, 0);
					assertArrayEquals(expected.get(j).location, actual.get(j).location, 0);
					assertEquals(expected.get(j).scale, actual.get(j).scale, 0);
				}
			}
		}
		// Files are named after the image, so p.ser and s.ser sit at the folder root.
		assertTrue(new File(folder.getRoot(), "p.ser").exists() && new File(folder.getRoot(), "s.ser").exists());
	}

	@Test
	public void reductionKeepsTheLargestScales() {
		List<Feature> features = new ArrayList<Feature>();
		// Scales arrive in the order 2, 5, 1, 4. Keeping two must give 5 and then 4, largest
		// first.
		for (float scale : new float[] {2f, 5f, 1f, 4f}) {
			features.add(new Feature(scale, 0f, new float[] {0f, 0f}, new float[128]));
		}
		List<Feature> kept = new FeatureReduction(2).reduceFeaturesByScale(features);
		assertEquals(2, kept.size());
		assertEquals(5f, kept.get(0).scale, 0);
		assertEquals(4f, kept.get(1).scale, 0);
		// A limit of 0 keeps no features, while -1 keeps all four.
		assertEquals(0, new FeatureReduction(0).reduceFeaturesByScale(features).size());
		assertEquals(4, new FeatureReduction(-1).reduceFeaturesByScale(features).size());
	}

	@Test
	public void kMeansReusesAnExistingClustersFile() throws Exception {
		// newFile creates an empty file. KMeansTrain given empty input must return a model naming
		// this file and leave the file at length 0.
		File clusterFile = folder.newFile("existing.ser");
		ClusterModel model = (ClusterModel) new KMeansTrain(clusterFile.getPath(), 16).apply(Collections.emptyList());
		assertEquals(clusterFile.getPath(), model.getClusterFilename());
		assertEquals(0, clusterFile.length());
	}

	@Test
	public void gridCellsOwnTheirFarEdges() {
		// The 100 by 80 grid is split at 50 and 40 into cells 0 to 3, row by row. x above 50 moves
		// to cell 1 and y above 40 moves down to cell 2, while a point on a split line stays in
		// the lower cell: (50,40) gives 0, (51,40) gives 1, (50,41) gives 2 and (100,80) gives 3.
		assertEquals(0, ImageObjectUtils.getGridOfFeature(new float[] {0f, 0f}, 100, 80));
		assertEquals(0, ImageObjectUtils.getGridOfFeature(new float[] {50f, 40f}, 100, 80));
		assertEquals(1, ImageObjectUtils.getGridOfFeature(new float[] {51f, 40f}, 100, 80));
		assertEquals(2, ImageObjectUtils.getGridOfFeature(new float[] {50f, 41f}, 100, 80));
		assertEquals(3, ImageObjectUtils.getGridOfFeature(new float[] {100f, 80f}, 100, 80));
		// A point beyond the image must not be given cell number 4.
		assertNotEquals(4, ImageObjectUtils.getGridOfFeature(new float[] {150f, 200f}, 100, 80));
	}
}
