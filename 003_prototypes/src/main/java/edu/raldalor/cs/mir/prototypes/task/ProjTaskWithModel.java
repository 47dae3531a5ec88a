/*
 * A ProjTask whose projection needs a trained model. Before running, and before being fused into a
 * chain, it sets on the projection the model that TrainTask m returns for the same strategy.
 */
package edu.raldalor.cs.mir.prototypes.task;

import edu.raldalor.cs.mir.prototypes.TrainTask;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.strategy.RunStrategy;

import java.util.List;

public class ProjTaskWithModel extends ProjTask {
	TrainTask m;

	public ProjTaskWithModel(IProj proj, TrainTask m, ITask q) {
		super(proj, q);
		this.m = m;
	}

	@Override
	public List<IFeature> out(RunStrategy r) {
		proj.setModel(m.getTrainedModel(r));
		return r.run(this);
	}

	@Override
	public List<IProj> getProjList(RunStrategy r) {
		// Needed because a fused run reaches this task through getProjList rather than out.
		proj.setModel(m.getTrainedModel(r));
		return super.getProjList(r);
	}
}
