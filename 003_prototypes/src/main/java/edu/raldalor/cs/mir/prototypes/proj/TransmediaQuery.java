package edu.raldalor.cs.mir.prototypes.proj;

import com.amazonaws.services.s3.AmazonS3;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3API;
import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.Histogram;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.LdaFeature;
import edu.raldalor.cs.mir.prototypes.feature.QueryResultFeature;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.model.CCA;
import edu.raldalor.cs.mir.prototypes.model.CCAModel;
import edu.raldalor.cs.mir.prototypes.model.CCARelevanceResult;
import edu.raldalor.cs.mir.prototypes.model.CCAResults;
import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Answers a query in one modality with the closest matches from the other, using the CCA model
 * given through setModel.
 */
public class TransmediaQuery implements IProj {
	
	private static final long serialVersionUID = 1L;

	private AWSS3Config config = new AWSS3Config();
	
	private CCAModel model;
	
	private int numberOfTopResults;
	
	private String groundTruthCategories;
	
	/**
	 * Pairs the relevance array with a flag saying whether output should be built. The default
	 * (null, false) gives empty output.
	 */
	class Result {
		CCARelevanceResult[] relevanceArray = null;
		boolean outputNeeded = false;
		
		public Result(CCARelevanceResult[] relevanceArray, boolean outputNeeded) {
			this.relevanceArray = relevanceArray;
			this.outputNeeded = outputNeeded;
		}

		public CCARelevanceResult[] getRelevanceArray() {
			return relevanceArray;
		}

		public boolean isOutputNeeded() {
			return outputNeeded;
		}
	}
	
	public TransmediaQuery(int numberOfTopResults, String groundTruthCategories) {
		this.numberOfTopResults = numberOfTopResults;
		this.groundTruthCategories = groundTruthCategories;
	}

	@Override
	public IFeature apply(IFeature f) {
		// A feature that is neither a Histogram nor an LdaFeature keeps this default and yields an
		// empty QueryResultFeature.
		Result result = new Result(null, false);
		// One-letter tag passed to each result's toString: "i" for image queries, "t" for text
		// queries.
		String modality = "";
		try {
			if (f instanceof Histogram) {
				modality = "i";
				Histogram histogram = (Histogram) f;
				// Query the model for image (boolean parameter is true).
				result = queryAgainstCCA(true, histogram.getFeature(), model);
			} else if (f instanceof LdaFeature) {
				modality = "t";
				LdaFeature ldaFeature = (LdaFeature) f;
				// Query the model for text (boolean parameter is false).
				result = queryAgainstCCA(false, ldaFeature.getFeature(), model);
			}
			
		} catch (Exception e) {
			// Wrapped as unchecked because apply declares no checked exceptions.
			throw new RuntimeException(e);
		}
		
		String output = "";
		if (result.isOutputNeeded()) {
			try {
				output = outputRelevances(result.getRelevanceArray(), modality);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return new QueryResultFeature(output);
	}

	@Override
	public String getName() {
		return "Transmedia Query";
	}
	
	public int getNumberOfTopResults() {
		return numberOfTopResults;
	}

	/**
	 * For this project, index is not needed
	 */
	@Override
	public void setIndex(IIndex index) {}

	@Override
	public void setModel(IModel model) {
		// A model that is not a CCAModel fails here with a ClassCastException.
		this.model = (CCAModel) model;
	}

	/**
	 * Builds a table with a header and up to numberOfTopResults lines, ordered by
	 * CCARelevanceResult's natural ordering.
	 */
	private String outputRelevances(CCARelevanceResult[] relevanceArray, String modality) throws IOException {
		StringBuilder sb = new StringBuilder();
		//Sort the matching results.
		Arrays.sort(relevanceArray);
		String header = "\nMatching filename |  Category | Relevance score\n";
		sb.append(header);
		
		if (relevanceArray != null) {
			int numberOfTopResults = this.numberOfTopResults;
			
			// Show only top numberOfTopResults matches instead of showing all.
			numberOfTopResults = (numberOfTopResults <= relevanceArray.length) ? numberOfTopResults
					: relevanceArray.length;
			//Required to find the max length category for formatting purpose
			List<String> categoryList = null;
			// The category file comes from S3 or the local disk depending on config. It is only
			// used here to size the category column.
			if (config.isIs_s3_storage()) {
				AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
				categoryList = AWSS3API.getS3ObjectAsLines(config, groundTruthCategories, amazonS3Client, false);
			} else {
				categoryList = FileUtils.readLines(new File(groundTruthCategories));
			}
			
			int longestCategoryStringLength = Utils.getLongestCategoryStringLength(categoryList);
			
			for (int i = 0; i < numberOfTopResults; i++) {
				String line = relevanceArray[i].toString(modality, longestCategoryStringLength);
				sb.append(line + "\n");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Find the most relevant pair using Canonical Correlation Analysis projections
	 * for a basis vector from one modality.
	 * @param isImageProj
	 * @param queryVector
	 * @param model
	 * @return Result
	 * @throws Exception
	 */
	private Result queryAgainstCCA(boolean isImageProj, double[] queryVector, CCAModel model) throws Exception {
		Map<String, double[]> siftFeatureMap = model.getSiftHistogramMap();
		Map<String, double[]> ldaFeatureMap = model.getLdaFeatureMap();
		if (siftFeatureMap == null || ldaFeatureMap == null) {
			throw new Exception("Either of the feature map " + siftFeatureMap + "/" + ldaFeatureMap + " is empty");
		}
		// According to the "isImageProj" boolean flag, we pick the appropriate map to compute the cross-modal relevances for.
		Map<String, double[]> existingVectors = (isImageProj) ? ldaFeatureMap : siftFeatureMap;

		CCAResults ccaResults = model.getCcaResults(); 
		// If user requested for an image, we pass "Y" so that we project the ldaFeatureMap entries, else for a text query, we pass "X".
    	CCARelevanceResult[] relevanceArray = CCA.getCrossModalRelevances(queryVector, existingVectors, ccaResults,
    			(isImageProj) ? "Y" : "X");
    	
    	// Matches for an image query are texts, so they get text categories, and the reverse for
    	// text queries.
    	Utils.assignCategory(relevanceArray, (isImageProj) ? "text" : "image", config);
    	
    	Result result = new Result(relevanceArray, true);
    	
    	return result;
	}
	
	@Override
	public AWSS3Config getAWSS3Config() {
		return config;
	}


	@Override
	public void setAWSS3Config(AWSS3Config config) {
		this.config = config;
	}
}
