package edu.raldalor.cs.util;

/**
 * Collects and reports statistics.
 * The caller calls the "record" method 
 * before reporting the statistics in some way.
 */
public class Statistic {
	private int min, max;
	/**
	 * A long lets the total of many int values grow past the int range.
	 */
	private long sum;
	private int n;
	
	/**
	 * Record another data point.
	 * @param v value to record
	 */
	public void record(int v) {
		// The first value sets both bounds, so the default of 0 never counts as a min or max.
		if (n == 0) min = max = v;
		else {
			if (min > v) min = v;
			if (max < v) max = v;
		}
		sum += v;
		++n;
	}
	
	/**
	 * Return min recorded value
	 * @return minimum value or 0 if none recorded
	 */
	public int getMin() {
		return min;
	}
	
	/**
	 * Return max recorded value
	 * @return maximum value or 0 if none recorded
	 */
	public int getMax() {
		return max;
	}
	
	/**
	 * Return average of all recorded values
	 * @return average or 0 if none
	 */
	public double getAverage() {
		if (n == 0) return 0;
		return (double)sum/(double)n;
	}
	
	@Override
	public String toString() {
		// The format is [min:average:max](count). For example, 2, 4 and 9 give "[2:5.0:9](3)".
		return new StringBuilder()
				.append("[").append(min).append(":").append(String.format("%.1f", getAverage())).append(":").append(max).append("](")
				.append(n).append(")")
				.toString();
	}
}
