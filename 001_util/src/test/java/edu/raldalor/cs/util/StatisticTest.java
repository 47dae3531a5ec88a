/*
 * Checks Statistic's summary, shown as [min:average:max](count): 4, 2, 9 give min 2, average 15/3
 * = 5.0, max 9 and count 3, and an empty one prints zeros.
 */
package edu.raldalor.cs.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatisticTest {
	
	@Test
	public void summarizesRecordedValues() {
		Statistic s = new Statistic();
		assertEquals("[0:0.0:0](0)", s.toString());
		for (int v : new int[] {4, 2, 9}) s.record(v);
		assertEquals("[2:5.0:9](3)", s.toString());
		// The sum goes past the int range.
		Statistic big = new Statistic();
		big.record(Integer.MAX_VALUE);
		big.record(Integer.MAX_VALUE);
		assertEquals(Integer.MAX_VALUE, big.getAverage(), 0);
	}
}
