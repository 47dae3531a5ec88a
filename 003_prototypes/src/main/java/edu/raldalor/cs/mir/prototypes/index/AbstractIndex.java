/*
 * Base index that stores the location given at construction and returns it from getLocation.
 */
package edu.raldalor.cs.mir.prototypes.index;

public abstract class AbstractIndex implements IIndex {
	protected String location;

	public AbstractIndex(String location) {
		this.location = location;
	}

	@Override
	public String getLocation() {
		return location;
	}
}
