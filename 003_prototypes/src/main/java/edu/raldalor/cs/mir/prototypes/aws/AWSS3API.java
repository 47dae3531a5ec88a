package edu.raldalor.cs.mir.prototypes.aws;

import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.regions.DefaultAwsRegionProviderChain;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.internal.SkipMd5CheckStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads and writes the objects of the bucket an AWSS3Config names. Each call takes the key,
 * relative to s3_root, and whether the persistence bucket is meant instead of bucket_name.
 */
public class AWSS3API {

	/**
	 * The environment variable that points the client at an S3-compatible endpoint; the system
	 * property ENDPOINT_PROPERTY has the same meaning and wins over it.
	 */
	public static final String ENDPOINT_VARIABLE = "AWS_ENDPOINT_URL";
	public static final String ENDPOINT_PROPERTY = "aws.endpointUrl";

	/**
	 * Returns null when the config is not S3 storage. Credentials and region come from the SDK's
	 * default chains; an endpoint setting switches to path-style access at that endpoint.
	 */
	public static AmazonS3 getAmazonS3Client(AWSS3Config config) {
		if (!config.isIs_s3_storage()) {
			return null;
		}
		if (config.isS3_disable_get_object_md5_validation()) {
			System.setProperty(SkipMd5CheckStrategy.DISABLE_GET_OBJECT_MD5_VALIDATION_PROPERTY, "true");
		} else {
			System.clearProperty(SkipMd5CheckStrategy.DISABLE_GET_OBJECT_MD5_VALIDATION_PROPERTY);
		}
		AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard();
		String endpoint = System.getProperty(ENDPOINT_PROPERTY, System.getenv(ENDPOINT_VARIABLE));
		if (endpoint != null) {
			builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, new DefaultAwsRegionProviderChain().getRegion()))
					.withPathStyleAccessEnabled(true);
		}
		return builder.build();
	}

	public static InputStream getS3ObjectAsInputStream(AWSS3Config config, String key, AmazonS3 amazonS3Client,
			boolean isPersistence) {
		return amazonS3Client.getObject(getBucketName(config, isPersistence), getKey(config, key)).getObjectContent();
	}

	public static String getS3ObjectAsString(AWSS3Config config, String key, AmazonS3 amazonS3Client,
			boolean isPersistence) {
		return amazonS3Client.getObjectAsString(getBucketName(config, isPersistence), getKey(config, key));
	}

	/**
	 * Splits the object's text on any line ending, as FileUtils.readLines splits a file.
	 */
	public static List<String> getS3ObjectAsLines(AWSS3Config config, String key, AmazonS3 amazonS3Client,
			boolean isPersistence) {
		String content = getS3ObjectAsString(config, key, amazonS3Client, isPersistence);
		return new BufferedReader(new StringReader(content)).lines().collect(Collectors.toList());
	}

	public static boolean checkObjectExists(AWSS3Config config, String key, AmazonS3 amazonS3Client,
			boolean isPersistence) {
		return amazonS3Client.doesObjectExist(getBucketName(config, isPersistence), getKey(config, key));
	}

	/**
	 * Deletes the object and tells whether it is gone.
	 */
	public static boolean deleteS3ObjectAsOutputStream(AWSS3Config config, String key, AmazonS3 amazonS3Client,
			boolean isPersistence) {
		amazonS3Client.deleteObject(getBucketName(config, isPersistence), getKey(config, key));
		return !checkObjectExists(config, key, amazonS3Client, isPersistence);
	}

	public static void putS3ObjectAsFile(AWSS3Config config, String key, File file, AmazonS3 amazonS3Client,
			boolean isPersistence) {
		amazonS3Client.putObject(getBucketName(config, isPersistence), getKey(config, key), file);
	}

	private static String getBucketName(AWSS3Config config, boolean isPersistence) {
		return isPersistence ? config.getS3_persistence_bucket_name() : config.getBucket_name();
	}

	/**
	 * Puts the key under s3_root with one '/' between them; without a root the key is used as
	 * given.
	 */
	private static String getKey(AWSS3Config config, String key) {
		String root = config.getS3_root();
		if (root == null || root.isEmpty()) {
			return key;
		}
		return root.replaceAll("/+$", "") + "/" + key.replaceAll("^/+", "");
	}
}
