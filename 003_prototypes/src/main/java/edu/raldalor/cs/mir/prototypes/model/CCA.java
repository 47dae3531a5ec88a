/*
 * Computes a canonical-correlation style mapping between two paired feature matrices and scores
 * cross-modal similarity with it, using Colt sparse matrices throughout. computeCCA decomposes X
 * and Y with the local svd helper, builds a coupling matrix H from Y, and passes it to
 * solve_eigen, which returns the X projection and squared correlations; the Y projection is then
 * derived from those. The filled CCAResults is the only state the relevance methods share: they
 * project a query with one side's matrix and stored vectors with the other, keep d =
 * corr_list.length coordinates and compare them by cosine.
 */
package edu.raldalor.cs.mir.prototypes.model;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.SparseDoubleMatrix1D;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import cern.colt.matrix.linalg.SingularValueDecomposition;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

public class CCA {
	/**
	 * Rows of X and Y are the paired samples. With prjX = 1 the result gets W_x and corr_list,
	 * plus W_y when prjY = 1 and RegY = 0; with prjX other than 1 an empty CCAResults is returned.
	 */
	public static CCAResults computeCCA(DoubleMatrix2D X, DoubleMatrix2D Y, CCAOptions ccaOptions) {
		// check if the number of smples in X and Y are equal
		if (X.rows() != Y.rows()) {
			System.out.println("The numbers of samples in X and Y are not equal!");
			// A sample count mismatch gives callers null rather than an exception.
			return null;
		}

		SVDResults svdResults = svd(X);
		DoubleMatrix2D X_U = svdResults.getU();
		DoubleMatrix2D X_V = svdResults.getV();
		DoubleMatrix2D X_Sigma = svdResults.getSigma();
		int X_rank = svdResults.getRank();
		// Keep only the columns with non-zero singular values; X_U then has one row per X feature
		// and X_V one row per sample.
		X_U = X_U.viewPart(0, 0, X_U.rows(), X_rank);
		X_V = X_V.viewPart(0, 0, X_V.rows(), X_rank);
		X_Sigma = X_Sigma.viewPart(0, 0, X_rank, X_rank);

		svdResults = svd(Y);
		DoubleMatrix2D Y_U = svdResults.getU();
		DoubleMatrix2D Y_V = svdResults.getV();
		DoubleMatrix2D Y_Sigma = svdResults.getSigma();
		int Y_rank = svdResults.getRank();
		Y_U = Y_U.viewPart(0, 0, Y_U.rows(), Y_rank);
		Y_V = Y_V.viewPart(0, 0, Y_V.rows(), Y_rank);
		Y_Sigma = Y_Sigma.viewPart(0, 0, Y_rank, Y_rank);

		// H has one row per sample and one column per Y feature; it stays all zeros unless RegY is
		// 0.
		DoubleMatrix2D H = new SparseDoubleMatrix2D(new double[Y_V.rows()][Y_U.rows()]);
		CCAResults ccaResults = new CCAResults();

		if (ccaOptions.prjX == 1) {
			if (ccaOptions.RegY == 0) {
				// H = Y_V · Y_Uᵀ, which is Y with every kept singular value replaced by one.
				Y_V.zMult(Y_U.viewDice(), H);
			}
			EigenResult eigenResult = solve_eigen(X_U, X_Sigma, X_V, H, ccaOptions.RegX);
			double[][] W_x = eigenResult.getW();
			double[] eigenV_list_x = eigenResult.getEigenVList();
			double[] corr_list = new double[eigenV_list_x.length];
			// Square roots undo the squaring in solve_eigen, so corr_list holds B's singular
			// values, one per column of W_x.
			for (int i = 0; i < eigenV_list_x.length; i++) {
				corr_list[i] = Math.sqrt(eigenV_list_x[i]);
			}
			ccaResults.setW_x(W_x);
			ccaResults.setCorr_list(corr_list);

			if (ccaOptions.prjY == 1) {
				double[][] W_y = null;
				if (ccaOptions.RegY == 0) {
					// forEachNonZero overwrites the Sigma view in place with 1/σ, e.g. 4 becomes
					// 0.25; only the reciprocals are read afterwards.
					Y_Sigma = Y_Sigma.forEachNonZero(new IntIntDoubleFunction() {
						public double apply(int row, int column, double cellValue) {
							return 1.0 / cellValue;
						}
					});
					DoubleMatrix2D diagY_Sigma = diag(DoubleFactory2D.sparse.diagonal(Y_Sigma).toArray());

					// compute W_y
					DoubleMatrix2D intermediateMatrix1 = new SparseDoubleMatrix2D(
							new double[Y_U.rows()][diagY_Sigma.columns()]);
					Y_U.zMult(diagY_Sigma, intermediateMatrix1);
					DoubleMatrix2D Y_VTranspose = Y_V.viewDice();
					DoubleMatrix2D intermediateMatrix2 = new SparseDoubleMatrix2D(
							new double[intermediateMatrix1.rows()][Y_VTranspose.columns()]);
					intermediateMatrix1.zMult(Y_VTranspose, intermediateMatrix2);
					DoubleMatrix2D intermediateMatrix3 = new SparseDoubleMatrix2D(
							new double[intermediateMatrix2.rows()][X.columns()]);
					intermediateMatrix2.zMult(X, intermediateMatrix3);
					DoubleMatrix2D W_xMatrix = DoubleFactory2D.sparse.make(W_x);
					DoubleMatrix2D W_yMatrix = new SparseDoubleMatrix2D(
							new double[intermediateMatrix3.rows()][W_xMatrix.columns()]);
					intermediateMatrix3.zMult(W_xMatrix, W_yMatrix);
					W_y = W_yMatrix.toArray();
				}

				ccaResults.setW_y(W_y);
			}
		} else if (ccaOptions.prjY == 1) {
			// projecting Y alone is not computed
		}
		return ccaResults;
	}

