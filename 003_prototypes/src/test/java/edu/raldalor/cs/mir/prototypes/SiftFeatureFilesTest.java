/*
 * Tests the programs that turn images into serialized SIFT feature files, a clusters file and
 * visual-word histograms per image. The first test works inside a temporary folder and checks that
 * existing feature files are skipped. The second runs SiftHistogramFileBuilder.main, which works
 * on fixed folders under /data, so the test wipes and redraws those folders first.
 */
package edu.raldalor.cs.mir.prototypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.raldalor.cs.mir.prototypes.feature.lire.utils.LireFeatureUtils;
import edu.raldalor.cs.mir.prototypes.proj.builder.SiftHistogramFileBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import net.semanticmetadata.lire.clustering.Cluster;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The programs that write SIFT feature files, the clusters file and the visual-word histograms.
 */
public class SiftFeatureFilesTest {

	/**
	 * Folder where main writes the feature files, one subfolder per image set.
	 */
	private static final String FEATURES = "/data/experiments/early_fusion/image_features/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesOneFeatureFilePerImageAndSkipsExistingOnes() throws Exception {
		File images = folder.newFolder("images");
		File training = new File(images, "training");
		TestImages.draw(new File(training, "art"), "one");
		TestImages.draw(new File(training, "sport"), "two");
		File features = folder.newFolder("features");
		File existing = new File(features, "training/two.ser");
		existing.getParentFile().mkdirs();
		// An empty file named after image two acts as an existing feature file; it must still be
		// empty after the run.
		existing.createNewFile();

		// Writes features for the training set under features/training, so image one ends up as
		// training/one.ser.
		LireFeatureUtils.serializeSiftFeatures(false, images.getPath() + "/", features.getPath() + "/", "training");
		assertTrue(LireFeatureUtils.getFeaturesFromfile(features.getPath() + "/training/one.ser").size() > 0);
		assertEquals(0, existing.length());

		// The feature folder is made with its missing parent.
		LireFeatureUtils.serializeSingleFileSiftFeatures(new File(training, "art/one.jpg").getPath(), features.getPath() + "/new/", "test");
		assertTrue(LireFeatureUtils.getFeaturesFromfile(features.getPath() + "/new/test/one.ser").size() > 0);
	}

	@Test
	public void buildsFeatureFilesClustersAndHistograms() throws Exception {
		// Deletes whatever an earlier run left, so the counts below see only this run's files.
		FileUtils.deleteDirectory(new File("/data/samples/images"));
		FileUtils.deleteDirectory(new File(FEATURES));
		FileUtils.deleteDirectory(new File("/data/experiments/early_fusion/image_cluster"));
		new File(FEATURES).mkdirs();
		new File("/data/experiments/early_fusion/image_cluster").mkdirs();
		// Draws eight training images; a single query image goes in the test set.
		for (int i = 0; i < 8; i++) {
			TestImages.draw(new File("/data/samples/images/training"), "train" + i);
		}
		TestImages.draw(new File("/data/samples/images/test"), "query");

		SiftHistogramFileBuilder.main(new String[0]);

		// The training folder must hold one feature file per training image.
		assertEquals(8, new File(FEATURES + "training").list().length);
		assertTrue(new File(FEATURES + "test/query.ser").exists());
		// The clusters file must hold 256 clusters.
		assertEquals(256, Cluster.readClusters("/data/experiments/early_fusion/image_cluster/clusters.ser").length);
		Map<String, int[]> histograms = new SiftHistogramFileBuilder().generateImageBoWHistogram(false, "/data/samples/images/", "training");
		assertEquals(8, histograms.size());
		for (int i = 0; i < 8; i++) {
			int[] histogram = histograms.get("train" + i);
			// Each feature falls into exactly one bin, so the bins of an image must add up to the
			// number of features in its file.
			assertEquals(LireFeatureUtils.getFeaturesFromfile(FEATURES + "training/train" + i + ".ser").size(), Arrays.stream(histogram).sum());
			// Features must spread over more than one bin.
			assertTrue(Arrays.stream(histogram).filter(bin -> bin > 0).count() > 1);
		}
	}
}
