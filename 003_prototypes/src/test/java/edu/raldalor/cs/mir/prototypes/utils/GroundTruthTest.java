/*
 * Checks the lookups built from the ground-truth list files. Before each test, the category list
 * and the training and test lists are rewritten from scratch with the same one-based category
 * indices. The expected text-to-image map, the per-modality name-to-category maps and the category
 * labels placed into relevance results all follow from those few lines.
 */
package edu.raldalor.cs.mir.prototypes.utils;

import static org.junit.Assert.assertEquals;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.model.CCARelevanceResult;
import edu.raldalor.cs.mir.prototypes.proj.wikipedia.utils.WikiPediaDataSetUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

public class GroundTruthTest {

	private final AWSS3Config config = new AWSS3Config();

	@Before
	public void writeGroundTruth() throws IOException {
		FileUtils.deleteDirectory(new File("/data/ground_truth"));
		FileUtils.writeLines(new File("/data/ground_truth/categories.list"), Arrays.asList("art", "biology", "sport"));
		FileUtils.writeStringToFile(new File("/data/ground_truth/trainset_txt_img_cat.list"), "d1\tp1\t1\nd2\tp2\t3\n", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File("/data/ground_truth/testset_txt_img_cat.list"), "d3\tp3\t2\n", StandardCharsets.UTF_8);
	}

	@Test
	public void groundTruthMapsEachTextToItsImage() throws IOException {
		// Only the training list is read, so d3 from the test list must not appear.
		assertEquals(map("d1", "p1", "d2", "p2"), WikiPediaDataSetUtils.getGroundTruthMapping("trainset_txt_img_cat.list", "training", config));
	}

	@Test
	public void namesOfEachModalityGetTheCategoryOnTheirOneBasedLine() throws IOException {
		// Both lists are merged here: d3 comes from the test list, and its index 2 resolves to
		// biology.
		assertEquals(map("d1", "art", "d2", "sport", "d3", "biology"), Utils.createNameCategoryMap("text", config));
		assertEquals(map("p1", "art", "p2", "sport", "p3", "biology"), Utils.createNameCategoryMap("image", config));

		CCARelevanceResult[] results = {new CCARelevanceResult("p2", 0.5), new CCARelevanceResult("d1", 0.25)};
		// p2 is an image name and gets sport. d1 is a text name, so looking it up among images
		// finds nothing and its category stays empty.
		Utils.assignCategory(results, "image", config);
		// The category is padded to seven characters between the separators, so an empty category
		// still fills the column with blanks.
		assertEquals("p2.xml | sport   | 0.5", results[0].toString("i", 7));
		assertEquals("d1.xml |         | 0.25", results[1].toString("i", 7));
	}

	/**
	 * Pairs alternate key and value. An odd number of arguments would make the last key read past
	 * the end of the array.
	 */
	private static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
