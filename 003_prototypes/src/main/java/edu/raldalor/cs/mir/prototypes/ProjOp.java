package edu.raldalor.cs.mir.prototypes;

import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.task.ITask;
import edu.raldalor.cs.mir.prototypes.task.ProjTask;
import edu.raldalor.cs.mir.prototypes.task.ProjTaskWithModel;

/**
 * Project operation class, it generates a new task and apply the operation to the DB.
 * This task will be sent to the specific method according to which run strategy.
 *
 */
public class ProjOp {

    /**
     * Project the task by the projection method {@code proj}.
     *
     * @param proj the projection method to be applied
     * @param task the task to be projected
     * @return the new {@code ITask} to be returned after the task is finished.
     */
    public static ITask apply(IProj proj, ITask task) {
        // This only builds the task; the projection runs when a strategy executes it. The input is
        // referenced, not run, so one source task can feed several projections.
        return new ProjTask(proj, task);
    }

    /**
     * Project the task with a model that is already trained by the projection method {@code proj}.
     * One example is to convert documents with trained LDA model, so the documents has the same
     * LDA topics and can be compared in the future.
     *
     * @param proj the projection method to be applied
     * @param model  the trained model to used in the projection.
     * @param task the task to be projected
     * @return the new {@code ITask} to be returned after the task is finished.
     */
    public static ITask apply(IProj proj, TrainTask model, ITask task) {
        // The model argument is the TrainTask itself, not its trained result, so training is not
        // started here.
        return new ProjTaskWithModel(proj, model, task);
    }

}
