/*
 * Turns images into SIFT features stored as one serialized ImageFeatureObject file per image, and
 * reads such files back as Feature lists. serializeSiftFeatures builds a skip list from the names
 * already in the target folder and hands it to serialize, which walks the jpg images, decodes each
 * preferring grayscale, scales it to 320x240, extracts features and writes them as
 * LireFeatureObjects. serializeSingleFileSiftFeatures does the same for one image without scaling,
 * but stops if the folder holds any .ser file.
 */
package edu.raldalor.cs.mir.prototypes.feature.lire.utils;

import edu.raldalor.cs.mir.prototypes.feature.utils.FeatureReduction;
import edu.raldalor.cs.mir.prototypes.feature.utils.ImageFeatureObject;
import edu.raldalor.cs.mir.prototypes.feature.utils.ImageObjectUtils;
import edu.raldalor.cs.mir.prototypes.proj.builder.SiftReducedDocumentBuilder;
import edu.raldalor.cs.mir.prototypes.utils.OSChecker;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import net.semanticmetadata.lire.imageanalysis.CEDD;
import net.semanticmetadata.lire.imageanalysis.LireFeature;
import net.semanticmetadata.lire.imageanalysis.sift.Extractor;
import net.semanticmetadata.lire.imageanalysis.sift.Feature;

public class LireFeatureUtils {

	/**
	 * Created once when the class loads; getCEDDFeature hands every caller this same instance, so
	 * state one caller sets on it is seen by all.
	 */
	private static final LireFeature cedd = new CEDD();

	public static LireFeature getCEDDFeature() {
		return cedd;
	}

	/**
	 * Reads the image at its stored size and type, with no grayscale decode or resize, computes
	 * SIFT features and thins them with reduceFeaturesByScale.
	 */
	public static List<Feature> getFeatureListFromImageFile(String imageFilePathAndName) throws IOException {
		Extractor extractor = new Extractor();
		FeatureReduction reducer = new FeatureReduction(300);
		BufferedImage image = Utils.readInputAsImage(imageFilePathAndName);
		List<Feature> features = extractor.computeSiftFeatures(image);
		features = reducer.reduceFeaturesByScale(features);
		return features;
	}

	/**
	 * Converts feature objects to a list of features to be used in generating sift model
	 * file.
	 * 
	 * @param filePathAndName
	 * @return
	 * @throws Exception
	 */
	public static List<Feature> getFeaturesFromfile(String filePathAndName) throws Exception {
		// The returned list follows the order of the stored objects, each Feature freshly built by
		// LireFeatureObject.getFeature; deserialization errors propagate to the caller.
		List<Feature> features = new ArrayList<>();
		ImageFeatureObject imageFeatureObject = ImageObjectUtils.deSerializeImageObject(filePathAndName);
		for (LireFeatureObject featureObject : imageFeatureObject.getFeatureObjects()) {
			features.add(featureObject.getFeature());
		}
		return features;
	}

	public static void main(String[] args) throws Exception {
		// Builds feature files for the training folder, then for the test folder, skipping images
		// whose files already exist.
		serializeSiftFeatures(false, "/data/experiments/early_fusion/wikipedia_dataset/images/", "/data/experiments/early_fusion/image_features/", "training");
		serializeSiftFeatures(false, "/data/experiments/early_fusion/wikipedia_dataset/images/", "/data/experiments/early_fusion/image_features/", "test");
	}	

	/**
	 * With isQueryImage false, the names of all entries already in the datasetType folder become
	 * the skip list, so an interrupted run resumes where it stopped. With isQueryImage true,
	 * filenameList stays null and serialize treats pathOfAllImages as the path of a single image.
	 */
	public static void serializeSiftFeatures(boolean isQueryImage,String pathOfAllImages, String pathOfAllFeatureFiles, String datasetType) throws Exception{
		List<String> filenameList = null;
		if(!isQueryImage){
			File folder = new File(pathOfAllFeatureFiles+datasetType+"/");
			File[] listOfFiles = folder.listFiles();			
			// listFiles returns null when the folder does not exist. The folder is created, with
			// any missing parent, so that the skip list comes out empty.
			if(listOfFiles == null){
				folder.mkdirs();
				listOfFiles = folder.listFiles();
			}	
			filenameList = getFilenameList(listOfFiles);
		}
			serialize(isQueryImage, pathOfAllImages, pathOfAllFeatureFiles, datasetType, filenameList);
			System.out.println("Serializing finished");				
	}
	
