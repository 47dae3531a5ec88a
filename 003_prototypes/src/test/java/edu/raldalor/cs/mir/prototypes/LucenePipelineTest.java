/*
 * Tests the Lucene stage of the pipeline. LIRE descriptors are turned into Lucene documents,
 * indexed by LuceneIndexer into a temporary folder, queried by LuceneQuery and merged by
 * LuceneWeightedComposer. The helpers chain ProjOp for descriptors and documents, IndexOp for the
 * index, and QueryOp over one or more query-document tasks. Results are read with one sequential
 * strategy; other tests check the composer's argument checks and what the transformer gives for
 * non-LIRE input.
 */
package edu.raldalor.cs.mir.prototypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.raldalor.cs.mir.prototypes.composer.LuceneWeightedComposer;
import edu.raldalor.cs.mir.prototypes.composer.LuceneWeightedQueryResult;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.Image;
import edu.raldalor.cs.mir.prototypes.feature.lire.LireDistanceFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.lire.utils.LireQueryResultContainer;
import edu.raldalor.cs.mir.prototypes.feature.lucene.LuceneFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.lucene.LuceneQueryResultAdaptor;
import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.proj.LuceneQuery;
import edu.raldalor.cs.mir.prototypes.proj.lire.CEDD;
import edu.raldalor.cs.mir.prototypes.proj.lire.FCTH;
import edu.raldalor.cs.mir.prototypes.proj.lucene.LuceneDocumentTransformer;
import edu.raldalor.cs.mir.prototypes.proj.lucene.LuceneIndexer;
import edu.raldalor.cs.mir.prototypes.strategy.SequentialStrategy;
import edu.raldalor.cs.mir.prototypes.task.ITask;
import edu.raldalor.cs.mir.prototypes.task.SourceTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.semanticmetadata.lire.DocumentBuilder;
import net.semanticmetadata.lire.ImageSearchHits;

