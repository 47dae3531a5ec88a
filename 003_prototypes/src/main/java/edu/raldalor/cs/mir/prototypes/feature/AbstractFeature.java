/*
 * Base for features that keep a location string, empty rather than null by default, and an
 * id-to-feature map whose accessors each subclass must supply.
 */
package edu.raldalor.cs.mir.prototypes.feature;

import java.util.Map;

public abstract class AbstractFeature implements IFeature {

	private static final long serialVersionUID = 1L;
	protected String location = "";
	
	protected Map<String, ?> idFeatureMap;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}	

	public abstract Map<String, ?> getIdFeatureMap();
	
	public abstract void setIdFeatureMap(Map<String, ?> idFeatureMap);
}
