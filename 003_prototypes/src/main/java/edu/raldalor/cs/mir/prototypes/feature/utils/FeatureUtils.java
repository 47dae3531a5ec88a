/*
 * Helpers that list image files, split paths, extract LIRE global features and store feature lists
 * on disk. The path helpers cut a full name at its last separator, which is a backslash when
 * OSChecker reports Windows and '/' otherwise. transformImageToFeatureByType picks a LIRE
 * extractor by name and runs it on a BufferedImage. A pair of methods writes and reads a
 * SerializableFeatureList with Java object streams.
 */
package edu.raldalor.cs.mir.prototypes.feature.utils;

import edu.raldalor.cs.mir.prototypes.feature.serialization.SerializableFeatureList;
import edu.raldalor.cs.mir.prototypes.utils.OSChecker;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.semanticmetadata.lire.imageanalysis.CEDD;
import net.semanticmetadata.lire.imageanalysis.ColorLayout;
import net.semanticmetadata.lire.imageanalysis.EdgeHistogram;
import net.semanticmetadata.lire.imageanalysis.FCTH;
import net.semanticmetadata.lire.imageanalysis.Gabor;
import net.semanticmetadata.lire.imageanalysis.LireFeature;

/**
 * Utility class for image feature processing.
 */
public class FeatureUtils {

    public static List<String> getFilenameListByPath(final String path, final String... filenameExtensionArray) {
        // Stays null when path is null, so callers get null rather than an empty list; an
        // IOException from the listing is rethrown unchecked.
        List<String> filePathAndNameList = null;
        if (path != null) {
            try {
                filePathAndNameList = Utils.getFilePathAndNameList(path, filenameExtensionArray);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return filePathAndNameList;
    }

    public static String getPathFromFullFilename(final String filePathAndName) {
        String path;

        // The separator is kept in the result, so "/img/a.jpg" gives "/img/". With no separator,
        // lastIndexOf returns -1 and the result is the empty string.
        if (!OSChecker.isWindows()) {
            path = filePathAndName.substring(0, filePathAndName.lastIndexOf("/") + 1);
        } else {
            path = filePathAndName.substring(0, filePathAndName.lastIndexOf("\\") + 1);
        }
        return path;
    }

    public static String removePathFromFilename(final String filePathAndName) {
        String fileName;

        if (!OSChecker.isWindows()) {
            // Keeps everything after the last separator, so "/img/a.jpg" gives "a.jpg". Without a
            // separator, -1 + 1 = 0 and the whole string is kept.
            fileName = filePathAndName.substring(filePathAndName.lastIndexOf("/") + 1, filePathAndName.length());
        } else {
            fileName = filePathAndName.substring(filePathAndName.lastIndexOf("\\") + 1, filePathAndName.length());
        }
        return fileName;
    }

    public static List<String> removePathFromFilenameList(final List<String> filePathAndNameList) {
        List<String> filenameList = new ArrayList<String>();
        // Applies the same split as removePathFromFilename to each entry and keeps the input
        // order; a null list throws NullPointerException at the loop.
        for (String filePathAndName : filePathAndNameList) {
            String fileName;
            if (!OSChecker.isWindows()) {
                fileName = filePathAndName.substring(filePathAndName.lastIndexOf("/") + 1, filePathAndName.length());
            } else {
                fileName = filePathAndName.substring(filePathAndName.lastIndexOf("\\") + 1, filePathAndName.length());
            }
            filenameList.add(fileName);
        }
        return filenameList;
    }

    /**
     * Transform an image, given in the format of <code>BufferedImage</code> to a specific Lire feature representation
     * based on the specified type.
     * 
     * @param image
     *            the image to be extracted
     * @param type
     *            the Lire feature type
     * @return a <code>LireFeature</code> representation for the original image with specific feature type
     */
    public static LireFeature transformImageToFeatureByType(final BufferedImage image, final String type) {
        LireFeature lireFeature = null;
        // Matching is exact and case-sensitive. A null type falls through to the exception,
        // because equals called on a literal does not throw.
        if ("CEDD".equals(type)) {
            lireFeature = new CEDD();
        } else if ("FCTH".equals(type)) {
            lireFeature = new FCTH();
        } else if ("ColorLayout".equals(type)) {
            lireFeature = new ColorLayout();
        } else if ("EdgeHistogram".equals(type)) {
            lireFeature = new EdgeHistogram();
        } else if ("Gabor".equals(type)) {
            lireFeature = new Gabor();
        } else {
            throw new RuntimeException("The projector for type " + type
                    + " is not supported, please check your program.");
        }
        // extract fills the newly created feature from the image, and that same object is
        // returned.
        lireFeature.extract(image);
        return lireFeature;
    }

    public static void serializeFeatureObject(final SerializableFeatureList serializedFeatureList, final String fileName)
            throws IOException {
        // Closing the ObjectOutputStream also closes fos. The finally block closes fos again so
        // the file is released even when writeObject throws.
        FileOutputStream fos = new FileOutputStream(fileName);
        try {
            ObjectOutputStream out = new ObjectOutputStream(fos);

            out.writeObject(serializedFeatureList);
            out.close();
        } finally {
            fos.close();
        }
    }

    public static SerializableFeatureList deSerializeSerializableFeatureList(final String fileName) throws Exception {
        SerializableFeatureList featureObject = null;

        FileInputStream fis = new FileInputStream(fileName);
        try {
            ObjectInputStream in = new ObjectInputStream(fis);

            // The cast throws ClassCastException if the file holds any other object type;
            // class-not-found and I/O errors propagate through the declared Exception.
            featureObject = (SerializableFeatureList) in.readObject();

            in.close();
        } finally {
            fis.close();
        }

        return featureObject;
    }
}
