/*
 * A ProjTask that also stores an IndexTask. Nothing is overridden, so it runs as a plain ProjTask
 * and does not give the index to its projection.
 */
package edu.raldalor.cs.mir.prototypes.task;

import edu.raldalor.cs.mir.prototypes.IndexTask;
import edu.raldalor.cs.mir.prototypes.proj.IProj;

public class QueryTask extends ProjTask {
	IndexTask i;

	public QueryTask(IProj proj, IndexTask i, ITask query) {
		super(proj, query);
		this.i = i;
	}

}
