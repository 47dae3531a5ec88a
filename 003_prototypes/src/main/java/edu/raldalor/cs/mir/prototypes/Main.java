package edu.raldalor.cs.mir.prototypes;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.Image;
import edu.raldalor.cs.mir.prototypes.feature.utils.FeatureUtils;
import edu.raldalor.cs.mir.prototypes.proj.lire.CEDD;
import edu.raldalor.cs.mir.prototypes.proj.lire.FCTH;
import edu.raldalor.cs.mir.prototypes.strategy.ParallelStrategy;
import edu.raldalor.cs.mir.prototypes.strategy.SequentialStrategy;
import edu.raldalor.cs.mir.prototypes.task.ITask;
import edu.raldalor.cs.mir.prototypes.task.SourceTask;

import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class Main {
    public static void main(String[] args) throws Exception {
        // The output file is created or truncated in the working directory, and all ten runs write
        // to this one writer.
        // Closed even when a run fails, so the lines of the rounds before it are kept.
        try (Writer writer = new PrintWriter(new File("result.txt"))) {
            // Five rounds, each running sequential and then parallel on the same inputs, so their
            // timings can be compared.
            for (int i=1; i<=5; i++) {
                run(i, "sequential", writer);
                run(i, "parallel", writer);
            }
        }
    }

    private static void run(int i, String strategy, Writer writer) throws Exception {

        // create source feature list
        List<IFeature> indexDocs = new ArrayList<IFeature>();
        String[] extensionArray = {"jpg"};
        List<String> filenameList = FeatureUtils.getFilenameListByPath("/data/samples/images/training/", extensionArray);
        for (String filename : filenameList) {
            indexDocs.add(new Image(filename));
        }

        // The timer starts after the directory listing, so listing files is not counted.
        long currentTime = System.currentTimeMillis();

        // create source task and feature projection tasks
        ITask imageSource = new SourceTask(indexDocs);
        // Both projections take the same imageSource task as their input.
        ITask ceddImageSource = ProjOp.apply(new CEDD(320, 240), imageSource);
        ITask fcthImageSource = ProjOp.apply(new FCTH(320, 240), imageSource);

        // collect the two tasks in a list
        List<ITask> taskList = new ArrayList<ITask>();
        taskList.add(ceddImageSource);
        taskList.add(fcthImageSource);

        // query
        List<IFeature> queryDoc = new ArrayList<IFeature>();
        String queryFile = "/data/samples/images/test/05fd84a06ea4f6769436760d8c5986c8.jpg";
        queryDoc.add(new Image(queryFile));

        // Any strategy string other than "sequential" selects ParallelStrategy, built with 4 as
        // its second argument.
        if ("sequential".equals(strategy)) {
            ceddImageSource.out(new SequentialStrategy(true));
            fcthImageSource.out(new SequentialStrategy(true));
        } else {
            ceddImageSource.out(new ParallelStrategy(true, 4));
            fcthImageSource.out(new ParallelStrategy(true, 4));
        }
        long timeElapse = System.currentTimeMillis() - currentTime;
        // Integer division truncates, so 2500 ms prints as 2 seconds. The file line keeps the full
        // currentTimeMillis difference.
        System.out.println("Time elapse for the whole running process :  " + timeElapse / 1000 + " seconds.");
        writer.write("i = " + i + ", " + strategy + " strategy takes " + timeElapse + " milliseconds." + "\n");
    }
}
