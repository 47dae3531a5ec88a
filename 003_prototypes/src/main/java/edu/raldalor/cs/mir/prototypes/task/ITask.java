/*
 * A node in a task graph that a RunStrategy evaluates. out yields the node's features. getProjList
 * and getSrcData let a strategy fuse a chain of projections back to the nearest source or cached
 * result.
 */
package edu.raldalor.cs.mir.prototypes.task;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.strategy.RunStrategy;

import java.util.List;

public interface ITask {
	public List<IFeature> out(RunStrategy r);

	public List<IProj> getProjList(RunStrategy r);

	public List<IFeature> getSrcData(RunStrategy r);
}
