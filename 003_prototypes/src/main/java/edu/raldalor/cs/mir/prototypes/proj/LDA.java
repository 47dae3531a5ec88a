/*
 * Infers a topic distribution for one text with a MALLET ParallelTopicModel. apply needs setModel
 * first for the model file location; it loads the topic model once, builds a new pipe (lowercase,
 * tokenize, drop stopwords, map words to the model's alphabet), pushes the text through it as one
 * instance, and samples its distribution with the configured Gibbs iteration, thinning and burn-in
 * values. The model and stopwords are read from S3 or the local file system depending on the
 * config. apply is synchronized, so calls on one instance never interleave over the cached model
 * and the instanceList field.
 */
package edu.raldalor.cs.mir.prototypes.proj;

import cc.mallet.pipe.CharSequence2TokenSequence;
import cc.mallet.pipe.CharSequenceLowercase;
import cc.mallet.pipe.Pipe;
import cc.mallet.pipe.SerialPipes;
import cc.mallet.pipe.TokenSequence2FeatureSequence;
import cc.mallet.pipe.TokenSequenceRemoveStopwords;
import cc.mallet.topics.ParallelTopicModel;
import cc.mallet.types.Instance;
import cc.mallet.types.InstanceList;

import com.amazonaws.services.s3.AmazonS3;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3API;
import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.LdaFeature;
import edu.raldalor.cs.mir.prototypes.feature.wikipedia.WikiPediaTextAdaptor;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.model.LdaModel;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * it converts textual feature to LDA features (array of double).
 *
 */
public class LDA implements IProj {
	private static final long 	serialVersionUID = 1L;
	private 	LdaModel 		model;
	private     String			stopwordFile;
	/**
	 * These three values are passed to getSampledDistribution as iteration count, thinning and
	 * burn-in, in that order.
	 */
	private		int				gibbsSamplingIteration;
	private		int				gibbsSamplingThinning;
	private		int				gibbsSamplingBurnin;
	/**
	 * Replaced with a fresh list on each apply, so it holds at most the current text.
	 */
	private		InstanceList	instanceList;
	/**
	 * Loaded once per instance, from the model file of the first apply.
	 */
	private 		ParallelTopicModel	parallelTopicModel;
	/**
	 * Its S3 flag decides whether stopwords come from S3 or a local file; it is also passed to
	 * Utils.deSerializeLDAModel.
	 */
	private AWSS3Config config = new AWSS3Config(); 

	/**
	 * 
	 * @param stopwordFile
	 * @param gibbsSamplingIteration
	 * @param gibbsSamplingThinning
	 * @param gibbsSamplingBurnin
	 * @param encoding
	 */
	public LDA
			(
					String stopwordFile, 
					int gibbsSamplingIteration, 
					int gibbsSamplingThinning, 
					int gibbsSamplingBurnin,
					String encoding // not used
					) {
		// The encoding argument is dropped; createPipeList reads stopwords as UTF-8 in both
		// branches.
		this.stopwordFile = stopwordFile;
		this.gibbsSamplingIteration = gibbsSamplingIteration;
		this.gibbsSamplingThinning = gibbsSamplingThinning;
		this.gibbsSamplingBurnin = gibbsSamplingBurnin;
	}

	
	/*
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#apply(edu.raldalor.cs.mir.prototypes.feature.IFeature)
	 */
	@Override
	public synchronized IFeature apply(IFeature f) {
		// setModel must have been called first.
		String ldaModelFile = getModel().getLdaModelFileLocation();

		// Still null if the cast below fails, which is what the catch block then prints.
		String id = null;
		String text = "";
		double[] ldaProbabilities = null;
		WikiPediaTextAdaptor wikiPediaTextAdaptor = null;
		Instance instance = null;
		
		try {
			// The model is loaded before the pipe, which maps each word to the model's index for it.
			this.getParallelTopicModel(ldaModelFile);
			// Rebuilds the pipe on every call, so the stopword file is read again each time.
			InstanceList instanceList = this.getInstanceList(stopwordFile);
			wikiPediaTextAdaptor = (WikiPediaTextAdaptor) f;
			id = wikiPediaTextAdaptor.getId();
			text = wikiPediaTextAdaptor.getText();
			instance = new Instance(text, null, "query instance", null);
			// Running the pipes turns the text into a FeatureSequence of word indices in the
			// model's alphabet.
			instanceList.addThruPipe(instance);
			
			// get(0) is this text's instance, because the list was created empty in this same
			// call.
			ldaProbabilities = 
						this.getParallelTopicModel(ldaModelFile).getInferencer()
							    .getSampledDistribution(instanceList.get(0), gibbsSamplingIteration, gibbsSamplingThinning, gibbsSamplingBurnin);	
			
			instanceList.remove(instance);
			
		} catch (Exception e) {
			// Logs the id and instance before rethrowing, so the failing text can be traced.
			System.out.println("id = " + id + ", instance = " + instance + ", error message = " + e.getMessage());
			throw new RuntimeException(e);
		}
		
		// Strips path and extension: "/wiki/abc.txt" gives "abc"; an id with no '.' makes
		// substring throw.
		id  = id.substring(id.lastIndexOf("/") + 1, id.lastIndexOf("."));
		
		return new LdaFeature(id, ldaProbabilities);
	}