	/**
	 * Serialize sift feature file
	 * 
	 * @param imagePathAndName eg:"/data/experiments/early_fusion/wikipedia_dataset/images/wikipedia_35.jpg"
	 * @param pathOfAllFeatureFiles eg:"/data/experiments/early_fusion/wikipedia_dataset/features/"
	 * @param datasetType
	 * @throws Exception
	 */
	public static void serializeSingleFileSiftFeatures(String imagePathAndName, String pathOfAllFeatureFiles, String datasetType) throws Exception {

		File folder = new File(pathOfAllFeatureFiles+datasetType);
		File[] listOfFiles = folder.listFiles();			
		if(listOfFiles == null){
			folder.mkdirs();
			listOfFiles = folder.listFiles();
		}
		// Any .ser file stops the method, not only one for this image: a folder holding a.ser
		// makes a call for b.jpg return without writing b.ser.
		for(File file : listOfFiles){
			String filename = file.getName();
			if(filename.endsWith(".ser")){
				System.out.println("Feature Files exist in /data/experiments/early_fusion/image_features/. Quit serialization");				
				return;
			}

		}

		System.out.println("Starting serializing");

		// Built with the same argument as in serialize, but this path skips the grayscale decode
		// and the 320x240 resize applied there.
		SiftReducedDocumentBuilder builder = new SiftReducedDocumentBuilder(300);

		/* read images */
		List<Feature> features = null;
		// An IOException is only logged; features stays null and the method returns below without
		// writing a file.
		try{
			BufferedImage bufferedImage = ImageIO.read(new File(imagePathAndName));
			features = builder.createFeatures(bufferedImage);
		}catch(IOException exception){
			System.out.println("file read error for: "+imagePathAndName);
		}
		if(features==null){
			return;
		}
		// Each Feature is copied into a LireFeatureObject, which is Serializable and keeps scale,
		// orientation, location and descriptor; the list is then wrapped in one
		// ImageFeatureObject.
		List<LireFeatureObject> featureObjects = new ArrayList<>();
		for (Feature feature : features) {
			featureObjects.add(new LireFeatureObject(feature));
		}
		ImageFeatureObject imageFeatureObject = new ImageFeatureObject(featureObjects);

		String fileName;
		// The base name sits between the last '/' and the last '.'; for example,
		// ".../images/wikipedia_35.jpg" gives "wikipedia_35.ser". It goes into the datasetType
		// folder checked above.
		fileName = pathOfAllFeatureFiles+datasetType+"/"+imagePathAndName.substring(imagePathAndName.lastIndexOf("/")+1, imagePathAndName.lastIndexOf("."))+".ser";

		ImageObjectUtils.serializeImageObject(imageFeatureObject, fileName);
		System.out.println("feature file " + fileName + " created");
		System.out.println("Serializing finished");		
	}	

	/**
	 * Returns the filename list
	 * @param listOfFiles
	 * @return
	 */
	private static List<String> getFilenameList(File[] listOfFiles){

		// Collects the bare names of all entries, folders and non-.ser files included; serialize
		// compares them with the .ser name it derives for each image.
		List<String> filenameList = new ArrayList<String>();
		for(File file : listOfFiles){
			filenameList.add(file.getName());
		}

		return filenameList;
	}

	/**
	 * Scales the whole original into a new width x height image without keeping its aspect ratio,
	 * so a 500x500 source becomes a stretched 320x240. AlphaComposite.Src makes source pixels,
	 * alpha included, replace the blank target. type goes to the BufferedImage constructor, which
	 * rejects TYPE_CUSTOM.
	 */
	public static BufferedImage resizeImageWithHint(BufferedImage originalImage, int type, int width, int height){

		BufferedImage resizedImage = new BufferedImage(width, height, type);
		Graphics2D g = resizedImage.createGraphics();
		g.setComposite(AlphaComposite.Src);

		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.drawImage(originalImage, 0, 0, width, height, null);
		g.dispose();	

		return resizedImage;
	}

