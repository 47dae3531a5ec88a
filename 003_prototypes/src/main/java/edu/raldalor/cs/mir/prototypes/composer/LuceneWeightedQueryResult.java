package edu.raldalor.cs.mir.prototypes.composer;

import edu.raldalor.cs.mir.prototypes.feature.lire.utils.LireQueryResultContainer;

import java.util.Map;

/**
 * This class represents a weighted result of LuceneQueryResult. It could be composed from multiple of query result.
 */
public class LuceneWeightedQueryResult extends AbstractCompose {
    Map<Integer, LireQueryResultContainer> resultMap;

    /**
     * A simple encapsulation of a resultMap, which contains result positions and total weighted scores from all
     * matching lists.
     * 
     * @param resultMap
     *            {@link Map}
     */
    public LuceneWeightedQueryResult(Map<Integer, LireQueryResultContainer> resultMap) {
        // Stores the caller's map itself, not a copy.
        this.resultMap = resultMap;
    }

    public Map<Integer, LireQueryResultContainer> getResultMap() {
        return resultMap;
    }
    
    public String printResults() {
        StringBuffer sb = new StringBuffer();
        // Order follows the map's iteration, which for the composer's HashMap need not be rank
        // order; the printed key is the rank position, not a document id.
        for (Map.Entry<Integer, LireQueryResultContainer> entry : resultMap.entrySet()) {
            sb.append("Matched doc " + entry.getKey() + " : " + " score = "
                    + entry.getValue().getScore() + ", "
                    + entry.getValue().getMatchDoc() + "\n");
        }
        
        return sb.toString();
    }
}
