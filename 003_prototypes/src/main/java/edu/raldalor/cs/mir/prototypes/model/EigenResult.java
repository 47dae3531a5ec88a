package edu.raldalor.cs.mir.prototypes.model;

/**
 * Output of CCA.solve_eigen: the projection matrix W and the eigenvalue of each of its columns.
 */
public class EigenResult {
	private double[][] W;
	private double[] eigenVList;

	public double[][] getW() {
		return W;
	}

	public void setW(double[][] W) {
		this.W = W;
	}

	public double[] getEigenVList() {
		return eigenVList;
	}

	public void setEigenVList(double[] eigenVList) {
		this.eigenVList = eigenVList;
	}
}
