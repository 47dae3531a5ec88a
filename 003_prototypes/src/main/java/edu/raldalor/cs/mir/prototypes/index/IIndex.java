package edu.raldalor.cs.mir.prototypes.index;

/**
 * Represents a generic index of any type.
 *
 */
public interface IIndex {

	/**
	 * Returns the index location.
	 * @return string representing index location.
	 */
	public String getLocation();
}
