package edu.raldalor.cs.mir.prototypes;

import edu.raldalor.cs.mir.prototypes.composer.IComposer;
import edu.raldalor.cs.mir.prototypes.proj.LuceneQuery;
import edu.raldalor.cs.mir.prototypes.proj.TransmediaQuery;
import edu.raldalor.cs.mir.prototypes.task.ITask;
import edu.raldalor.cs.mir.prototypes.task.ProjTaskWithModel;
import edu.raldalor.cs.mir.prototypes.task.QueryTaskWithIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Query operation class, it generates a new task and apply the operation to the DB.
 * This task will be sent to the specific method according to which run strategy.
 *
 */
public class QueryOp {

    /**
     * Query a list of tasks by the feature with the {@code query}.
     *
     * @param query    a LuceneQuery object to query the task
     * @param index    an index to query
     * @param composer the {@code IComposer} to combine the task results into an ICompose
     * @param tasks    a list of query tasks to be executed first to get result and then composed
     * @return the {@code ComposeTask} object which not been executed yet. It still needs the user
     * to call the {@link edu.raldalor.cs.mir.prototypes.ComposeTask#getCompose(edu.raldalor.cs.mir.prototypes.strategy.RunStrategy)} to
     * actually run the task.
     */
    public static ComposeTask apply(LuceneQuery query, IndexTask index, IComposer composer, ITask... tasks) {
        // Each input task gets its own query task against the same query and index. The list keeps
        // varargs order, and passing no tasks gives a ComposeTask with an empty list.
        List<ITask> taskList = new ArrayList<ITask>();
        for (ITask task : tasks) {
            taskList.add(apply(query, index, task));
        }
        return new ComposeTask(composer, taskList);
    }

    /**
     * Query the task by the feature with the {@code query}.
     *
     * @param query a LuceneQuery object to query the task
     * @param index an index to query
     * @param task  a query task to be executed first to get result and then query
     * @return the {@code ITask} to be returned after the task is finished.
     */
    public static ITask apply(LuceneQuery query, IndexTask index, ITask task) {
        return new QueryTaskWithIndex(query, index, task);
    }

    /**
     * This overload builds a ProjTaskWithModel, not a query task. The TransmediaQuery is passed as
     * the projection, and the TrainTask as its model.
     */
    public static ITask apply(TransmediaQuery proj, TrainTask model, ITask task) {
        return new ProjTaskWithModel(proj, model, task);
    }
}
