/*
 * Evaluates a graph of tasks, with one run overload per task kind. Each overload pulls its inputs
 * by calling out(this) on upstream tasks, which dispatch back here, and stores its result on the
 * task so a shared upstream task is computed once. Subclasses supply uncachedRun for projections.
 * mergeOp picks between fusing chained ProjTasks into one pass over the nearest source or cached
 * data, and projecting each task's direct upstream output.
 */
package edu.raldalor.cs.mir.prototypes.strategy;

import edu.raldalor.cs.mir.prototypes.ComposeTask;
import edu.raldalor.cs.mir.prototypes.IndexTask;
import edu.raldalor.cs.mir.prototypes.TrainTask;
import edu.raldalor.cs.mir.prototypes.composer.ICompose;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.task.ITask;
import edu.raldalor.cs.mir.prototypes.task.ProjTask;
import edu.raldalor.cs.mir.prototypes.task.SourceTask;

import java.util.ArrayList;
import java.util.List;

public abstract class RunStrategy {
	/**
	 * Joins names with ", " and drops the trailing separator: [A, B] builds "A, B, " and returns
	 * "A, B". An empty list gives "".
	 */
	static String getProjNames(List<IProj> ps) {
		String projNames = "";
		for (IProj p : ps)
			projNames += p.getName() + ", ";
		if (ps.size() > 0)
			projNames = projNames.substring(0, projNames.length() - 2);
		return projNames;
	}
	boolean mergeOp = false;
	/**
	 * A non-null compose field serves as the cache; the composer receives the input lists in the
	 * order of qs.
	 */
	public ICompose run(ComposeTask composeTask) {
		if (composeTask.compose == null) {
			List<List<IFeature>> fs = new ArrayList<List<IFeature>>();
			for (ITask q : composeTask.qs)
				fs.add(q.out(this));
			System.out.printf("compose data with %s\n", composeTask.composer.getName());
			composeTask.compose = composeTask.composer.apply(fs);
		}
		return composeTask.compose;
	}
	public IIndex run(IndexTask indexTask) {
		if (indexTask.index == null) {
			List<List<? extends IFeature>> fs = new ArrayList<List<? extends IFeature>>();
			for (ITask q : indexTask.qs)
				fs.add(q.out(this));
			System.out.printf("index data with %s\n", indexTask.indexer.getName());
			indexTask.index = indexTask.indexer.apply(fs);
		}
		return indexTask.index;
	}
	/**
	 * Projection results are cached on the task, so strategies implement only uncachedRun.
	 */
	public List<IFeature> run(ProjTask q) {
		if (q.cache == null) {
			q.cache = uncachedRun(q);
		}
		return q.cache;
	}
	/**
	 * Source data is not cached or copied: the task's own list is returned.
	 */
	public List<IFeature> run(SourceTask q) {
		int k = q.fs.size();
		System.out.printf("load source %s files\n", k);
		return q.fs;
	}


	public IModel run(TrainTask m) {
		if (m.model == null) {
			List<List<? extends IFeature>> fs = new ArrayList<List<? extends IFeature>>();
			for (ITask q : m.qs)
				fs.add(q.out(this));
			System.out.printf("train data with %s\n", m.trainer.getName());
			m.model = m.trainer.apply(fs);
		}
		return m.model;
	}
	public abstract List<IFeature> uncachedRun(ProjTask task);
	/**
	 * When merged, the chain is walked upstream through ProjTask.getProjList, which collects
	 * projections upstream-first. For Source→P1→P2 this returns [P1, P2], applied to the source
	 * features. Otherwise only this task's projection is used.
	 */
	List<IProj> getProjList(ProjTask q) {
		if (mergeOp)
			return q.getProjList(this);
		else {
			List<IProj> pl = new ArrayList<IProj>();
			pl.add(q.proj);
			return pl;
		}
	}
	/**
	 * Matches getProjList: merged runs start from the nearest cache or source; unmerged runs start
	 * from the direct upstream output.
	 */
	List<IFeature> getSrcData(ProjTask q) {
		if (mergeOp)
			return q.getSrcData(this);
		else {
			return q.q.out(this);
		}
	}
}
