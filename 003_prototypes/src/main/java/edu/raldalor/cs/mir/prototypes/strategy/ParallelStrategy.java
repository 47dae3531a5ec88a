/*
 * Applies a chain of projections to every feature of a ProjTask's input on a thread pool. Each
 * result goes into the array slot of its input, so the output keeps input order. The projections
 * and source data come from RunStrategy's helpers. One job is submitted per feature, then the pool
 * is shut down and each future is waited on before the list is returned.
 */
package edu.raldalor.cs.mir.prototypes.strategy;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.task.ProjTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ParallelStrategy extends RunStrategy {
    /**
     * Sets the pool's maximum size, with the core size and queue capacity at half of it. For
     * example, 8 gives core 4, max 8, queue 4, and 1 gives core 0, max 1, queue 1. A value of 0 or
     * less makes the ThreadPoolExecutor constructor throw.
     */
    private int maxNumberOfThreads;

	public ParallelStrategy(boolean mergeOp, int maxNumberOfThreads) {
		this.mergeOp = mergeOp;
		this.maxNumberOfThreads = maxNumberOfThreads;
	}

	@Override
	public List<IFeature> uncachedRun(ProjTask q) {
		final List<IProj> ps = getProjList(q);
		List<IFeature> fs = getSrcData(q);
		// Each worker writes only its own index j, so no two workers share a slot. future.get
		// later makes those writes visible to this thread.
		final IFeature[] out = new IFeature[fs.size()];

		// when the queue is full, the submitting thread runs the task itself
		ExecutorService runner = new ThreadPoolExecutor(maxNumberOfThreads / 2, maxNumberOfThreads, 10L,
				TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(Math.max(1, maxNumberOfThreads / 2), true),
				new ThreadPoolExecutor.CallerRunsPolicy());

		String projNames = getProjNames(ps);
		System.out.printf("project %d features with %s in parallel\n", fs.size(), projNames);
		long currentTime = System.currentTimeMillis();
		int count = 0;
		List<Future<?>> futures = new ArrayList<Future<?>>();
		for (int i = 0; i < fs.size(); i++) {
			final int j = i;
			futures.add(runner.submit(new Runnable() {
				public void run() {

					IFeature fo = fs.get(j);
					for (IProj proj : ps) {
						fo = proj.apply(fo);
					}
					out[j] = fo;
				}
			}));
			// Counts submissions, not completions; a job run by the caller under CallerRunsPolicy
			// has already finished by this point.
			System.out.println("processed " + projNames + " feature " + ++count);
		}
		// Measures only the submission loop, which includes any jobs the caller ran itself.
		long timeElapse = System.currentTimeMillis() - currentTime;
		System.out.println("Time elapse for file processing : " + timeElapse / 1000 + " seconds.");
		currentTime = System.currentTimeMillis();
		runner.shutdown();
		try {
			// Waits for every feature, however long it takes; a failed projection is rethrown.
			for (Future<?> future : futures) {
				future.get();
			}
			// By now every future has completed, so this mostly waits for idle workers to exit.
			if (!runner.awaitTermination(60, TimeUnit.SECONDS)) {
				System.out.println("Thread pool didn't terminate successfully!");
				runner.shutdownNow();
			}
		} catch (ExecutionException ex) {
			runner.shutdownNow();
			// The first failed projection's cause is rethrown unchecked after interrupting the
			// remaining jobs.
			throw new RuntimeException(ex.getCause());
		} catch (InterruptedException ex) {
			System.out.println("InterruptedException occurred!");
			runner.shutdownNow();
			// Restores the interrupt flag and falls through, so slots of unfinished jobs are still
			// null in the returned list.
			Thread.currentThread().interrupt();
		}
		timeElapse = System.currentTimeMillis() - currentTime;
		System.out.println("Time elapse for closing threads : " + timeElapse + " milliseconds.");

       // A fixed-size list view backed by the array.
       return Arrays.asList(out);
	}
}
