/*
 * Reads and writes an ImageFeatureObject as one Java-serialized object in a named file, and maps a
 * feature location to one of four quadrants of the image.
 */
package edu.raldalor.cs.mir.prototypes.feature.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ImageObjectUtils {

    public static ImageFeatureObject deSerializeImageObject(final String fileName) throws Exception {
        ImageFeatureObject featureObject = null;

        FileInputStream fis = new FileInputStream(fileName);
        try {
            ObjectInputStream in = new ObjectInputStream(fis);

            // Throws ClassCastException when the file holds another type; the finally block closes
            // the input stream even if reading fails.
            featureObject = (ImageFeatureObject) in.readObject();

            in.close();
        } finally {
            fis.close();
        }

        return featureObject;
    }

    public static void serializeImageObject(final ImageFeatureObject featureObject, final String fileName)
            throws Exception {
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            fos = new FileOutputStream(fileName);
            out = new ObjectOutputStream(fos);
            out.writeObject(featureObject);
            out.close();
        } catch (IOException ex) {
            // The IOException is printed and then replaced by a bare Exception with no message or
            // cause.
            ex.printStackTrace();
            throw new Exception();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Returns the index of the 2x2 grid cell of the image that contains the given location.
     */
    public static int getGridOfFeature(final float[] location, final int width, final int height) {
        double featureX = location[0];
        double featureY = location[1];

        // Coordinates beyond the image are clamped to its edge, and the clamp is logged, so they
        // fall in the last column or row.
        if (featureX > width) {
            System.out.println(featureX + ">" + width);
            featureX = width;
        }
        if (featureY > height) {
            System.out.println(featureY + ">" + height);
            featureY = height;
        }

        double gridEdgeLength = Math.sqrt(4);

        double gridWidth = width / gridEdgeLength;
        double gridHeight = height / gridEdgeLength;

        int gridX;
        // sqrt(4) gives a 2x2 grid. A coordinate on an exact cell boundary goes to the lower cell,
        // and 0 goes to cell 0. For width 100, gridWidth is 50: x = 50 gives 1 - 1 = 0, and x = 75
        // gives floor(1.5) = 1.
        if (featureX != 0) {
            if ((featureX % gridWidth) == 0) {
                gridX = (int) Math.floor(featureX / gridWidth) - 1;
            } else {
                gridX = (int) Math.floor(featureX / gridWidth);
            }
        } else {
            gridX = 0;
        }

        int gridY;
        if (featureY != 0) {
            if ((featureY % gridHeight) == 0) {
                gridY = (int) Math.floor(featureY / gridHeight) - 1;
            } else {
                gridY = (int) Math.floor(featureY / gridHeight);
            }
        } else {
            gridY = 0;
        }

        if ((gridY >= 8) || (gridX >= 8)) {
            System.out.println(gridX + " " + gridY + " " + gridEdgeLength + " " + featureY + " " + gridHeight);
        }

        // Returns a row-major index from 0 to 3. For width 100, height 80 and location (75, 60):
        // gridX = 1 and gridY = floor(60 / 40) = 1, so the result is 1 * 2 + 1 = 3.
        return (gridY * (int) gridEdgeLength) + gridX;
    }

}
