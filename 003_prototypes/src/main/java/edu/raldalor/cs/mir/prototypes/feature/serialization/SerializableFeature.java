package edu.raldalor.cs.mir.prototypes.feature.serialization;

import java.io.Serializable;

import net.semanticmetadata.lire.imageanalysis.sift.Feature;

/**
 * An alternative serializable version of a SIFT feature, keeping its scale, orientation, location and descriptor.
 */
public class SerializableFeature implements Serializable {

    private static final long serialVersionUID = 120422763361733558L;
    private float scale;
    private float orientation;
    private float[] location;
    private double[] descriptor;
    
    public SerializableFeature(final Feature f) {
        this.scale = f.scale;
        this.orientation = f.orientation;
        // The arrays are assigned, not copied, so this object and the source feature share them
        // and a change through either shows in both.
        this.location = f.location;
        this.descriptor = f.descriptor;
    }

    public double[] getDescriptor() {
        return descriptor;
    }

    public float[] getLocation() {
        return location;
    }

    public float getOrientation() {
        return orientation;
    }

    public float getScale() {
        return scale;
    }
    
    /**
     * Rebuilds a SIFT feature from the stored fields, handing it the same array references. The
     * double descriptor is set after the float constructor, which would narrow it.
     */
    protected Feature getFeature() {
        Feature feature = new Feature(scale, orientation, location, new float[0]);
        feature.descriptor = descriptor;
        return feature;
    }
}
