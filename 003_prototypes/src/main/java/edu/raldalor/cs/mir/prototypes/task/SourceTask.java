/*
 * The leaf of the task graph, holding input features as given. Both out and getSrcData go through
 * the strategy's run(SourceTask), which logs the count and returns this same list.
 */
package edu.raldalor.cs.mir.prototypes.task;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.strategy.RunStrategy;

import java.util.ArrayList;
import java.util.List;

public class SourceTask implements ITask {
	public List<IFeature> fs;

	public SourceTask(List<IFeature> fs) {
		this.fs = fs;
	}

	@Override
	public List<IFeature> out(RunStrategy r) {
		return r.run(this);
	}

	@Override
	public List<IProj> getProjList(RunStrategy r) {
		// A new mutable list each call, because ProjTask.getProjList appends its projection to it.
		return new ArrayList<IProj>();
	}

	@Override
	public List<IFeature> getSrcData(RunStrategy r) {
		return r.run(this);
	}

}
