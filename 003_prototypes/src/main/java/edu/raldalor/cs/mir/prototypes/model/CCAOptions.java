/*
 * Integer flags for computeCCA; 1 enables a projection, and RegY 0 enables H and W_y.
 */
package edu.raldalor.cs.mir.prototypes.model;

public class CCAOptions {
	public int prjX = 1;
	public int prjY = 1;
	public int RegX = 0;
	public int RegY = 0;
}