	public static CCARelevanceResult[] getCrossModalRelevances(double[] queryVector,
			Map<String, double[]> existingVectors, CCAResults ccaResults, String queryDirection) {
		CCARelevanceResult[] relevanceArray = new CCARelevanceResult[existingVectors.size()];

		// A direction of "X" in any case projects the query with W_x and each stored vector with
		// W_y; any other string swaps the two.
		double[] queryProjectedResult = getDLengthVector(
				getProjectedVector(queryVector, ccaResults, "X".equalsIgnoreCase(queryDirection) ? "X" : "Y"),
				ccaResults.getCorr_list().length);
		int count = 0;
		for (Map.Entry<String, double[]> entry : existingVectors.entrySet()) {
			double[] existProjectedResult = getDLengthVector(
					getProjectedVector(entry.getValue(), ccaResults, "X".equalsIgnoreCase(queryDirection) ? "Y" : "X"),
					ccaResults.getCorr_list().length);
			double relevance = getRelevance(queryProjectedResult, existProjectedResult);
			// Entries follow the map's iteration order; sorting with CCARelevanceResult's natural
			// ordering puts the most relevant first.
			relevanceArray[count++] = new CCARelevanceResult(entry.getKey(), relevance);
		}

		return relevanceArray;
	}

	public static double getCrossModalRelevance(double[] queryVector, double[] existingVector, CCAResults ccaResults,
			String queryDirection) {
		double[] queryProjectedResult = getDLengthVector(
				getProjectedVector(queryVector, ccaResults, "X".equalsIgnoreCase(queryDirection) ? "X" : "Y"),
				ccaResults.getCorr_list().length);
		double[] existProjectedResult = getDLengthVector(
				getProjectedVector(existingVector, ccaResults, "X".equalsIgnoreCase(queryDirection) ? "Y" : "X"),
				ccaResults.getCorr_list().length);

		return getRelevance(queryProjectedResult, existProjectedResult);
	}

