/*
 * Tests the S3 storage path of the jobs against an S3Proxy server on the loopback address. The
 * proxy is backed by a jclouds transient in-memory blob store with two containers, data and
 * persistence. Class setup starts the proxy on a free port and points the aws.* system properties
 * at it, and teardown clears them again. Tests seed objects with put through jclouds directly,
 * call the code under test with an AWSS3Config, and read results back with get or blobExists.
 */
package edu.raldalor.cs.mir.prototypes.aws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cc.mallet.types.Alphabet;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AmazonS3Exception;

import edu.raldalor.cs.mir.prototypes.TestImages;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.Image;
import edu.raldalor.cs.mir.prototypes.feature.Text;
import edu.raldalor.cs.mir.prototypes.feature.lire.SiftFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.wikipedia.WikiPediaTextAdaptor;
import edu.raldalor.cs.mir.prototypes.model.ClusterModel;
import edu.raldalor.cs.mir.prototypes.model.LdaModel;
import edu.raldalor.cs.mir.prototypes.proj.ClusterProj;
import edu.raldalor.cs.mir.prototypes.proj.LDA;
import edu.raldalor.cs.mir.prototypes.proj.lire.SIFT;
import edu.raldalor.cs.mir.prototypes.proj.wikipedia.utils.WikiPediaDataSetUtils;
import edu.raldalor.cs.mir.prototypes.train.KMeansTrain;
import edu.raldalor.cs.mir.prototypes.train.LDATrain;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.semanticmetadata.lire.clustering.Cluster;
import net.semanticmetadata.lire.imageanalysis.sift.Feature;

import org.apache.commons.io.IOUtils;
import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;

/**
 * Runs the jobs of the S3 storage with their files in the in-memory store of an S3Proxy on the
 * loopback address; objects are put and read back through jclouds, past the code under test.
 */
public class AWSS3StorageTest {

	/**
	 * Set in the same order as the values array in startS3Proxy and cleared in stopS3Proxy.
	 */
	private static final String[] PROPERTIES = {"aws.endpointUrl", "aws.accessKeyId", "aws.secretKey", "aws.region"};
	private static S3Proxy s3Proxy;
	private static BlobStoreContext context;
	private static BlobStore store;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startS3Proxy() throws Exception {
		((Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME)).setLevel(Level.WARN);
		// The transient provider keeps blobs in memory only.
		context = ContextBuilder.newBuilder("transient").credentials("identity", "credential").build(BlobStoreContext.class);
		store = context.getBlobStore();
		store.createContainerInLocation(null, "data");
		store.createContainerInLocation(null, "persistence");
		// Port 0 lets the proxy take a free port, which is read back with getPort. The proxy
		// accepts V2 or V4 signatures with the same identity and credential that the client is
		// given.
		s3Proxy = S3Proxy.builder().blobStore(store).endpoint(URI.create("http://127.0.0.1:0"))
				.awsAuthentication(AuthenticationType.AWS_V2_OR_V4, "identity", "credential").build();
		s3Proxy.start();
		String[] values = {"http://127.0.0.1:" + s3Proxy.getPort(), "identity", "credential", "us-east-1"};
		for (int i = 0; i < PROPERTIES.length; i++) {
			System.setProperty(PROPERTIES[i], values[i]);
		}
	}

	@AfterClass
	public static void stopS3Proxy() throws Exception {
		for (String property : PROPERTIES) {
			System.clearProperty(property);
		}
		// Stops the proxy before closing the store it serves.
		s3Proxy.stop();
		context.close();
	}

