/*
 * Runs the Wikipedia dataset command-line utilities on a tiny dataset built on disk and compares
 * the files they produce, read back as ISO-8859-1 text. The first two tests call main with no
 * arguments, so they put the input at the fixed absolute paths whose output the assertions check.
 * Each of those two tests deletes its directories first, so leftovers from another test or run
 * cannot satisfy it. The third test works only inside a JUnit temporary folder and calls the text
 * extractor directly.
 */
package edu.raldalor.cs.mir.prototypes.proj.wikipedia;

import static org.junit.Assert.assertEquals;

import edu.raldalor.cs.mir.prototypes.feature.Text;
import edu.raldalor.cs.mir.prototypes.feature.wikipedia.WikiPediaTextAdaptor;
import edu.raldalor.cs.mir.prototypes.proj.wikipedia.utils.WikiPediaDataSetUtils;
import edu.raldalor.cs.mir.prototypes.proj.wikipedia.utils.XmlParserUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WikiPediaDataSetTest {

	/**
	 * Shared root of the dataset. The utilities get no arguments, and every assertion in the first
	 * two tests looks for their output under this folder.
	 */
	private static final File DATASET = new File("/data/experiments/early_fusion/wikipedia_dataset");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesTextsAndImagesIntoCategoryFoldersOfTrainingAndTest() throws Exception {
		FileUtils.deleteDirectory(DATASET);
		FileUtils.writeLines(new File(DATASET, "categories.list"), Arrays.asList("art", "biology", "sport"));
		// Each line is text id, image id and a one-based index into categories.list, separated by
		// tabs: d1 gets 1 (art), d2 gets 3 (sport) and d3 gets 2 (biology).
		write(new File(DATASET, "trainset_txt_img_cat.list"), "d1\tp1\t1\nd2\tp2\t3\n");
		write(new File(DATASET, "testset_txt_img_cat.list"), "d3\tp3\t2\n");
		// Each row holds a text id, an image id, the category its list line resolves to and the
		// split it should be copied into.
		String[][] pairs = {{"d1", "p1", "art", "training"}, {"d2", "p2", "sport", "training"}, {"d3", "p3", "biology", "test"}};
		for (String[] pair : pairs) {
			write(new File(DATASET, "texts/" + pair[0] + ".xml"), "<a><text>" + pair[0] + "</text></a>");
			// Texts start flat under texts/, while images already sit in a folder for their
			// category.
			write(new File(DATASET, "images/" + pair[2] + "/" + pair[1] + ".jpg"), "image " + pair[1]);
		}

		WikiPediaDataSetUtils.main(new String[0]);

		Set<String> texts = new TreeSet<String>(), images = new TreeSet<String>();
		for (String[] pair : pairs) {
			// The expected layout is kind/split/category/name, for texts and images alike.
			String text = "texts/" + pair[3] + "/" + pair[2] + "/" + pair[0] + ".xml";
			String image = "images/" + pair[3] + "/" + pair[2] + "/" + pair[1] + ".jpg";
			assertEquals("<a><text>" + pair[0] + "</text></a>", read(new File(DATASET, text)));
			assertEquals("image " + pair[1], read(new File(DATASET, image)));
			texts.add(text);
			images.add(image);
		}
		// Comparing the complete sets also proves nothing extra was copied, for example d3 into
		// training as well as test.
		assertEquals(texts, copies("texts"));
		assertEquals(images, copies("images"));
	}

	@Test
	public void xmlParserWritesDescriptionAndDataFilesOfTheTrainingTexts() throws Exception {
		FileUtils.deleteDirectory(DATASET);
		// This utility reads its lists from the ground-truth folder rather than from DATASET. Only
		// the training split is given XML files.
		FileUtils.deleteDirectory(new File("/data/ground_truth"));
		FileUtils.writeLines(new File("/data/ground_truth/categories.list"), Arrays.asList("art", "biology"));
		write(new File("/data/ground_truth/trainset_txt_img_cat.list"), "d1\tp1\t1\nd2\tp2\t2\n");
		write(new File("/data/ground_truth/testset_txt_img_cat.list"), "d3\tp3\t2\n");
		File training = new File(DATASET, "texts/training");
		// Worked example: the title is ignored, the line break inside the text becomes a space,
		// the entity becomes one space (hence three spaces before 1890), and the outer whitespace
		// is trimmed.
		write(new File(training, "art/d1.xml"), "<a>\n<title>Title</title>\n<text>\n Oil on\ncanvas &mdash; 1890 \n</text>\n</a>\n");
		write(new File(training, "biology/d2.xml"), "<a><text>Cells divide</text></a>");
		// output of an earlier run is replaced, not appended to
		write(new File(training, "ALL_DESC.txt"), "stale\n");
		write(new File(training, "ALL_DATA.txt"), "stale\n");

		XmlParserUtils.main(new String[0]);

		// Each description line holds id, category and the flattened text, separated by tabs. The
		// data file holds the text alone. The stale line being gone shows both files are
		// overwritten.
		assertEquals("d1\tart\tOil on canvas   1890\nd2\tbiology\tCells divide\n", read(new File(training, "ALL_DESC.txt")));
		assertEquals("Oil on canvas   1890\nCells divide\n", read(new File(training, "ALL_DATA.txt")));
	}

	@Test
	public void textExtractWritesTheOneLineTextUnderItsFolderAndHandsThatLocationOn() throws Exception {
		File xml = new File(tmp.getRoot(), "doc9.xml");
		write(xml, "<article>\n<text>\nFirst line\nsecond caf\u00e9 line\n</text>\n</article>\n");
		File folder = new File(tmp.getRoot(), "extracted");

		// The extractor is given the output folder and applied to a Text pointing at the XML file.
		// It returns an adaptor carrying both the extracted text and where that text was written.
		WikiPediaTextAdaptor result = (WikiPediaTextAdaptor) new WikiPediaDataSetTextExtract(folder.getPath()).apply(new Text(xml.getPath()));

		// The output name keeps the base name of the input and swaps .xml for .txt.
		assertEquals(new File(folder, "doc9.txt").getPath(), result.getIntegratedTextLocation());
		// The inner lines are joined with single spaces and the surrounding newlines are dropped.
		// The é must survive the ISO-8859-1 write and read.
		assertEquals("First line second caf\u00e9 line", result.getText());
		assertEquals("First line second caf\u00e9 line", read(new File(folder, "doc9.txt")));
	}

	/**
	 * Gathers every file under kind/training and kind/test, recursively, as a path relative to
	 * DATASET. The TreeSet lets the result be compared directly with the expected set.
	 */
	private static Set<String> copies(String kind) {
		Set<String> copies = new TreeSet<String>();
		for (String type : new String[] {"training", "test"}) {
			for (File file : FileUtils.listFiles(new File(DATASET, kind + "/" + type), null, true)) {
				copies.add(DATASET.toPath().relativize(file.toPath()).toString());
			}
		}
		return copies;
	}

	/**
	 * ISO-8859-1 maps each character below 256 to exactly one byte, so the test's own writes and
	 * reads round-trip é unchanged.
	 */
	private static void write(File file, String content) throws IOException {
		FileUtils.writeStringToFile(file, content, StandardCharsets.ISO_8859_1);
	}

	private static String read(File file) throws IOException {
		return FileUtils.readFileToString(file, StandardCharsets.ISO_8859_1);
	}
}
