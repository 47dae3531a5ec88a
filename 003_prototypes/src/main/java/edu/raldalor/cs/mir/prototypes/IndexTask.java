package edu.raldalor.cs.mir.prototypes;

import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.index.IIndexer;
import edu.raldalor.cs.mir.prototypes.strategy.RunStrategy;
import edu.raldalor.cs.mir.prototypes.task.ITask;

import java.util.List;

/**
 * Index task class, it WRAPS the index operation to be applied on the DB.
 * <p>
 * A task is never to be used directly, but rather invoke {@link #getIndex(RunStrategy)}
 *
 */
public class IndexTask {
    /**
     * field {@code indexer} is the {@code IIndexer} to be applied
     */
    public IIndexer indexer;
    /**
     * field {@code qs} is a list of {@code ITask}
     */
    public List<ITask> qs;
    /**
     * Construct a {@code index} task with the indexer and a list of tasks.
     *
     * @param indexer {@code IIndexer} to index the task.
     * @param tasks   a list of tasks to be executed first to get result and then indexed together into
     *                one index
     */
    IndexTask(IIndexer indexer, List<ITask> tasks) {
        // The caller's list itself becomes qs, with no copy, so edits to it before running are
        // visible to the strategy.
        this.indexer = indexer;
        this.qs = tasks;
    }
    /**
     * field {@code index} is the object to be returned after the index task is finished.
     */
    public IIndex index;

    /**
     * <p>
     * Invoked by user to actually run the task and returns user with an IIndex as a result of the index task.
     * Waits if necessary for the computation according to the RunStrategy specified by the
     * parameter {@code strategy}
     *
     * @param strategy type of {@code RunStrategy} to be applied when executing the tasks, see {@code RunStrategy}
     * @return result as type {@code IIndex}.
     */
    public IIndex getIndex(RunStrategy strategy) {
        // Running is handed entirely to the strategy. The value returned is its result, and this
        // method never assigns the index field.
        return strategy.run(this);
    }
}
