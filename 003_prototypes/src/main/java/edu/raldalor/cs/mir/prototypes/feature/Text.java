/*
 * Text document identified by a local path or S3 key and read on demand. A fresh AWSS3Config is
 * installed by the constructor and may be swapped with setAWSS3Config. Each getFeature call
 * fetches the whole content again, from S3 when the config's S3 storage flag is set or from the
 * local file otherwise; only the local read wraps an IOException in a RuntimeException.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import com.amazonaws.services.s3.AmazonS3;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3API;
import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.io.IOException;

public class Text implements IFeature,AWSS3Source {

	private static final long serialVersionUID = 1L;
	private String id;
	protected AWSS3Config config;

	public Text(String id) {
		this.id = id;
		config = new AWSS3Config();
	}

	@Override
	public String getFeature() {
		String text = null;
		if (config.isIs_s3_storage()) {
			AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
			text = AWSS3API.getS3ObjectAsString(config, id, amazonS3Client, false);
		} else {
			try {
				text = Utils.readTextFile(id);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return text;
	}
	

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getType() {
		return "Text";
	}

	@Override
	public AWSS3Config getAWSS3Config() {
		return this.config;
	}

	@Override
	public void setAWSS3Config(AWSS3Config config) {
		this.config = config;
	}

}