	private static double[] getProjectedVector(double[] queryFeature, CCAResults ccaResults, String direction) {
		// W has one row per input feature and d columns; queryFeature must have one entry per row.
		DoubleMatrix2D W = new SparseDoubleMatrix2D("X".equalsIgnoreCase(direction) ? ccaResults.getW_x()
				: ccaResults.getW_y());
		DoubleMatrix1D queryMatrix = new SparseDoubleMatrix1D(queryFeature);
		// The output is sized to the input length, which is at least d, so every caller trims it
		// with getDLengthVector.
		DoubleMatrix1D projectedVector = new SparseDoubleMatrix1D(new double[queryFeature.length]);
		W.viewDice().zMult(queryMatrix, projectedVector);
		return projectedVector.toArray();
	}

	/**
	 * Returns factors oriented to the input whichever way was decomposed: U has one row per column
	 * of matrix and V one row per row. With fewer rows than columns the transpose is decomposed.
	 */
	private static SVDResults svd(DoubleMatrix2D matrix) {
		SingularValueDecomposition svd;
		if (matrix.rows() < matrix.columns())
			svd = new SingularValueDecomposition(matrix.viewDice());
		else {
			svd = new SingularValueDecomposition(matrix);
		}

		DoubleMatrix2D U = matrix.rows() < matrix.columns() ? svd.getU() : svd.getV();
		DoubleMatrix2D V = matrix.rows() < matrix.columns() ? svd.getV() : svd.getU();
		DoubleMatrix2D Sigma = svd.getS();
		// Rank counts the exactly non-zero entries of S, so tiny but non-zero singular values
		// still count.
		int rank = Sigma.cardinality();
		return new SVDResults(U, V, Sigma, rank);
	}

	/**
	 * Returns W = X_U · diag(1/σ_x) · P and the eigenvalues σ_B². P holds the right singular
	 * vectors of B = X_Vᵀ · H, trimmed to B's rank; σ_B are then the canonical correlations.
	 */
	private static EigenResult solve_eigen(DoubleMatrix2D X_U, DoubleMatrix2D X_Sigma, DoubleMatrix2D X_V,
			DoubleMatrix2D H, int X_reg) {
		// Rebuilds Sigma as a fresh sparse diagonal, so the in-place reciprocal below leaves the
		// caller's X_Sigma view untouched.
		X_Sigma = diag(DoubleFactory2D.sparse.diagonal(X_Sigma).toArray());

		DoubleMatrix2D X_sigma_B = DoubleFactory2D.sparse.identity(X_Sigma.rows());
		DoubleMatrix2D intermediateMatrix = new SparseDoubleMatrix2D(new double[X_sigma_B.rows()][X_V.rows()]);
		// Multiplying by the identity leaves X_Vᵀ, so B = X_Vᵀ · H has one row per kept X
		// component and one column per Y feature.
		X_sigma_B.zMult(X_V.viewDice(), intermediateMatrix);
		DoubleMatrix2D B = new SparseDoubleMatrix2D(new double[intermediateMatrix.rows()][H.columns()]);
		intermediateMatrix.zMult(H, B);

		SVDResults svdResults = svd(B);
		// P has one row per row of B, which lets it multiply X_U · diag(1/σ_x) below.
		DoubleMatrix2D P = svdResults.getV();
		int rank_B = svdResults.getRank();
		DoubleMatrix2D B_Sigma = svdResults.getSigma();
		B_Sigma = B_Sigma.viewPart(0, 0, rank_B, rank_B);
		P = P.viewPart(0, 0, P.rows(), rank_B);
		// Squares B's kept singular values in place; e.g. σ = 0.6 gives 0.36, which computeCCA
		// turns back into 0.6.
		DoubleMatrix2D eigenV_list = B_Sigma.forEachNonZero(new IntIntDoubleFunction() {
			public double apply(int row, int column, double cellValue) {
				return cellValue * cellValue;
			}
		});
		DoubleMatrix2D diagX_sigma_reg = X_Sigma.forEachNonZero(new IntIntDoubleFunction() {
			public double apply(int row, int column, double cellValue) {
				return 1.0 / cellValue;
			}
		});
		intermediateMatrix = new SparseDoubleMatrix2D(new double[X_U.rows()][diagX_sigma_reg.columns()]);
		X_U.zMult(diagX_sigma_reg, intermediateMatrix);
		DoubleMatrix2D W = new SparseDoubleMatrix2D(new double[intermediateMatrix.rows()][P.columns()]);
		// W has one row per X feature and rank_B columns, matching the length of the eigenvalue
		// list.
		intermediateMatrix.zMult(P, W);

		EigenResult eigenResult = new EigenResult();
		eigenResult.setEigenVList(DoubleFactory2D.sparse.diagonal(eigenV_list).toArray());
		eigenResult.setW(W.toArray());

		return eigenResult;
	}

