package edu.raldalor.cs.mir.prototypes.feature.lire.utils;

import java.io.Serializable;

import net.semanticmetadata.lire.imageanalysis.sift.Feature;

/**
 * Used to wrap the lire feature data.
 * 
 */
public class LireFeatureObject implements Serializable{
	private static final long serialVersionUID = 8036769738740531185L;
	
	private float scale;
	private float orientation;
	private float[] location;
    private double[] descriptor;
	
    /**
     * The location and descriptor arrays are shared with f, not copied.
     */
    public LireFeatureObject(Feature f) {
    	this.scale=f.scale;
    	this.orientation=f.orientation;
    	this.location=f.location;
    	this.descriptor=f.descriptor;
	}
    
    /**
     * Builds a new Feature on every call from the stored values. Its float constructor would narrow
     * the descriptor, so the double values are set afterwards.
     */
    public Feature getFeature(){
    	Feature feature = new Feature(scale, orientation, location, new float[0]);
    	feature.descriptor = descriptor;
    	return feature;
    }

}
