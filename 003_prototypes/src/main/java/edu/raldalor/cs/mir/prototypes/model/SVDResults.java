/*
 * Carries the factors from CCA's svd helper: U has one row per input column, V one row per input
 * row, Sigma the singular values, and rank the count of non-zero ones.
 */
package edu.raldalor.cs.mir.prototypes.model;

import cern.colt.matrix.DoubleMatrix2D;

public class SVDResults {
	private DoubleMatrix2D U;
	private DoubleMatrix2D V;
	private DoubleMatrix2D Sigma;
	private int rank;

	public SVDResults(DoubleMatrix2D U, DoubleMatrix2D V, DoubleMatrix2D Sigma, int rank) {
		this.U = U;
		this.V = V;
		this.Sigma = Sigma;
		this.rank = rank;
	}

	public DoubleMatrix2D getU() {
		return this.U;
	}

	public DoubleMatrix2D getV() {
		return this.V;
	}

	public DoubleMatrix2D getSigma() {
		return this.Sigma;
	}

	public int getRank() {
		return this.rank;
	}
}
