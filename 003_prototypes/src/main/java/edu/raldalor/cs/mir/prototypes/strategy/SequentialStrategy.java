/*
 * Runs projections on the calling thread. Each feature goes through every projection in list
 * order, and results are collected in input order; an empty input gives an empty list.
 */
package edu.raldalor.cs.mir.prototypes.strategy;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.task.ProjTask;

import java.util.ArrayList;
import java.util.List;

public class SequentialStrategy extends RunStrategy {
	public SequentialStrategy(boolean mergeOp) {
		this.mergeOp = mergeOp;
	}
	@Override
	public List<IFeature> uncachedRun(ProjTask q) {
		List<IProj> ps = getProjList(q);
		List<IFeature> fs = getSrcData(q);
		List<IFeature> out = new ArrayList<IFeature>();
		String projNames = getProjNames(ps);
		System.out.printf("sequentially project %d features with %s\n", fs.size(), projNames);
		for (IFeature f : fs) {
			IFeature fo = f;
			for (IProj proj : ps)
				fo = proj.apply(fo);
			out.add(fo);
		}
		return out;
	}
}
