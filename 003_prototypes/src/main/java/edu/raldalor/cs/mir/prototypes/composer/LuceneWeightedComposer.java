package edu.raldalor.cs.mir.prototypes.composer;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.lire.utils.LireQueryResultContainer;
import edu.raldalor.cs.mir.prototypes.feature.lucene.LuceneQueryResultAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.semanticmetadata.lire.ImageSearchHits;

/**
 * Weighted composer for Lucene search results.
 */
public class LuceneWeightedComposer extends AbstractWeightedComposer {
    
    /**
     * @param weights
     *            one weight per search result list
     */
    public LuceneWeightedComposer(List<Double> weights) {
        super(weights);
    }

    /**
     * In this implementation, each Lucene search result list is considered to be a Lucene Document list. For each
     * result position, a weighted score is generated.
     * <p>
     * Note: each of the search lists should first be cast to {@link LuceneQueryResultAdaptor} before calling
     * getImageSearchHits func. From there, Lire query result can be retrieved.
     * 
     * @param qs
     *            {@link java.util.List}.
     * @return a {@link LuceneWeightedQueryResult}
     */
    @Override
    public ICompose apply(List<? extends List<? extends IFeature>> qs) {
        
        // Weights pair with input lists by index, so the counts must match; a mismatch fails
        // before any list is read.
        if (this.weights.size() != qs.size()) {
            throw new RuntimeException("The size of weights " + weights.size() + " does not match the size of the objects " + qs.size()
                    + "!");
        }

        List<LuceneQueryResultAdaptor> queryResultAdaptorList = new ArrayList<LuceneQueryResultAdaptor>();
        // the size of each qs is supposed to be 1;
        for (List<? extends IFeature> fs : qs) {
            // Each inner list must carry exactly one element, the adaptor holding that query's
            // hits; empty or longer lists are rejected.
            if (fs.size() != 1) {
                throw new RuntimeException("The size of the Lucene search result list must be one.");
            }

            // Throws ClassCastException if the element is some other IFeature.
            LuceneQueryResultAdaptor queryResultAdaptor = (LuceneQueryResultAdaptor) fs.get(0);
            queryResultAdaptorList.add(queryResultAdaptor);
        }
        Map<Integer, LireQueryResultContainer> resultMap = getWeightedComposedImageSearchHits(queryResultAdaptorList);

        return new LuceneWeightedQueryResult(resultMap);
    }

    /**
     * Sums the weighted scores of all lists per result position; the document of the first list at a position is kept.
     * 
     * @param queryResultAdaptorList
     * @return map from result position to weighted score and matched document
     */
    private Map<Integer, LireQueryResultContainer> getWeightedComposedImageSearchHits(
            List<LuceneQueryResultAdaptor> queryResultAdaptorList) {
        // Keyed by rank, not document: position j sums weight i times hit j's score over every
        // list long enough to have it, but keeps the document of the first list that reached j.
        // Example: weights 0.5 and 2 with scores 0.8 and 0.3 at rank 0 give 0.4 + 0.6 = 1.0.
        Map<Integer, LireQueryResultContainer> resultMap = new HashMap<Integer, LireQueryResultContainer>();

        for (int i = 0; i < queryResultAdaptorList.size(); i++) {
            ImageSearchHits imageSearchHits = queryResultAdaptorList.get(i).getImageSearchHits();
            
            int resultLength = imageSearchHits.length();

            for (int j = 0; j < resultLength; j++) {
                LireQueryResultContainer lireResultContainer = resultMap.get(j);

                Double score = (double) imageSearchHits.score(j);

                if (lireResultContainer != null) {
                    Double existingScore = lireResultContainer.getScore();
                    resultMap.put(j, new LireQueryResultContainer(
                            existingScore + weights.get(i) * score, lireResultContainer.getMatchDoc()));
                } else {
                    resultMap.put(j,
                            new LireQueryResultContainer(weights.get(i) * score, imageSearchHits.doc(j)));
                }
            }
        }
        return resultMap;
    }

}