	private static DoubleMatrix2D diag(double[] sigma) {
		return DoubleFactory2D.sparse.diagonal(new SparseDoubleMatrix1D(sigma));
	}

	/**
	 * Cosine similarity of the two projections, between -1 and 1; a zero vector gives 0/0, which
	 * is NaN.
	 */
	private static double getRelevance(double[] projectedResultArrayText, double[] projectedResultArrayImage) {
		double relevance;
		double twoNormText = getTwoNorm(projectedResultArrayText);
		double twoNormImage = getTwoNorm(projectedResultArrayImage);
		double dotProduct = getDotProduct(projectedResultArrayText, projectedResultArrayImage);
		relevance = dotProduct / (twoNormText * twoNormImage);
		return relevance;
	}

	private static double getDotProduct(double[] projectedResultArrayText, double[] projectedResultArrayImage) {
		double dotProduct = 0;
		if (projectedResultArrayText.length != projectedResultArrayImage.length) {
			throw new RuntimeException("the dot product of two vectors must have the same length!");
		}
		for (int i = 0; i < projectedResultArrayText.length; i++) {
			dotProduct += projectedResultArrayText[i] * projectedResultArrayImage[i];
		}
		return dotProduct;
	}

	private static double getTwoNorm(double[] projectedResultArrayImage) {
		double twoNorm = 0;
		for (double projectedResultImage : projectedResultArrayImage) {
			twoNorm += projectedResultImage * projectedResultImage;
		}
		return Math.sqrt(twoNorm);
	}

	/**
	 * this is to get a vector with length "d"
	 */
	private static double[] getDLengthVector(double[] projectedVector, int d) {
		// Keeps the first d coordinates; if the array were shorter, copyOfRange would pad with
		// zeros.
		return Arrays.copyOfRange(projectedVector, 0, d);
	}

	// just for test
	public static void main(String[] args) throws Exception {
		// Runs on random data: 100 paired samples with 10 X features and 256 Y features, then
		// scores one query pair with direction X.
		double[][] X = new double[100][10];
		double[][] Y = new double[100][256];

		double[] qText = new double[10];
		double[] qImage = new double[256];

		Random random = new Random(Calendar.getInstance().getTimeInMillis());
		for (int i = 0; i < qText.length; i++) {
			qText[i] = (random.nextDouble() * 10.0);
		}
		random.setSeed(Calendar.getInstance().getTimeInMillis());
		for (int i = 0; i < qImage.length; i++) {
			qImage[i] = (random.nextDouble() * 10.0);
		}
		random.setSeed(Calendar.getInstance().getTimeInMillis());
		for (int i = 0; i < X.length; i++) {
			for (int j = 0; j < X[0].length; j++) {
				X[i][j] = (random.nextDouble() * 10.0);
			}
		}
		random.setSeed(Calendar.getInstance().getTimeInMillis());
		for (int i = 0; i < Y.length; i++) {
			for (int j = 0; j < Y[0].length; j++) {
				Y[i][j] = (random.nextDouble() * 10.0);
			}
		}
		CCAOptions ccaOptions = new CCAOptions();
		DoubleMatrix2D XMatrix = new SparseDoubleMatrix2D(X);
		DoubleMatrix2D YMatrix = new SparseDoubleMatrix2D(Y);
		CCAResults ccaResults = computeCCA(XMatrix, YMatrix, ccaOptions);
		System.out.println("The length of d = " + ccaResults.getCorr_list().length + "\n\n");

		double relevance = getCrossModalRelevance(qText, qImage, ccaResults, "X");
		System.out.println("relevance = " + relevance);
	}
}
