/*
 * End-to-end test of TransmediaMain on fixed folders under /data. It writes nine training texts
 * paired with images, one query image, the ground-truth lists and a stop list. It then runs main
 * with System.out captured and checks the LDA description file and the printed ranking.
 */
package edu.raldalor.cs.mir.prototypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class TransmediaMainTest {

	/**
	 * Written one per line to categories.list. In the ground-truth lists, category number n refers
	 * to the n-th name here, counting from 1.
	 */
	private static final String[] CATEGORIES = {"art", "biology", "sport"};
	/**
	 * Row c holds the six words of category c.
	 */
	private static final String[][] WORDS = {
		{"painting", "sculpture", "museum", "gallery", "canvas", "portrait"},
		{"protein", "enzyme", "species", "membrane", "organism", "genome"},
		{"football", "league", "tournament", "stadium", "coach", "player"}};

	/** Text t<k> pairs with image i<k>; its own category's words dominate, in proportions that vary with k. */
	@Test
	public void printsTrainingTextsRankedByRelevanceToTheQueryImage() throws Exception {
		// Clears the folders of an earlier run so only this run's files are read.
		for (String dir : new String[] {"/data/samples/text/training", "/data/samples/images/training", "/data/samples/images/test",
				"/data/text_features", "/data/ground_truth", "/data/experiments/early_fusion/stoplists", "/data/experiments/early_fusion/text_model"}) {
			FileUtils.deleteDirectory(new File(dir));
		}
		// Removes a clusters file left by an earlier run but keeps its folder.
		new File("/data/image_cluster/clusters.ser").delete();
		new File("/data/image_cluster").mkdirs();
		FileUtils.writeStringToFile(new File("/data/experiments/early_fusion/stoplists/en.txt"), "the\nand\nwith\n", StandardCharsets.UTF_8);
		FileUtils.writeLines(new File("/data/ground_truth/categories.list"), Arrays.asList(CATEGORIES));
		// The single test line gives text q, the query image's name and category 2.
		FileUtils.writeStringToFile(new File("/data/ground_truth/testset_txt_img_cat.list"), "q\t05fd84a06ea4f6769436760d8c5986c8\t2\n", StandardCharsets.UTF_8);
		Map<String, String> expected = new HashMap<String, String>();
		StringBuilder train = new StringBuilder();
		for (int k = 0; k < 9; k++) {
			StringBuilder text = new StringBuilder();
			for (int c = 0; c < 3; c++) {
				// Text k's own category is k % 3 and gets 20 + 3k words; every other category c
				// gets 2 + (k*(c+2)) % 7. For k = 4, biology gets 32 words, art gets 2 + 8 % 7 = 3
				// and sport gets 2 + 16 % 7 = 4.
				int count = c == k % 3 ? 20 + 3 * k : 2 + (k * (c + 2)) % 7;
				for (int w = 0; w < count; w++) {
					// Words cycle through the category's six words starting at offset k. Every
					// eighth word is followed by the stop word the and a line break, and the
					// others are joined by and.
					text.append(WORDS[c][(w + k) % 6]).append(w % 8 == 7 ? " the\n" : " and ");
				}
			}
			FileUtils.writeStringToFile(new File("/data/samples/text/training/t" + k + ".xml"),
					"<article>\n<title>t" + k + "</title>\n<text>\n" + text + "</text>\n</article>\n", StandardCharsets.ISO_8859_1);
			TestImages.draw(new File("/data/samples/images/training"), "i" + k);
			// Train line: text, image and category number k % 3 + 1, counted from 1.
			train.append("t" + k + "\ti" + k + "\t" + (k % 3 + 1) + "\n");
			expected.put("t" + k + ".xml", CATEGORIES[k % 3]);
		}
		FileUtils.writeStringToFile(new File("/data/ground_truth/trainset_txt_img_cat.list"), train.toString(), StandardCharsets.UTF_8);
		TestImages.draw(new File("/data/samples/images/test"), "05fd84a06ea4f6769436760d8c5986c8");

		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Captures the output as UTF-8. The finally block restores System.out even if main throws.
		System.setOut(new PrintStream(captured, true, "UTF-8"));
		try {
			TransmediaMain.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = captured.toString("UTF-8");
		// Echoes the captured output so it still shows in the test log.
		out.print(printed);

		// LDATrain's description file holds one line per text, built from the extracted one-line texts.
		List<String> desc = FileUtils.readLines(new File("/data/text_features/test/ALL_DESC.txt"), StandardCharsets.UTF_8);
		assertEquals(9, desc.size());
		for (String line : desc) {
			String[] items = line.split("\t");
			// Each line holds the text name without .xml, a tab and the category name.
			assertEquals(line, expected.get(items[0] + ".xml"), items[1]);
		}

		List<String> lines = Arrays.asList(printed.split("\r?\n"));
		int header = lines.indexOf("Matching filename |  Category | Relevance score");
		assertTrue(printed, header >= 0);
		Map<String, String> rows = new HashMap<String, String>();
		List<Double> scores = new ArrayList<Double>();
		// The nine rows after the header are split on " | " into file name, category and score.
		for (String line : lines.subList(header + 1, header + 10)) {
			String[] cells = line.split(" \\| ");
			assertEquals(line, 3, cells.length);
			rows.put(cells[0], cells[1].trim());
			scores.add(Double.valueOf(cells[2]));
		}
		assertEquals(expected, rows);
		// A blank line must close the table.
		assertEquals("", lines.get(header + 10));
		for (int i = 0; i < 9; i++) {
			assertFalse(printed, scores.get(i).isNaN());
			// Scores must not be NaN and must not increase down the list.
			assertTrue(printed, i == 0 || scores.get(i - 1) >= scores.get(i));
		}
	}
}
