package edu.raldalor.cs.mir.prototypes;

import edu.raldalor.cs.mir.prototypes.task.ITask;
import edu.raldalor.cs.mir.prototypes.train.ITrain;

import java.util.ArrayList;
import java.util.List;

/**
 * Train operation class, it generates a new task and apply the operation to the DB.
 * This task will be sent to the specific method according to which run strategy.
 *
 */
public class TrainOp {

    /**
     * Create a train task with the trainer applied on a list of tasks.
     *
     * @param trainer {@code ITrain} to train the model.
     * @param tasks   a list of tasks to be executed first to get result and then trained.
     * @return the {@code TrainTask} to be returned after the task is finished.
     */
    static TrainTask apply(ITrain trainer, List<ITask> tasks) {
        // This method is package-private, so only classes in this package create train tasks here.
        // Nothing is trained until getTrainedModel is called.
        return new TrainTask(trainer, tasks);
    }

    /**
     * Create a train task with the trainer applied on one task.
     *
     * @param trainer {@code ITrain} to train the model.
     * @param task    the task to be executed to get result and then trained.
     * @return the {@code TrainTask} to be returned after the task is finished.
     */
    static TrainTask apply(ITrain trainer, ITask task) {
        // A one-element mutable list lets the single-task form share the list-based path.
        List<ITask> tasks = new ArrayList<ITask>();
        tasks.add(task);

        return apply(trainer, tasks);
    }
}