	/**
	 * @param ldaModelFile
	 * @return
	 * @throws Exception
	 */
	private ParallelTopicModel getParallelTopicModel(String ldaModelFile) throws Exception {
		// First loaded model is kept: later calls with a different model location still use it.
		if (parallelTopicModel == null) {
			parallelTopicModel = Utils.deSerializeLDAModel(ldaModelFile, config);
		}
		
		return parallelTopicModel; 
	}

	/**
	 * @return the model
	 */
	public LdaModel getModel() {
		return model;
	}

	@Override
	public String getName() {
		return "LDA projector";
	}

	/*
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#setIndex(edu.raldalor.cs.mir.prototypes.index.IIndex)
	 */
	@Override
	public void setIndex(IIndex index) {
	}

	/*
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#setModel(edu.raldalor.cs.mir.prototypes.model.IModel)
	 */
	@Override
	public void setModel(IModel model) {
		// A model that is not an LdaModel throws ClassCastException here.
		this.model = (LdaModel) model;
	}
	
	/**
	 * @param model the model to set
	 */
	public void setModel(LdaModel model) {
		this.model = model;
	}
	/**
	 * the stopListFilePathAndName needs to be specified when calling this method
	 */
	private ArrayList<Pipe> createPipeList(String stopListFilePathAndName) { 
		ArrayList<Pipe> pipeList = new ArrayList<Pipe>();
		pipeList.add(new CharSequenceLowercase());  
		// A token is a letter, one or more letters or punctuation, then a letter, so tokens have
		// at least three characters: "don't" stays one token, "is" is dropped.
		pipeList.add(new CharSequence2TokenSequence(Pattern.compile("\\p{L}[\\p{L}\\p{P}]+\\p{L}")));
				
		if (config.isIs_s3_storage()) {
			AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
			String content = AWSS3API.getS3ObjectAsString(config, stopListFilePathAndName, amazonS3Client, false);
			// Stopword text from S3 is split on any line ending (\r\n, \r or \n) into one entry
			// per line.
			pipeList.add(new LocalTokenSequenceRemoveStopwords(content.split("\r\n|\r|\n"), "UTF-8", false, false, false));
		} else {
			pipeList.add(new TokenSequenceRemoveStopwords(new File(stopListFilePathAndName), "UTF-8", false, false, false));
		}
		
		// Needs parallelTopicModel already loaded, which apply does before building the pipe;
		// otherwise this throws NullPointerException.
		pipeList.add(new TokenSequence2FeatureSequence(parallelTopicModel.getAlphabet()));
		return pipeList;
	}
	
	private InstanceList getInstanceList(String stopListFilePathAndName) {  
		List<Pipe> pipeList = createPipeList(stopListFilePathAndName);
        instanceList = new InstanceList (new SerialPipes(pipeList));
        return instanceList;
	}
	
	@Override
	public AWSS3Config getAWSS3Config() {
		return config;
	}


	@Override
	public void setAWSS3Config(AWSS3Config config) {
		// A new config does not reload a topic model that is already cached.
		this.config = config;	
	}	

}
