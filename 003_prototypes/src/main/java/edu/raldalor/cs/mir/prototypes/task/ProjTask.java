/*
 * Applies one projection to the output of upstream task q. The strategy stores the result in
 * cache, and cache then cuts off fused walks at this task.
 */
package edu.raldalor.cs.mir.prototypes.task;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.strategy.RunStrategy;

import java.util.ArrayList;
import java.util.List;

public class ProjTask implements ITask {
	public IProj proj;
	public ITask q;
	public List<IFeature> cache;

	public ProjTask(IProj proj, ITask q) {
		this.proj = proj;
		this.q = q;
	}

	@Override
	public List<IFeature> out(RunStrategy r) {
		return r.run(this);
	}

	@Override
	public List<IProj> getProjList(RunStrategy r) {
		// Upstream projections come first and this one is appended last; the upstream list must be
		// mutable. Once cached, an empty list is returned, because the cached data already
		// reflects this projection and all upstream ones.
		List<IProj> ps = q.getProjList(r);
		if (cache == null)
			ps.add(proj);
		else
			ps = new ArrayList<IProj>();
		return ps;
	}

	@Override
	public List<IFeature> getSrcData(RunStrategy r) {
		if (cache == null)
			return q.getSrcData(r);
		else
			return cache;
	}
}