	/**
	 * 
	 * @param pathOfAllImages: eg:"/data/experiments/early_fusion/wikipedia_dataset/images/"
	 * @param pathOfAllFeatureFiles: eg:"/data/experiments/early_fusion/wikipedia_dataset/features/"
	 * @param datasetType
	 * @throws Exception
	 */
	private static void serialize(boolean isQueryImage, String pathOfAllImages, String pathOfAllFeatureFiles, String datasetType, List<String> filenameList) throws IOException, Exception {

		System.out.println("Starting serializing");			

		SiftReducedDocumentBuilder builder = new SiftReducedDocumentBuilder(300);

		/* read images */
		List<Feature> features = null;

		String[] validExtensionArray = new String[]{"jpg"};
		List<String> filePathAndNameList = null;
		if(!isQueryImage){
			filePathAndNameList = Utils.getFilePathAndNameList(pathOfAllImages+datasetType+"/", validExtensionArray);
		}else{
			// For a query, pathOfAllImages is the full path of one image, so the list has exactly
			// one entry.
			filePathAndNameList = new ArrayList<String>();
			filePathAndNameList.add(pathOfAllImages);
		}

		for (String imagePathAndName : filePathAndNameList) {
			String fileName;
			if(!isQueryImage){
				// The base name is cut between the last separator and the last '.', using a
				// backslash on Windows: C:\imgs\training\a_7.jpg gives a_7.ser, the name the skip
				// list is checked against.
				fileName = !OSChecker.isWindows()? imagePathAndName.substring(imagePathAndName.lastIndexOf("/")+1, imagePathAndName.lastIndexOf("."))+".ser" :
					imagePathAndName.substring(imagePathAndName.lastIndexOf("\\")+1, imagePathAndName.lastIndexOf("."))+".ser";

			}else{			
				fileName = imagePathAndName.substring(imagePathAndName.lastIndexOf("/")+1, imagePathAndName.lastIndexOf("."))+".ser";
			}
			String filePathAndName = pathOfAllFeatureFiles+datasetType+(!OSChecker.isWindows()?"/":"\\") + fileName;
			// An image whose .ser name is already in the folder listing is neither decoded nor
			// rewritten.
			if(filenameList!=null && filenameList.contains(fileName)){
				continue;
			}
			BufferedImage bufferedImage = null;
			ImageInputStream stream = null;
			ImageReader reader = null;
			try{
				stream = new FileImageInputStream(new File(imagePathAndName));
				// Tries each reader that claims the stream, requesting a TYPE_BYTE_GRAY
				// destination when the reader offers one, so features come from grayscale pixels
				// where possible; the loop ends at the first reader that returns an image.
				for (Iterator<ImageReader> iter = ImageIO.getImageReaders(stream); iter.hasNext();) {
					reader = iter.next();
					ImageReadParam param = reader.getDefaultReadParam();
					reader.setInput(stream, true, true);
					Iterator<ImageTypeSpecifier> imageTypes = reader.getImageTypes(0);
					while(imageTypes.hasNext()) {
						ImageTypeSpecifier imageTypeSpecifier = imageTypes.next();
						int bufferedImageType = imageTypeSpecifier.getBufferedImageType();
						if (bufferedImageType == BufferedImage.TYPE_BYTE_GRAY) {
							param.setDestinationType(imageTypeSpecifier);
							break;
						}
					}
					bufferedImage = reader.read(0, param);
					if (null != bufferedImage) {
						break;
					}
				}
			}catch(Exception exception){
				System.out.println("file read error for: " + imagePathAndName + " due to " + exception.getMessage());
			}finally{
				if(null != reader) {
					reader.dispose();
				}
				if(null != stream) {
					stream.close();
				}

				// Resizing and extraction run inside finally, after the stream is closed;
				// exceptions they throw are not caught by the catch above and end the whole
				// serialize call.
				if (bufferedImage != null) {
					/* Custom image types are drawn into TYPE_INT_ARGB */
					int type = bufferedImage.getType() == BufferedImage.TYPE_CUSTOM? BufferedImage.TYPE_INT_ARGB : bufferedImage.getType();
					// Every decoded image is brought to 320x240 before extraction, whatever its
					// original size; the type mapping above keeps TYPE_CUSTOM away from the
					// BufferedImage constructor.
					bufferedImage = resizeImageWithHint(bufferedImage, type,320, 240);

					features = builder.createFeatures(bufferedImage);
				} else {
					// features lives outside the loop, so resetting it here stops the previous
					// image's features from being written under this image's name.
					features = null;
				}
			}
			if(features==null){
				continue;
			}
			List<LireFeatureObject> featureObjects = new ArrayList<>();
			for (Feature feature : features) {
				featureObjects.add(new LireFeatureObject(feature));
			}
			ImageFeatureObject imageFeatureObject = new ImageFeatureObject(featureObjects);

			ImageObjectUtils.serializeImageObject(imageFeatureObject, filePathAndName);
			System.out.println("feature file " + filePathAndName + " created");

		}
	}

}
