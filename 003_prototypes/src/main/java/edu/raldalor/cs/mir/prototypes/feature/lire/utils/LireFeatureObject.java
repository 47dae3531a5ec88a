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
    private float[] descriptor;
	
    /**
     * The location and descriptor arrays are shared with f, not copied.
     */
    public LireFeatureObject(Feature f) {
    	this.scale

    	=f.scale;
    	this.orientation=
    	f.orientation;
    	this.location=
    	f.location;
    	this.descriptor=
    	f.descriptor;
	}
    
    /**
     * Builds a new Feature on every call from the stored values.
     */
    public Feature getFeature(){
    	return new Feature(scale, orientation, location, descriptor);
    }

}
