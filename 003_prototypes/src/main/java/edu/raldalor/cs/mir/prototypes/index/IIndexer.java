package edu.raldalor.cs.mir.prototypes.index;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;

import java.util.List;

/**
 * Interface for a generic indexing scheme, which can take
 * a list of list of features and returns an index.
 *
 */
public interface IIndexer {

	/**
	 * Applies the provided features to an underlying indexing scheme.
	 */
	public IIndex apply(List<? extends List<? extends IFeature>> features);

	/**
	 * Returns the indexer's name.
	 * @return Indexer's Name
	 */
	public String getName();
}