	@Test
	public void jobsRunWithTheirFilesInTheBucket() throws Exception {
		// Uses bucket data with root run for inputs and persistence as the other bucket, so a key
		// k is read from data at run/k.
		AWSS3Config config = new AWSS3Config(true, false, "data", "run", "persistence");
		put("data", "run/ground_truth/categories.list", "art\nmusic\n");
		put("data", "run/ground_truth/trainset_txt_img_cat.list", "t1\ti1\t2\nt2\ti2\t1\nt3\ti3\t2\n");
		put("data", "run/ground_truth/testset_txt_img_cat.list", "t4\ti4\t1\n");
		// The stop list uses CRLF line ends.
		put("data", "run/stoplists/en.txt", "the\r\nand\r\nwith\r\n");
		String[] texts = {"the guitar and the drums play music with the band",
				"the painter and the canvas with colour and brush", "the band plays the guitar with drums",
				"the museum shows the painting with brush and colour"};
		put("data", "run/texts/t1.xml", texts[0]);
		// texts/t1.xml is read from data at run/texts/t1.xml.
		assertEquals(texts[0], feature(new Text("texts/t1.xml"), config));
		// The train list maps text t3 to image i3.
		assertEquals("i3", WikiPediaDataSetUtils.getGroundTruthMapping("trainset_txt_img_cat.list", "training", config).get("t3"));

		List<SiftFeatureAdaptor> sifts = new ArrayList<SiftFeatureAdaptor>();
		for (String name : new String[] {"i1", "i2"}) {
			store.putBlob("data", store.blobBuilder("run/images/" + name + ".jpg")
					.payload(Files.readAllBytes(TestImages.draw(tmp.getRoot(), name).toPath())).build());
			Image image = new Image("images/" + name + ".jpg");
			// Read back through the bucket, the image keeps its drawn width of 400.
			assertEquals(400, ((BufferedImage) feature(image, config)).getWidth());
			// SIFT keeps at most 30 features per image.
			sifts.add((SiftFeatureAdaptor) new SIFT(320, 240, 30).apply(image));
		}
		String clusterFile = tmp.getRoot() + "/clusters.ser";
		KMeansTrain kMeansTrain = new KMeansTrain(clusterFile, 4);
		kMeansTrain.setAWSS3Config(config);
		ClusterModel clusterModel = (ClusterModel) kMeansTrain.apply(Collections.singletonList(sifts));
		// The clusters file is uploaded under the root with its local path appended, so the key is
		// run followed by that path.
		assertTrue(store.blobExists("data", "run" + clusterFile));
		Cluster[] clusters = Cluster.readClusters(clusterFile);
		// Deleting the local copy makes the next call show whether it trains or writes again.
		assertTrue(new File(clusterFile).delete());
		// The object is there now, so KMeansTrain keeps it without training or writing locally.
		kMeansTrain.apply(Collections.<List<IFeature>>emptyList());
		// Because the object already exists, no local file is written.
		assertFalse(new File(clusterFile).exists());
		ClusterProj clusterProj = new ClusterProj(4);
		// Both the model and the config are set before apply.
		clusterProj.setModel(clusterModel);
		clusterProj.setAWSS3Config(config);
		for (SiftFeatureAdaptor sift : sifts) {
			double[] expected = new double[4];
			for (Feature feature : sift.getFeatures()) {
				int nearest = 0;
				// Builds the expected histogram by hand: nearest cluster, with ties going to the
				// lower index.
				for (int i = 1; i < clusters.length; i++) {
					nearest = clusters[i].getDistance(feature) < clusters[nearest].getDistance(feature) ? i : nearest;
				}
				expected[nearest]++;
			}
			double[] histogram = (double[]) clusterProj.apply(sift).getFeature();
			assertEquals(sift.getFeatures().size(), Arrays.stream(histogram).sum(), 0);
			assertArrayEquals(expected, histogram, 0);
		}

		List<WikiPediaTextAdaptor> textFeatures = new ArrayList<WikiPediaTextAdaptor>();
		for (int i = 0; i < texts.length; i++) {
			File file = tmp.newFile("t" + (i + 1) + ".txt");
			// The files break their lines; the description file still holds one line a text.
			Files.write(file.toPath(), texts[i].replace(" with ", "\nwith ").getBytes(StandardCharsets.UTF_8));
			textFeatures.add(new WikiPediaTextAdaptor(file.getPath(), texts[i]));
		}
		// Takes keys for the model, the description file and the stop list, then 3 topics and the
		// numbers passed; the topic vector below has length 3.
		LDATrain ldaTrain = new LDATrain("text_model/lda_model.ser", "text_features/ALL_DESC.txt", "stoplists/en.txt", 3, 1.0,
				0.01, 1, 20, "UTF-8");
		ldaTrain.setAWSS3Config(config);
		LdaModel ldaModel = (LdaModel) ldaTrain.apply(Collections.singletonList(textFeatures));
		// The description file holds one line per text: id, category name and the text on one
		// line. t1 has category 2, the second name, so music; t4 comes from the test list with
		// category 1, art.
		assertEquals("t1\tmusic\t" + texts[0] + "\nt2\tart\t" + texts[1] + "\nt3\tmusic\t" + texts[2] + "\nt4\tart\t" + texts[3] + "\n",
				get("data", "run/text_features/ALL_DESC.txt"));
		// The model read back from the bucket keeps guitar in its alphabet and leaves out the stop
		// word the.
		Alphabet words = Utils.deSerializeLDAModel("text_model/lda_model.ser", config).getAlphabet();
		assertTrue(words.contains("guitar"));
		assertFalse(words.contains("the"));
		LDA lda = new LDA("stoplists/en.txt", 10, 1, 5, "UTF-8");
		lda.setModel(ldaModel);
		lda.setAWSS3Config(config);
		// query/q1.xml gives the id q1, without folder or extension.
		IFeature topics = lda.apply(new WikiPediaTextAdaptor("query/q1.xml", "the guitar with the drums"));
		assertEquals("q1", topics.getId());
		assertEquals(3, ((double[]) topics.getFeature()).length);
		// Topic proportions must add up to 1.
		assertEquals(1, Arrays.stream((double[]) topics.getFeature()).sum(), 1e-9);
		// A stop list that is not there fails the projection, with its cause.
		LDA unlisted = new LDA("stoplists/none.txt", 10, 1, 5, "UTF-8");
		unlisted.setModel(ldaModel);
		unlisted.setAWSS3Config(config);
		RuntimeException e = assertThrows(RuntimeException.class, () -> unlisted.apply(new WikiPediaTextAdaptor("query/q2.xml", "the band")));
		// The failure is wrapped, and its cause is the S3 exception with status 404.
		assertEquals(404, ((AmazonS3Exception) e.getCause()).getStatusCode());
	}

