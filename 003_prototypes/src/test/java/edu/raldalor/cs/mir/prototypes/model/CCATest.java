/*
 * Checks canonical correlation analysis on synthetic data and then a cross-modal lookup through
 * the resulting shared space. X has three random columns. Y's first three columns are exact linear
 * combinations of them, so every canonical correlation is expected to be 1. The results object
 * from computeCCA is then handed to getCrossModalRelevances, which scores one X row against
 * several Y rows.
 */
package edu.raldalor.cs.mir.prototypes.model;

import static org.junit.Assert.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class CCATest {

	/** Columns 0 to 2 of Y are independent linear combinations of X's columns; columns 3 and 4 are noise. */
	@Test
	public void findsTheLinearRelationBetweenXAndY() {
		// A fixed seed keeps the random data, and so the tolerances checked below, reproducible
		// from run to run.
		Random random = new Random(7);
		int n = 40;
		double[][] x = new double[n][3];
		double[][] y = new double[n][5];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < 3; j++) {
				x[i][j] = 10 * random.nextDouble();
			}
			y[i][0] = 2 * x[i][0] - x[i][1] + 0.5 * x[i][2];
			y[i][1] = x[i][1] + x[i][2];
			y[i][2] = x[i][0] - 3 * x[i][2];
			for (int j = 3; j < 5; j++) {
				y[i][j] = 10 * random.nextDouble();
			}
		}
		CCAResults results = CCA.computeCCA(new SparseDoubleMatrix2D(x), new SparseDoubleMatrix2D(y), new CCAOptions());
		double[] correlations = results.getCorr_list();
		// With only three columns in X there can be at most three canonical pairs, and the noise
		// columns of Y add none.
		assertEquals(3, correlations.length);
		for (double correlation : correlations) {
			assertEquals(Arrays.toString(correlations), 1.0, correlation, 1e-6);
		}

		// Projected into the shared space, the true pair coincides and ranks first.
		Map<String, double[]> images = new LinkedHashMap<String, double[]>();
		// Rows 0 to 5 of Y are the candidates, and y3 was built from x[3], so it is the row
		// expected to match.
		for (int i = 0; i < 6; i++) {
			images.put("y" + i, y[i]);
		}
		CCARelevanceResult[] ranked = CCA.getCrossModalRelevances(x[3], images, results, "X");
		// Arrays.sort uses the natural ordering of CCARelevanceResult, and the assertions below
		// expect that ordering to put the highest relevance first.
		Arrays.sort(ranked);
		assertEquals("y3", ranked[0].getName());
		assertEquals(1.0, ranked[0].getRelevance(), 1e-6);
	}
}
