/*
 * Checks PermutationComparator: c (index 0), b (2) and a (last seen at 3) come first, then
 * unlisted x and y keep their order under the stable List.sort.
 */
package edu.raldalor.cs.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PermutationComparatorTest {
	
	@Test
	public void ordersByLastPositionInArrayThenMissingOnes() {
		List<String> l = new ArrayList<>(List.of("x", "a", "b", "c", "y"));
		l.sort(new PermutationComparator<>(new String[] {"c", "a", "b", "a"}));
		assertEquals(List.of("c", "b", "a", "x", "y"), l);
	}
}
