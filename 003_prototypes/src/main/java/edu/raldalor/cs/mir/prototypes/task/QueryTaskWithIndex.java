/*
 * A ProjTask whose projection needs an index. Before the task runs directly through out, or is
 * fused through getProjList, it sets on the projection the index that indexTask returns for the
 * same strategy.
 */
package edu.raldalor.cs.mir.prototypes.task;

import edu.raldalor.cs.mir.prototypes.IndexTask;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.strategy.RunStrategy;

import java.util.List;

public class QueryTaskWithIndex extends ProjTask {
	IndexTask indexTask;

	public QueryTaskWithIndex(IProj proj, IndexTask indexTask, ITask q) {
		super(proj, q);
		this.indexTask = indexTask;
	}

	@Override
	public List<IProj> getProjList(RunStrategy r) {
		// Fused runs call this instead of out, so the index must also be set here.
		proj.setIndex(indexTask.getIndex(r));
		return super.getProjList(r);
	}

	@Override
	public List<IFeature> out(RunStrategy r) {
		proj.setIndex(indexTask.getIndex(r));
		return r.run(this);
	}
}
