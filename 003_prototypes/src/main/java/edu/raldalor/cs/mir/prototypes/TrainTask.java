package edu.raldalor.cs.mir.prototypes;

import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.strategy.RunStrategy;
import edu.raldalor.cs.mir.prototypes.task.ITask;
import edu.raldalor.cs.mir.prototypes.train.ITrain;

import java.util.List;

/**
 * Train task class, it WRAPS the train operation to be applied on the DB.
 * <p>
 * A task is never to be used directly, but rather invoke {@link #getTrainedModel(RunStrategy)}
 *
 */
public class TrainTask {
    /**
     * field {@code trainer} is the {@code ITrain} to be applied
     */
    public ITrain trainer;
    /**
     * field {@code qs} is a list of {@code ITask}
     */
    public List<ITask> qs;
    /**
     * Construct a {@code train} task with the trainer and a list of tasks.
     *
     * @param trainer {@code ITrain} to train the model
     * @param tasks   a list of tasks to be executed first to get result and then trained
     */
    TrainTask(ITrain trainer, List<ITask> tasks) {
        // The caller's list is kept as qs without a copy.
        this.trainer = trainer;
        this.qs = tasks;
    }

    /**
     * field {@code model} is the object to be returned after the train task is finished.
     */
    public IModel model;

    /**
     * <p>
     * Invoked by user to actually run the task and returns a train model.
     * Waits if necessary for the computation according to the RunStrategy specified by the
     * parameter {@code strategy}
     *
     * @param strategy type of {@code RunStrategy} to be applied when executing the tasks, see {@code RunStrategy}
     * @return result as type {@code IModel}.
     */
    public IModel getTrainedModel(RunStrategy strategy) {
        // Training is handed to the strategy on every call. This method does not store the result
        // in the model field, so each call goes back to the strategy.
        return strategy.run(this);
    }
}
