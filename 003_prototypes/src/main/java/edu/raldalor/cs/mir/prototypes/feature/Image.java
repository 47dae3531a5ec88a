/*
 * Image identified by a local path or S3 key and loaded on demand. The constructor installs a
 * fresh AWSS3Config, which setAWSS3Config may replace before use. Each getFeature call reads the
 * image again, through an S3 client built from the config when its S3 storage flag is set,
 * otherwise from the local path given as id; an IOException becomes an unchecked RuntimeException.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import com.amazonaws.services.s3.AmazonS3;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3API;
import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class Image implements IFeature {
	private static final long serialVersionUID = 1L;
	private String id;
	protected AWSS3Config config;

	public Image(String id) {
		this.id = id;
		config = new AWSS3Config();
	}

	@Override
	public BufferedImage getFeature() {
		BufferedImage image = null;

		try {
			if (config.isIs_s3_storage()) {
				AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
				InputStream is = AWSS3API.getS3ObjectAsInputStream(config, id, amazonS3Client, false);
				image = Utils.readInputAsImage(is);
			} else {
				image = Utils.readInputAsImage(id);
			}
			return image;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getType() {
		return "BufferedImage";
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
