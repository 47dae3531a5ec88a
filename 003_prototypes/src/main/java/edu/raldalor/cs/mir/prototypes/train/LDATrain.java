/*
 * Trains a MALLET LDA topic model from Wikipedia text features and returns an LdaModel naming the
 * saved model file. apply writes each readable text as one tab-separated line of name, category
 * and text into a description file, builds an instance list whose pipe lowercases, tokenizes,
 * drops stop words and maps tokens to ids, then reads that file back through the pipe. The model
 * is estimated on those instances and serialized to the model path. The stop list and description
 * file come from S3 or local disk as the config says, so the description file must be written
 * before it is read.
 */
package edu.raldalor.cs.mir.prototypes.train;

import cc.mallet.pipe.CharSequence2TokenSequence;
import cc.mallet.pipe.CharSequenceLowercase;
import cc.mallet.pipe.Pipe;
import cc.mallet.pipe.SerialPipes;
import cc.mallet.pipe.TokenSequence2FeatureSequence;
import cc.mallet.pipe.TokenSequenceRemoveStopwords;
import cc.mallet.pipe.iterator.CsvIterator;
import cc.mallet.topics.ParallelTopicModel;
import cc.mallet.types.InstanceList;

import com.amazonaws.services.s3.AmazonS3;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3API;
import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.wikipedia.WikiPediaTextAdaptor;
import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.model.LdaModel;
import edu.raldalor.cs.mir.prototypes.proj.LocalTokenSequenceRemoveStopwords;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class LDATrain implements ITrain {
	private static final long serialVersionUID = 1L;
	private String ldaModelFile;
	private String descFile;
	private String stopwordFile;
	private int numberOfTopics;
	private double alphaSum;
	private double betaW;
	private int numberOfSamplers;
	private int numberOfIterations;
	private String encoding;
	protected AWSS3Config config = new AWSS3Config();

	public LDATrain(String ldaModelFileLocation, String descFile,
			String stopwordFile, int numberOfTopics, double alphaSum,
			double betaW, int numberOfSamplers, int numberOfIterations,
			String encoding) {
		this.ldaModelFile = ldaModelFileLocation;
		this.descFile = descFile;
		this.stopwordFile = stopwordFile;
		this.numberOfTopics = numberOfTopics;
		this.alphaSum = alphaSum;
		this.betaW = betaW;
		this.numberOfSamplers = numberOfSamplers;
		this.numberOfIterations = numberOfIterations;
		this.encoding = encoding;
	}

	@Override
	public IModel apply(List<? extends List<? extends IFeature>> qs) {
		// Exactly one feature list is required; its entries must be WikiPediaTextAdaptor for
		// constructDescFile to use them.
		if (qs.size() != 1)
			throw new RuntimeException("The size of the list " + qs
					+ " for " + LDATrain.class.getSimpleName() + " must be 1");

		List<? extends IFeature> featureList = qs.get(0);
		
		constructDescFile(featureList);
		ParallelTopicModel model = null;
		// The instance list holds only the pipe here; getLDAModel fills it from the description
		// file.
		InstanceList instances = getInstanceList(stopwordFile);
		try {
			model = getLDAModel(descFile, instances);
			System.out.println("ldaModelFile = " + ldaModelFile);
			Utils.serializeObject(model, config, ldaModelFile, false);
		} catch (Exception e) {
			// Any failure in reading, estimating or serializing becomes a RuntimeException
			// carrying only the message.
			throw new RuntimeException(e.getMessage());
		}
		System.out.println("total instances = " + instances.size());
		return new LdaModel(ldaModelFile);
	}

	@Override
	public String getName() {
		return "LDA trainer";
	}
	
	private void constructDescFile(List<? extends IFeature> featureList){
		StringBuffer sb = new StringBuffer();
		// A text that fails is left out with a warning, and the loop goes on; a failure to read the
		// ground truth ends it. Lines built so far are still written.
		try{
			// The map is built before the loop, so if it throws the buffer stays empty and an
			// empty description file is saved.
			Map<String, String> nameCategoryMap = Utils.createNameCategoryMap("text", config);
			for (IFeature iFeature : featureList) {
				try{
					WikiPediaTextAdaptor wikiPediaTextAdaptor = (WikiPediaTextAdaptor)iFeature;
					String filePathAndName = wikiPediaTextAdaptor.getIntegratedTextLocation();
					// Strips the directory and extension: "a/b/doc12.txt" gives "doc12". A path with
					// no "." after the last "/" throws, which the catch below handles.
					String fileName = filePathAndName.substring(filePathAndName.lastIndexOf("/") + 1, filePathAndName.lastIndexOf("."));
					// Each line is name, category and text, the text's line breaks made spaces. A name
					// missing from the map gives the category "null".
					sb.append(fileName + "\t" + nameCategoryMap.get(fileName) + "\t" + FileUtils.readFileToString(new File(filePathAndName), encoding).replaceAll("\r\n|\r|\n", " ") + "\n");
				}catch(Exception e){
					System.out.println("WARN: File processing problem due to " + e.getMessage());
				}
			}
		}catch(Exception e){
			System.out.println("WARN: File processing problem due to " + e.getMessage());
		}
		
		// This counts every feature given, skipped texts included, not the lines written.
		System.out.println("Total line number = " + featureList.size());
		
		try {
			// A failed save throws a RuntimeException with no message.
			Utils.serializeObject(sb.toString(), config, descFile, false);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		return;
	}
	
	private ArrayList<Pipe> createPipeList(String stopListFilePathAndName) {

		ArrayList<Pipe> pipeList = new ArrayList<Pipe>();
		pipeList.add(new CharSequenceLowercase());
		// Tokens are runs of at least three characters that start and end with a letter, with
		// letters or punctuation between: "don't" stays whole, "is" is too short and dropped, and
		// "end." yields "end".
		pipeList.add(new CharSequence2TokenSequence(Pattern
				.compile("\\p{L}[\\p{L}\\p{P}]+\\p{L}")));
		
		// In S3 mode the stop list is fetched as one string and split on any line break, one word
		// per line; locally MALLET reads the file itself.
		if(config.isIs_s3_storage()){
			AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
			String content = AWSS3API.getS3ObjectAsString(config, stopListFilePathAndName, amazonS3Client, false);
	        pipeList.add(new LocalTokenSequenceRemoveStopwords(content.split("\r\n|\r|\n"), "UTF-8", false, false, false));
		}else{
			File file = new File(stopListFilePathAndName);
			// Only the parent directory is created; the stop-word file itself is not.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			pipeList.add(new TokenSequenceRemoveStopwords(file, "UTF-8",
					false, false, false));
		}
		// The last pipe maps each token to an id in the instance list's alphabet, which the topic
		// model then uses.
		pipeList.add(new TokenSequence2FeatureSequence());
		return pipeList;
	}

	private void fillInstances(String filePathAndName, InstanceList instances)
			throws IOException {
		InputStream is = null;
		if(config.isIs_s3_storage()){
			AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
			is = AWSS3API.getS3ObjectAsInputStream(config, filePathAndName, amazonS3Client, false);
		}else{
			is = new FileInputStream(new File(filePathAndName));
		}
		// Closing the reader also closes the stream under it, whether it came from S3 or disk.
		try (Reader fileReader = new InputStreamReader(is, "UTF-8")) {
			// Groups 1, 2 and 3 become name, target and data: "doc12<TAB>sports<TAB>some text"
			// gives name doc12, target sports and data "some text", the layout constructDescFile
			// writes.
			instances.addThruPipe(new CsvIterator(fileReader, Pattern.compile("^(\\S*)[\\s,]*(\\S*)[\\s,]*(.*)$"), 3, 2, 1));
		}
	}

	private InstanceList getInstanceList(String stopListFilePathAndName) {
		List<Pipe> pipeList = createPipeList(stopListFilePathAndName);
		// SerialPipes runs the pipes in list order, so lowercasing precedes tokenizing and
		// stop-word removal precedes feature mapping.
		InstanceList instances = new InstanceList(new SerialPipes(pipeList));
		return instances;
	}

	private ParallelTopicModel getLDAModel(String filePathAndName,
			InstanceList instances) throws UnsupportedEncodingException,
			FileNotFoundException, IOException {
		fillInstances(filePathAndName, instances);
		// Note that the first parameter is passed as the sum over topics, while
		// the second is the parameter for a single dimension of the Dirichlet
		// prior.

		ParallelTopicModel model = new ParallelTopicModel(numberOfTopics,
				alphaSum, betaW);
		// Instances must be filled before addInstances, and thread and iteration counts are set
		// before estimate runs the sampling.
		model.addInstances(instances);
		model.setNumThreads(numberOfSamplers);
		model.setNumIterations(numberOfIterations);
		model.estimate();
		return model;
	}
	
	@Override
	public AWSS3Config getAWSS3Config() {
		return config;
	}

	@Override
	public void setAWSS3Config(AWSS3Config config) {
		// Replacing the config changes where later calls read and write, including the stop list
		// and description file.
		this.config = config;
	}
	
}
