/*
 * Serializable feature contract with generic id, value and type getters plus S3 configuration
 * access.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import java.io.Serializable;

public interface IFeature extends Serializable,AWSS3Source{
	
	public <T> T getId();
	public <T> T getFeature();
	public <T> T getType();

}
