/*
 * Prepares the Wikipedia text-image dataset. It reads tab-separated ground-truth lists into maps
 * and copies each listed text and image into per-split, per-category folders. The category list
 * gives the folder names, and the third column of each ground-truth line picks one of them by
 * 1-based position.
 */
package edu.raldalor.cs.mir.prototypes.proj.wikipedia.utils;

import com.amazonaws.services.s3.AmazonS3;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3API;
import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.dom4j.DocumentException;

public class WikiPediaDataSetUtils {
  
  public static Map<String, String> getGroundTruthMapping(String groundTruthFile, String datasetType, AWSS3Config config) throws IOException {
    
    Map<String,String> groundTruthMap = new HashMap<String,String>();
    List<String> lines;
    // With S3 storage the object is read under the "ground_truth/" key prefix; otherwise the same
    // file name is read under /data/ground_truth.
    if(config.isIs_s3_storage()) {
      AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
      lines = AWSS3API.getS3ObjectAsLines(config, "ground_truth/"+groundTruthFile, amazonS3Client, false);
    }else {
      lines = FileUtils.readLines(new File("/data/ground_truth/"+groundTruthFile));
    }
    for(String line : lines){
      String [] items = line.split("\t");
      // Column one maps to column two. A repeated key keeps the value from its last line, and a
      // line without a tab throws ArrayIndexOutOfBoundsException.
      groundTruthMap.put(items[0], items[1]);      
    }
    return groundTruthMap;
    
  }
  
  public static void copyDataToDesignatedFolder(String categoriesFile, String groundTruthFile, String datasetType) throws IOException{
    List<String> categories = FileUtils.readLines(new File("/data/experiments/early_fusion/wikipedia_dataset/"+categoriesFile));
    for(String category : categories){
      if(!new File("/data/experiments/early_fusion/wikipedia_dataset/texts/"+datasetType+"/"+category).exists())
        new File("/data/experiments/early_fusion/wikipedia_dataset/texts/"+datasetType+"/"+category).mkdirs();
      if(!new File("/data/experiments/early_fusion/wikipedia_dataset/images/"+datasetType+"/"+category).exists())
        new File("/data/experiments/early_fusion/wikipedia_dataset/images/"+datasetType+"/"+category).mkdirs();
      
    }
    
    List<String> lines = FileUtils.readLines(new File("/data/experiments/early_fusion/wikipedia_dataset/"+groundTruthFile));
    for(String line : lines){
      String [] items = line.split("\t");
      // The third column is 1-based: a value of 3 picks the third line of the categories file,
      // categories.get(2), and 0 or a value past the end of the list throws.
      String categoryInGroundTruth = categories.get(Integer.valueOf(items[2]) -1);
      FileUtils.copyFile(new File("/data/experiments/early_fusion/wikipedia_dataset/texts/"+items[0]+".xml"), 
          new File("/data/experiments/early_fusion/wikipedia_dataset/texts/"+datasetType+"/"+categoryInGroundTruth+"/"+items[0]+".xml"), true);
      // The source image sits under its category folder while the source text does not; passing
      // true keeps each copied file's modification date.
      FileUtils.copyFile(new File("/data/experiments/early_fusion/wikipedia_dataset/images/"+categoryInGroundTruth +"/"+items[1]+".jpg"), 
          new File("/data/experiments/early_fusion/wikipedia_dataset/images/"+datasetType+"/"+categoryInGroundTruth+"/"+items[1]+".jpg"), true);
    }
  }

  /**
   * @param args
   * @throws DocumentException 
   * @throws IOException 
   */
  public static void main(String[] args) throws IOException, DocumentException {
    // The training and test splits share one categories file, so both get the same folder names.
    copyDataToDesignatedFolder("categories.list","trainset_txt_img_cat.list", "training");
    copyDataToDesignatedFolder("categories.list","testset_txt_img_cat.list", "test");
  }

}
