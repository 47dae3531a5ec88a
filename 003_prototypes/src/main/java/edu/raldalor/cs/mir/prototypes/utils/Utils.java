package edu.raldalor.cs.mir.prototypes.utils;

import cc.mallet.topics.ParallelTopicModel;

import com.amazonaws.services.s3.AmazonS3;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3API;
import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.model.CCARelevanceResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * File, image and ground-truth helpers shared by the projectors, trainers and programs.
 */
public class Utils {

	/**
	 * Ground-truth files lie in this folder, or under the key prefix "ground_truth/" with S3
	 * storage, as WikiPediaDataSetUtils reads them.
	 */
	private static final String GROUND_TRUTH_FOLDER = "/data/ground_truth/";

	public static BufferedImage readInputAsImage(String filePathAndName) throws IOException {
		return ImageIO.read(new File(filePathAndName));
	}

	/**
	 * Reads the image and closes the stream, which for an S3 object frees its connection.
	 */
	public static BufferedImage readInputAsImage(InputStream is) throws IOException {
		try (InputStream in = is) {
			return ImageIO.read(in);
		}
	}

	/**
	 * Read as ISO-8859-1, the encoding XmlParserUtils reads its XML files in.
	 */
	public static String readTextFile(String filePathAndName) throws IOException {
		return FileUtils.readFileToString(new File(filePathAndName), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Returns the full paths, in sorted order, of the files under path, subfolders included, whose
	 * extension is one of the given ones.
	 */
	public static List<String> getFilePathAndNameList(String path, String[] extensions) throws IOException {
		List<String> extensionList = Arrays.asList(extensions);
		try (Stream<Path> files = Files.walk(Paths.get(path))) {
			return files.filter(Files::isRegularFile).map(Path::toString)
					.filter(name -> extensionList.contains(FilenameUtils.getExtension(name)))
					.sorted().collect(Collectors.toList());
		}
	}

	/**
	 * Writes a String as UTF-8 text and any other object with Java serialization, to the local
	 * path, or with S3 storage to the object of that key (in the persistence bucket when
	 * isPersistence is true).
	 */
	public static void serializeObject(Object object, AWSS3Config config, String filePathAndName, boolean isPersistence)
			throws IOException {
		File file = config.isIs_s3_storage() ? File.createTempFile("serialized", null) : new File(filePathAndName);
		if (object instanceof String) {
			FileUtils.writeStringToFile(file, (String) object, StandardCharsets.UTF_8);
		} else {
			try (ObjectOutputStream out = new ObjectOutputStream(FileUtils.openOutputStream(file))) {
				out.writeObject(object);
			}
		}
		if (config.isIs_s3_storage()) {
			AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
			AWSS3API.putS3ObjectAsFile(config, filePathAndName, file, amazonS3Client, isPersistence);
			file.delete();
		}
	}

	/**
	 * Reads an LDA model written by serializeObject, from the local path or the S3 key.
	 */
	public static ParallelTopicModel deSerializeLDAModel(String filePathAndName, AWSS3Config config) throws Exception {
		InputStream is;
		if (config.isIs_s3_storage()) {
			AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
			is = AWSS3API.getS3ObjectAsInputStream(config, filePathAndName, amazonS3Client, false);
		} else {
			is = new FileInputStream(filePathAndName);
		}
		try (ObjectInputStream in = new ObjectInputStream(is)) {
			return (ParallelTopicModel) in.readObject();
		}
	}

	/**
	 * Maps each text name (modality "text") or image name (any other modality) of the training and
	 * test ground truth to its category. Lines are "textId<TAB>imageId<TAB>categoryNumber", the
	 * number being the 1-based line of categories.list.
	 */
	public static Map<String, String> createNameCategoryMap(String modality, AWSS3Config config) throws IOException {
		List<String> categories = readGroundTruthLines("categories.list", config);
		int nameColumn = "text".equals(modality) ? 0 : 1;
		Map<String, String> nameCategoryMap = new HashMap<String, String>();
		for (String groundTruthFile : new String[] {"trainset_txt_img_cat.list", "testset_txt_img_cat.list"}) {
			for (String line : readGroundTruthLines(groundTruthFile, config)) {
				String[] items = line.split("\t");
				nameCategoryMap.put(items[nameColumn], categories.get(Integer.parseInt(items[2].trim()) - 1));
			}
		}
		return nameCategoryMap;
	}

	/**
	 * Sets the category of each result from the ground truth of the given modality; a name it does
	 * not list gets none.
	 */
	public static void assignCategory(CCARelevanceResult[] relevanceArray, String modality, AWSS3Config config)
			throws IOException {
		Map<String, String> nameCategoryMap = createNameCategoryMap(modality, config);
		for (CCARelevanceResult result : relevanceArray) {
			result.setCategory(nameCategoryMap.get(result.getName()));
		}
	}

	public static int getLongestCategoryStringLength(List<String> categoryList) {
		int longest = 0;
		for (String category : categoryList) {
			longest = Math.max(longest, category.length());
		}
		return longest;
	}

	private static List<String> readGroundTruthLines(String groundTruthFile, AWSS3Config config) throws IOException {
		if (config.isIs_s3_storage()) {
			AmazonS3 amazonS3Client = AWSS3API.getAmazonS3Client(config);
			return AWSS3API.getS3ObjectAsLines(config, "ground_truth/" + groundTruthFile, amazonS3Client, false);
		}
		return FileUtils.readLines(new File(GROUND_TRUTH_FOLDER + groundTruthFile), StandardCharsets.UTF_8);
	}
}
