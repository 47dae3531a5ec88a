package edu.raldalor.cs351;

/**
 * A robot holds parts, each serving a function such as "ARM".
 */
public interface Robot {
	
	/**
	 * Add a part to serve a function.
	 * @param function function of the part, not null
	 * @param part part to add, which must not serve a function yet
	 * @return true
	 * @throws NullPointerException if the function is null
	 * @throws IllegalArgumentException if the robot cannot take this part
	 */
	boolean addPart(String function, Part part);
	
	/**
	 * Remove the first part serving a function.
	 * @param function function of the part, or null for any part
	 * @return the removed part, or null if there is none
	 */
	Part removePart(String function);
	
	/**
	 * Return a part serving a function.
	 * @param function function of the part, or null for any part
	 * @param index how many parts serving the function come before it
	 * @return the part, or null if there are not that many
	 * @throws IllegalArgumentException if the index is negative
	 */
	Part getPart(String function, int index);
}
