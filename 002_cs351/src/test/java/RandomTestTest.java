/*
 * Checks RandomTest: a run capped at 300 tests must report no difference. FaultRun rebuilds
 * WiredRobot with the id tie-break reversed, and run.failsAtLastStep() must then hold, with
 * run.junit printed otherwise.
 */
import static org.junit.Assert.assertTrue;

import edu.raldalor.cs.random.AbstractRandomTest;
import edu.raldalor.cs.random.FaultRun;
import edu.raldalor.cs351.WiredRobot;

import org.junit.Test;

public class RandomTestTest {
	
	@Test
	public void boundedRunFindsNoDifference() {
		String out = FaultRun.output(new RandomTest() {{ maxTests = 300; }});
		assertTrue(out, out.startsWith("No difference found in 300 tests"));
	}
	
	@Test
	public void faultIsPrintedAsFailingTest() throws Exception {
		// Ties go to the younger part.
		FaultRun run = new FaultRun("src/main/java/edu/raldalor/cs351/WiredRobot.java",
				"Comparator.comparingInt(Part::getId)", "Comparator.comparingInt(p -> -p.getId())",
				WiredRobot.class, AbstractRandomTest.class);
		assertTrue(run.junit, run.failsAtLastStep());
	}
}
