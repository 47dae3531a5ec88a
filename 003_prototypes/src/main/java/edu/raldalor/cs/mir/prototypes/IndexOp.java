package edu.raldalor.cs.mir.prototypes;

import edu.raldalor.cs.mir.prototypes.index.IIndexer;
import edu.raldalor.cs.mir.prototypes.task.ITask;

import java.util.ArrayList;
import java.util.List;

/**
 * Index operation class, it generates a new task and apply the operation to the DB.
 * This task will be sent to the specific method according to which run strategy.
 *
 */
public class IndexOp {

    /**
     * Index one task with the {@code indexer}.
     *
     * @param indexer {@code IIndexer} to index the task.
     * @param task {@code ITask} to be executed and then indexed by previous indexer.
     * @return The {@code IndexTask} object which not been executed yet. It still needs the user
     * to call the {@link IndexTask#getIndex(edu.raldalor.cs.mir.prototypes.strategy.RunStrategy)} method to actually run the task.
     */
    public static IndexTask apply(IIndexer indexer, ITask task) {
        // The single task goes into a new one-element mutable list, so both overloads produce the
        // same list-based IndexTask.
        List<ITask> tasks = new ArrayList<ITask>();
        tasks.add(task);

        return apply(indexer, tasks);
    }

    /**
     * Index a list of tasks into one index with the {@code indexer}.
     * It will combine the results of all tasks and use the indexer to combine and index them together.
     *
     * @param indexer {@code IIndexer} to index the task.
     * @param tasks  a list of tasks to be executed first to get result and then indexed together
     *               into one index
     * @return an {@code IndexTask} object to be returned after the task is finished.
     */
    public static IndexTask apply(IIndexer indexer, List<ITask> tasks) {
        // This only builds the task; nothing is indexed until getIndex is called with a strategy.
        // The caller's list is passed on by reference.
        return new IndexTask(indexer, tasks);
    }

}
