/*
 * Tests the CEDD and FCTH projections over a folder of drawn jpg images, and the file-listing
 * helpers they start from. Images are drawn into a temporary folder, listed by extension and
 * wrapped as Image features. They pass through a SourceTask into ProjOp, and each output is read
 * with a RunStrategy.
 */
package edu.raldalor.cs.mir.prototypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.Image;
import edu.raldalor.cs.mir.prototypes.feature.lire.LireFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.utils.FeatureUtils;
import edu.raldalor.cs.mir.prototypes.proj.lire.CEDD;
import edu.raldalor.cs.mir.prototypes.proj.lire.FCTH;
import edu.raldalor.cs.mir.prototypes.strategy.ParallelStrategy;
import edu.raldalor.cs.mir.prototypes.strategy.RunStrategy;
import edu.raldalor.cs.mir.prototypes.strategy.SequentialStrategy;
import edu.raldalor.cs.mir.prototypes.task.ITask;
import edu.raldalor.cs.mir.prototypes.task.SourceTask;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CEDD and FCTH projections of images, as Main runs them, and the file listing they start from.
 */
public class ImageProjectionTest {

	/**
	 * Gives each test a fresh directory, removed afterwards, so one test's files never appear in
	 * another test's listing.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void projectsEveryImageAlikeUnderEachStrategy() throws Exception {
		// Five names give five different images, because TestImages seeds its random generator
		// from the name.
		for (String name : new String[] {"a", "b", "c", "d", "e"}) {
			TestImages.draw(folder.getRoot(), name);
		}
		List<IFeature> images = new ArrayList<IFeature>();
		// The order of this listing fixes the order of inputs, and every output below is compared
		// by index against it.
		for (String filename : FeatureUtils.getFilenameListByPath(folder.getRoot().getPath(), "jpg")) {
			images.add(new Image(filename));
		}
		for (String type : new String[] {"CEDD", "FCTH"}) {
			// Holds the previous strategy's output. While it is null, the first strategy's
			// histograms are only checked to be non-zero; that output then becomes the reference
			// for the other three strategies.
			List<IFeature> expected = null;
			for (RunStrategy strategy : new RunStrategy[] {new SequentialStrategy(true), new SequentialStrategy(false),
					new ParallelStrategy(true, 4), new ParallelStrategy(false, 4)}) {
				// A new source and projection are built for each strategy, so no output is carried
				// over from one run to the next.
				ITask source = new SourceTask(images);
				List<IFeature> out = ProjOp.apply("CEDD".equals(type) ? new CEDD(320, 240) : new FCTH(320, 240), source).out(strategy);
				assertEquals(images.size(), out.size());
				for (int i = 0; i < out.size(); i++) {
					LireFeatureAdaptor adaptor = (LireFeatureAdaptor) out.get(i);
					// Output i must belong to input i, so a strategy may not reorder items.
					assertEquals(images.get(i).getId(), adaptor.getId());
					assertEquals(type, adaptor.getType());
					double[] histogram = adaptor.getLireFeature().getDoubleHistogram();
					if (expected == null) {
						assertTrue(Arrays.stream(histogram).sum() > 0);
					} else {
						// With a tolerance of 0, sequential and parallel runs with either flag
						// must give identical histograms.
						assertArrayEquals(((LireFeatureAdaptor) expected.get(i)).getLireFeature().getDoubleHistogram(), histogram, 0);
					}
				}
				expected = out;
			}
			// Different images give different features.
			assertTrue(((LireFeatureAdaptor) expected.get(0)).getLireFeature().getDistance(((LireFeatureAdaptor) expected.get(1)).getLireFeature()) > 0);
		}
	}

	@Test
	public void aFailedProjectionFailsTheParallelRun() throws Exception {
		List<IFeature> images = new ArrayList<IFeature>();
		images.add(new Image(TestImages.draw(folder.getRoot(), "a").getPath()));
		// No file is written under this name, so projecting this item fails. The parallel run must
		// raise that failure as a RuntimeException rather than drop the item.
		images.add(new Image(new File(folder.getRoot(), "missing.jpg").getPath()));
		ITask cedd = ProjOp.apply(new CEDD(320, 240), new SourceTask(images));
		assertThrows(RuntimeException.class, () -> cedd.out(new ParallelStrategy(true, 4)));
	}

	@Test
	public void listsFilesOfTheGivenExtensionsInSubfolders() throws Exception {
		File sub = new File(folder.getRoot(), "art/deep");
		TestImages.draw(sub, "x");
		TestImages.draw(folder.getRoot(), "y");
		new File(folder.getRoot(), "notes.txt").createNewFile();
		new File(folder.getRoot(), "data.xml").createNewFile();
		// Only jpg is asked for, so notes.txt and data.xml are left out. The file nested under
		// art/deep is expected before y.jpg at the root.
		assertEquals(Arrays.asList(new File(sub, "x.jpg").getPath(), new File(folder.getRoot(), "y.jpg").getPath()),
				Utils.getFilePathAndNameList(folder.getRoot().getPath(), new String[] {"jpg"}));
		// Asking for jpg and xml counts the two images plus data.xml, which makes 3.
		assertEquals(3, Utils.getFilePathAndNameList(folder.getRoot().getPath(), new String[] {"jpg", "xml"}).size());
	}

	@Test(expected = RuntimeException.class)
	public void refusesAnUnknownFeatureType() {
		// SURF is not an accepted type name, and the test expects a RuntimeException for it.
		FeatureUtils.transformImageToFeatureByType(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "SURF");
	}
}
