/*
 * Serializable holder for a computeCCA result: W_x and W_y map X and Y features to d shared
 * coordinates, and corr_list holds the d correlations. W_y stays null unless computeCCA builds it.
 */
package edu.raldalor.cs.mir.prototypes.model;

import java.io.Serializable;

public class CCAResults implements Serializable {
	private static final long serialVersionUID = 1L;
	private double[][] W_x;
	private double[][] W_y;
	private double[] corr_list;

	public double[][] getW_x() {
		return W_x;
	}

	public double[][] getW_y() {
		return W_y;
	}

	public double[] getCorr_list() {
		return corr_list;
	}

	public void setW_x(double[][] w_x) {
		W_x = w_x;
	}

	public void setW_y(double[][] w_y) {
		W_y = w_y;
	}

	public void setCorr_list(double[] corr_list) {
		this.corr_list = corr_list;
	}
}