import org.apache.lucene.document.Document;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LucenePipelineTest {

	/**
	 * Holds both the drawn images and the index folder of a test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every task of a test is run with this same instance.
	 */
	private final SequentialStrategy strategy = new SequentialStrategy(true);

	/** Draws the named images and returns them as Image features. */
	private List<IFeature> images(String... names) throws IOException {
		List<IFeature> images = new ArrayList<IFeature>();
		for (String name : names)
			images.add(new Image(TestImages.draw(tmp.getRoot(), name).getPath()));
		return images;
	}

	/**
	 * Chains the descriptor projection with the document transformer, so each image becomes one
	 * Lucene document that carries its descriptor.
	 */
	private ITask documents(IProj lire, List<IFeature> images) {
		return ProjOp.apply(new LuceneDocumentTransformer(), ProjOp.apply(lire, new SourceTask(images)));
	}

	/** Indexes the images with lire, then queries the index once per query list. */
	@SafeVarargs
	private ComposeTask compose(IProj lire, List<Double> weights, List<IFeature> images, List<IFeature>... queries)
			throws IOException {
		// TemporaryFolder.newFolder fails when the folder already exists, so compose can be called
		// only once per test.
		IndexTask index = IndexOp.apply(new LuceneIndexer(tmp.newFolder("index").getPath()), documents(lire, images));
		// Builds one document task per query list; the composer receives one weight per list.
		ITask[] queryDocs = new ITask[queries.length];
		for (int i = 0; i < queries.length; i++)
			queryDocs[i] = documents(lire, queries[i]);
		return QueryOp.apply(new LuceneQuery(), index, new LuceneWeightedComposer(weights), queryDocs);
	}

	private static String id(Document doc) {
		// LIRE's DocumentBuilder stores the image identifier under this field name.
		return doc.get(DocumentBuilder.FIELD_NAME_IDENTIFIER);
	}

	/** The index holds the descriptor in the field that LIRE's searcher for the type reads. */
	private void assertQueriedImageRanksFirst(IProj lire, String field) throws IOException {
		List<IFeature> images = images("a", "b", "c");
		String b = images.get(1).getId();
		// Queries with image b alone at weight 1.0. All three indexed images must come back, with
		// b itself at rank 0.
		LuceneWeightedQueryResult result = (LuceneWeightedQueryResult) compose(lire, Arrays.asList(1.0), images,
				images.subList(1, 2)).getCompose(strategy);
		Map<Integer, LireQueryResultContainer> ranks = result.getResultMap();
		assertEquals("every indexed image is a hit", 3, ranks.size());
		assertEquals(b, id(ranks.get(0).getMatchDoc()));
		// The field name doubles as the failure message, so a failure shows which descriptor field
		// is missing.
		assertNotNull(field, ranks.get(0).getMatchDoc().getBinaryValue(field));
		for (int j = 1; j < ranks.size(); j++)
			assertTrue("rank 0 has the lowest distance", ranks.get(0).getScore() < ranks.get(j).getScore());
		// The printed report's first line must name rank 0 and contain b's id.
		String first = result.printResults().split("\n")[0];
		assertTrue(first, first.startsWith("Matched doc 0 :") && first.contains(b));
	}

	@Test
	public void ceddIndexRanksQueriedImageFirst() throws IOException {
		assertQueriedImageRanksFirst(new CEDD(320, 240), DocumentBuilder.FIELD_NAME_CEDD);
	}

	@Test
	public void fcthIndexRanksQueriedImageFirst() throws IOException {
		assertQueriedImageRanksFirst(new FCTH(320, 240), DocumentBuilder.FIELD_NAME_FCTH);
	}

	@Test
	public void twoQueryListsSumWeightedScoresPerRankAndKeepFirstListsDocument() throws IOException {
		List<IFeature> images = images("a", "b", "c");
		// The two weights differ so that each list's share of the summed score can be told apart.
		List<Double> weights = Arrays.asList(0.5, 2.0);
		// The first query list holds image a and the second holds image c.
		ComposeTask compose = compose(new CEDD(320, 240), weights, images, images.subList(0, 1), images.subList(2, 3));
		Map<Integer, LireQueryResultContainer> ranks = ((LuceneWeightedQueryResult) compose.getCompose(strategy))
				.getResultMap();
		ImageSearchHits[] hits = new ImageSearchHits[2];
		for (int i = 0; i < 2; i++)
			hits[i] = ((LuceneQueryResultAdaptor) compose.qs.get(i).out(strategy).get(0)).getImageSearchHits();
		assertEquals(images.get(2).getId(), id(hits[1].doc(0)));
		assertEquals(3, ranks.size());
		for (int j = 0; j < 3; j++) {
			// Rank j's merged score is 0.5 times list 0's score at rank j plus 2.0 times list 1's.
			// For example, scores 4 and 10 give 0.5*4 + 2.0*10 = 22. The 1e-4 tolerance absorbs
			// float rounding.
			assertEquals(0.5 * hits[0].score(j) + 2.0 * hits[1].score(j), ranks.get(j).getScore(), 1e-4);
			// The document at rank j is taken from the first list, even where the second list
			// ranks another image there.
			assertEquals(id(hits[0].doc(j)), id(ranks.get(j).getMatchDoc()));
		}
	}

	@Test
	public void composerRefusesMismatchedWeightsAndInnerListsNotOfSizeOne() {
		// An adaptor with null hits is enough here, because the test expects the checks to fail
		// before any hits are used.
		LuceneQueryResultAdaptor hits = new LuceneQueryResultAdaptor(null);
		LuceneWeightedComposer composer = new LuceneWeightedComposer(Arrays.asList(1.0, 1.0));
		// Two weights against one query list must be refused with a message about the size of
		// weights.
		RuntimeException sizes = assertThrows(RuntimeException.class,
				() -> composer.apply(Arrays.asList(Arrays.asList(hits))));
		assertTrue(sizes.getMessage(), sizes.getMessage().contains("size of weights"));
		// Inner lists of size zero and size two are both refused. The first list has size one, so
		// only the second list can trip the check.
		for (List<IFeature> inner : Arrays.<List<IFeature>>asList(new ArrayList<IFeature>(), Arrays.asList(hits, hits))) {
			RuntimeException e = assertThrows(RuntimeException.class,
					() -> composer.apply(Arrays.asList(Arrays.asList(hits), inner)));
			assertTrue(e.getMessage(), e.getMessage().contains("must be one"));
		}
	}

	@Test
	public void transformerGivesEmptyUntypedDocumentForNonLireFeatures() throws IOException {
		// A plain Image, a distance feature and null each count as input that is not a LIRE
		// feature.
		for (IFeature f : Arrays.asList(images("a").get(0), new LireDistanceFeatureAdaptor("a", 0f), null)) {
			LuceneFeatureAdaptor doc = (LuceneFeatureAdaptor) new LuceneDocumentTransformer().apply(f);
			// Such input must give a document with no fields and an empty type.
			assertTrue(doc.getDoc().getFields().isEmpty());
			assertEquals("", doc.getType());
		}
	}
}
