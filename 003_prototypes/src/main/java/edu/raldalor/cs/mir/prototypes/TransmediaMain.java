/*
 * Builds a text-and-image retrieval pipeline, runs it once with the sequential strategy, and
 * records how long it took. Extracted text documents train an LDA model and are then projected
 * through it into LDA features. Image SIFT features train a k-means cluster model and are
 * projected into cluster histograms. Both feature tasks feed a CCA trainer. The query image's
 * histogram, built with the same cluster model, is queried against that CCA model, and the run
 * starts when out is called on that final query task.
 */
package edu.raldalor.cs.mir.prototypes;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.Image;
import edu.raldalor.cs.mir.prototypes.feature.Text;
import edu.raldalor.cs.mir.prototypes.feature.utils.FeatureUtils;
import edu.raldalor.cs.mir.prototypes.proj.ClusterProj;
import edu.raldalor.cs.mir.prototypes.proj.LDA;
import edu.raldalor.cs.mir.prototypes.proj.TransmediaQuery;
import edu.raldalor.cs.mir.prototypes.proj.lire.SIFT;
import edu.raldalor.cs.mir.prototypes.proj.wikipedia.WikiPediaDataSetTextExtract;
import edu.raldalor.cs.mir.prototypes.strategy.ParallelStrategy;
import edu.raldalor.cs.mir.prototypes.strategy.SequentialStrategy;
import edu.raldalor.cs.mir.prototypes.task.ITask;
import edu.raldalor.cs.mir.prototypes.task.SourceTask;
import edu.raldalor.cs.mir.prototypes.train.CCATrain;
import edu.raldalor.cs.mir.prototypes.train.KMeansTrain;
import edu.raldalor.cs.mir.prototypes.train.LDATrain;

import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TransmediaMain {
    public static void main(String[] args) throws Exception {
        // The file is created or truncated in the working directory, and try-with-resources closes
        // it even when the run throws.
        try (Writer writer = new PrintWriter(new File("result.txt"))) {
            // The bounds make this loop run exactly once, with i equal to 1.
            for (int i=1; i<=1; i++) {
                run(i, "sequential", writer);
            }
        }
    }

    private static void run(int i, String strategy, Writer writer) throws Exception {

        // create text source feature list
        List<IFeature> textDocs = new ArrayList<IFeature>();
        String[] extensionArray = {"xml"};
        List<String> textFilenameList = FeatureUtils.getFilenameListByPath("/data/samples/text/training/", extensionArray);

        // Timing starts after the text file list is read, so the elapsed time includes building
        // every Text and Image object and the whole pipeline run.
        long currentTime = System.currentTimeMillis();

        for (String filename : textFilenameList) {
            textDocs.add(new Text(filename));
        }

        // create source task and feature projection task
        ITask textSource = new SourceTask(textDocs);
        ITask extractedTextSource = ProjOp.apply(new WikiPediaDataSetTextExtract("/data/text_features/training/"), textSource);
        // The same extractedTextSource task both trains the LDA model here and is projected
        // through that model on the next statement.
        TrainTask ldaModel = TrainOp.apply(new LDATrain(
                "/data/experiments/early_fusion/text_model/lda_model.ser",
                "/data/text_features/test/ALL_DESC.txt",
                "/data/experiments/early_fusion/stoplists/en.txt",
                10, 0.1, 0.01, 4, 1000, "ISO-8859-1"
        ), extractedTextSource);
        ITask ldaFeature = ProjOp.apply(new LDA("/data/experiments/early_fusion/stoplists/en.txt", 10, 1, 5, "ISO-8859-1"), ldaModel, extractedTextSource);

        // create image source feature list
        List<IFeature> imageDocs = new ArrayList<IFeature>();
        extensionArray = new String[]{"jpg"};
        List<String> imageFilenameList = FeatureUtils.getFilenameListByPath("/data/samples/images/training/", extensionArray);
        for (String filename : imageFilenameList) {
            imageDocs.add(new Image(filename));
        }

        // create source task and feature projection task
        ITask imageSource = new SourceTask(imageDocs);
        ITask siftFeature = ProjOp.apply(new SIFT(320, 240, 300), imageSource);
        TrainTask clusterModel = TrainOp.apply(new KMeansTrain("/data/image_cluster/clusters.ser", 256), siftFeature);
        // clusterModel is shared with the query path below, so training images and the query image
        // are mapped with the same clusters; 256 is also what KMeansTrain and CCATrain receive.
        ITask histogramFeature = ProjOp.apply(new ClusterProj(256), clusterModel, siftFeature);

        // get image/text mixed feature array
        List<ITask> taskList = new ArrayList<ITask>();
        taskList.add(histogramFeature);
        taskList.add(ldaFeature);
        // The second argument is the number of lines in categories.list; this readLines overload
        // decodes with the platform default charset.
        TrainTask ccaModel = TrainOp.apply(new CCATrain(256, FileUtils.readLines(new File("/data/ground_truth/categories.list")).size()), taskList);

        // query
        List<IFeature> queryDoc = new ArrayList<IFeature>();
        String queryFile = "/data/samples/images/test/05fd84a06ea4f6769436760d8c5986c8.jpg";
        queryDoc.add(new Image(queryFile));
        ITask queryImageSource = new SourceTask(queryDoc);
        ITask querySiftSource = ProjOp.apply(new SIFT(320, 240, 300), queryImageSource);
        ITask queryHistogramFeature = ProjOp.apply(new ClusterProj(256), clusterModel, querySiftSource);

        // This overload ignores QueryOp's index path and returns a ProjTaskWithModel that applies
        // the query with the trained CCA model.
        ITask queryResult = QueryOp.apply(new TransmediaQuery(20, "/data/ground_truth/categories.list"), ccaModel , queryHistogramFeature);

        List<IFeature> resultList = null;
        // Any strategy string other than "sequential" selects the parallel strategy with argument
        // 4.
        if ("sequential".equals(strategy)) {
            resultList = queryResult.out(new SequentialStrategy(true));
        } else {
            resultList = queryResult.out(new ParallelStrategy(true, 4));
        }
        for (IFeature result : resultList) {
            // The cast assumes each result's feature is a String; any other type throws
            // ClassCastException.
            System.out.println((String) result.getFeature());
        }
        long timeElapse = System.currentTimeMillis() - currentTime;
        // Integer division truncates, so 2999 ms prints as 2 seconds.
        System.out.println("Time elapse for the whole running process :  " + timeElapse / 1000 + " seconds.");
        writer.write("i = " + i + ", " + strategy + " strategy takes " + timeElapse + " milliseconds." + "\n");
    }
}
