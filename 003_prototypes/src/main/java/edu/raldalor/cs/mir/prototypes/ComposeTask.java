package edu.raldalor.cs.mir.prototypes;

import edu.raldalor.cs.mir.prototypes.composer.ICompose;
import edu.raldalor.cs.mir.prototypes.composer.IComposer;
import edu.raldalor.cs.mir.prototypes.strategy.RunStrategy;
import edu.raldalor.cs.mir.prototypes.task.ITask;

import java.util.List;

/**
 * Compose task class, it WRAPS the Compose operation to be applied on the DB.
 * <p>
 * A task is never to be used directly, but rather invoke {@link #getCompose(RunStrategy)}
 * to return the real result.
 *
 */
public class ComposeTask {
    /**
     * field {@code composer} is the {@code IComposer} to be applied
     */
    public IComposer composer;
    /**
     * field {@code qs} is a list of {@code ITask}
     */
    public List<ITask> qs;
    /**
     * Construct a {@code compose} task with the composer and a list of tasks.
     *
     * @param composer an {@code IComposer} to combine the task results into an ICompose
     * @param tasks    a list of tasks to be executed first to get result and then composed
     */
    ComposeTask(IComposer composer, List<ITask> tasks) {
        // The caller's list is stored as is, not copied, so changes made to it before the task
        // runs are seen when the strategy reads qs.
        this.composer = composer;
        this.qs = tasks;
    }

    /**
     * field {@code compose} is the object to be returned after the compose task is finished.
     */
    public ICompose compose;

    /**
     * <p>
     * Invoked by user to actually run the task and returns an ICompose as a result of the compose of all tasks.
     * Waits if necessary for the computation according to the RunStrategy specified by the
     * parameter {@code strategy}
     *
     * @param strategy type of {@code RunStrategy} to be applied when executing the tasks, see {@code RunStrategy}
     * @return result as type {@code ICompose}.
     */
    public ICompose getCompose(RunStrategy strategy) {
        // Nothing runs when the task is built; running is handed entirely to the strategy. The
        // value returned is its result, and this method never assigns the compose field.
        return strategy.run(this);
    }
}
