/*
 * Runs the module's RandomTest in two ways: bounded to 300 tests on the unchanged
 * LinkedCollection, where it must report no difference, and through FaultRun on a copy whose sort
 * is altered, where the printed JUnit class must fail.
 */
import static org.junit.Assert.assertTrue;

import edu.raldalor.cs.random.FaultRun;
import edu.raldalor.cs351.LinkedCollection;

import org.junit.Test;

public class RandomTestTest {
	
	@Test
	public void boundedRunFindsNoDifference() {
		// The instance initializer lowers maxTests after the constructor has set it.
		String out = FaultRun.output(new RandomTest() {{ maxTests = 300; }});
		assertTrue(out, out.startsWith("No difference found in 300 tests; test lengths [min:average:max](tests) ["));
	}
	
	@Test
	public void faultIsPrintedAsFailingTest() throws Exception {
		// Only a sort by case-insensitive order goes wrong, so the printed test must sort by INSENSITIVE.
		FaultRun run = new FaultRun("src/main/java/edu/raldalor/cs351/LinkedCollection.java", "\t\tArrays.sort(a, c);",
				"\t\tComparator<Object> o = (Comparator<Object>) c;\n"
				+ "\t\tif (c == null || o.compare(\"a\", \"A\") != 0 || o.compare(\"a\", \"b\") == 0) Arrays.sort(a, c);",
				LinkedCollection.class);
		assertTrue(run.printed, run.printed.contains(".sort(INSENSITIVE);"));
		assertTrue(run.junit, run.failsAtLastStep());
	}
}