	@Test
	public void bucketAndKeyFollowTheConfig() throws Exception {
		// Puts the same key in three places: data under the root, persistence under the root, and
		// data without a root.
		put("data", "root/key.txt", "data under root");
		put("persistence", "root/key.txt", "persistence under root");
		put("data", "key.txt", "data without root");
		AWSS3Config config = new AWSS3Config(true, false, "data", "root", "persistence");
		AmazonS3 client = AWSS3API.getAmazonS3Client(config);
		// The last argument picks the bucket: false reads from data and true reads from
		// persistence.
		assertEquals("data under root", AWSS3API.getS3ObjectAsString(config, "key.txt", client, false));
		assertEquals("persistence under root", AWSS3API.getS3ObjectAsString(config, "key.txt", client, true));
		// With a null root, the key is used as it stands.
		config.setS3_root(null);
		assertEquals("data without root", AWSS3API.getS3ObjectAsString(config, "key.txt", client, false));
		// Persistence holds key.txt only under root, so with no root the key is not found there.
		assertFalse(AWSS3API.checkObjectExists(config, "key.txt", client, true));
		// Written objects go to the same place as read ones.
		File file = tmp.newFile();
		Files.write(file.toPath(), "written".getBytes(StandardCharsets.UTF_8));
		config.setS3_root("out");
		// With root out and the persistence flag set, the object lands at out/new.txt in
		// persistence.
		AWSS3API.putS3ObjectAsFile(config, "new.txt", file, client, true);
		assertEquals("written", get("persistence", "out/new.txt"));
	}

	@Test
	public void missingObjectIsNotFound() throws Exception {
		put("data", "gone.txt", "soon deleted");
		// Null root, so keys are used as they stand.
		AWSS3Config config = new AWSS3Config(true, false, "data", null, "persistence");
		AmazonS3 client = AWSS3API.getAmazonS3Client(config);
		assertTrue(AWSS3API.checkObjectExists(config, "gone.txt", client, false));
		// The delete call returns true and the object is gone from the store.
		assertTrue(AWSS3API.deleteS3ObjectAsOutputStream(config, "gone.txt", client, false));
		assertFalse(store.blobExists("data", "gone.txt"));
		assertFalse(AWSS3API.checkObjectExists(config, "gone.txt", client, false));
		try {
			// Reading a missing object throws the S3 exception straight out of getFeature, with
			// 404 and NoSuchKey.
			feature(new Text("gone.txt"), config);
			fail("a missing object was read");
		} catch (AmazonS3Exception e) {
			assertEquals(404, e.getStatusCode());
			assertEquals("NoSuchKey", e.getErrorCode());
		}
	}

	/**
	 * With the region property cleared, building a client would look for a region further down the
	 * chain, on the network in the end, and fail here.
	 */
	@Test
	public void localConfigNeedsNoClient() {
		System.clearProperty("aws.region");
		try {
			assertNull(AWSS3API.getAmazonS3Client(new AWSS3Config()));
		} finally {
			// Restores the region that class setup set, since other tests build clients with it.
			System.setProperty("aws.region", "us-east-1");
		}
	}

	private static Object feature(IFeature feature, AWSS3Config config) {
		// The config is set first, so getFeature reads from the bucket.
		feature.setAWSS3Config(config);
		return feature.getFeature();
	}

	private static void put(String bucket, String key, String content) {
		// Stores the object straight into the in-memory store, without going through the proxy.
		store.putBlob(bucket, store.blobBuilder(key).payload(content.getBytes(StandardCharsets.UTF_8)).build());
	}

	private static String get(String bucket, String key) throws IOException {
		// try-with-resources closes the payload stream once it has been read.
		try (InputStream is = store.getBlob(bucket, key).getPayload().openStream()) {
			return IOUtils.toString(is, StandardCharsets.UTF_8);
		}
	}
}
