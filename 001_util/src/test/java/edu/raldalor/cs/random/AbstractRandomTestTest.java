/*
 * Tests AbstractRandomTest through Script, a subclass that replays a fixed list of commands on
 * Counter objects and returns the body of the printed test method. Each test builds commands whose
 * two sides agree until the last, then compares the printed statements with the expected text for
 * plain values, tracked objects, exceptions and argument templates.
 */
package edu.raldalor.cs.random;

import static org.junit.Assert.assertEquals;

import edu.raldalor.cs.util.TriFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.junit.Test;

public class AbstractRandomTestTest {
	
	/**
	 * The class on both sides; the operations that a side gets make the difference.
	 */
	public static class Counter {
		private int count;
		
		public int add(int n) {
			if (n < 0) throw new IllegalArgumentException("negative");
			return count += n;
		}
		
		public void reset() {
			count = 0;
		}
	}
	
	/**
	 * Runs one script as each test: the creation of c0, then the given commands, the last of which
	 * differs. Tests of random lengths end early until one reaches it.
	 */
	private static class Script extends AbstractRandomTest<Counter,Counter> {
		/**
		 * The creation of c0 comes first, so that index 0 names a Counter; the array list lets
		 * body append the steps.
		 */
		private final List<Command<?>> commands = new ArrayList<>(List.of(newCommand()));
		private int next;
		
		Script() {
			super(Counter.class, Counter.class, "Counter", "c", 200, 1);
		}
		
		@Override
		protected Command<?> randomCommand(Random r) {
			// run empties every registry before each test, so an empty main registry marks a new
			// test and restarts the script; once c0 is registered the size stays above zero until
			// that test ends.
			if (mainClass.size() == 0) next = 0;
			return commands.get(next++);
		}
		
		/**
		 * Run the script and return the body of the printed test method.
		 */
		String body(Command<?>... steps) {
			commands.addAll(List.of(steps));
			maxTestLength = commands.size();
			String out = FaultRun.output(this);
			String start = "public void test() {\n";
			// The test method's closing brace is the last one followed directly by the class's
			// own, which skips the helper method's.
			return out.substring(out.indexOf(start) + start.length(), out.lastIndexOf("\t}\n}"));
		}
	}
	
	private static final String C0 = "\t\tCounter c0 = new Counter();\n";
	
	@Test
	public void plainResultsMustBeEqual() {
		Script s = new Script();
		BiFunction<Integer,Integer,Command<?>> add = s.build(s.lift(Counter::add), s.lift(Counter::add), "add");
		BiFunction<Integer,Integer,Command<?>> addOneMore = s.build(s.lift(Counter::add), s.lift((Counter c, Integer n) -> c.add(n + 1)), "add");
		Function<Integer,Command<?>> reset = s.build(s.lift(Counter::reset), s.lift(Counter::reset), "reset");
		// The last add gives 3 on the reference side and 4 on the tested one, so printing stops at
		// that assertion.
		assertEquals(C0 + "\t\tassertEquals(2, c0.add(2));\n\t\tc0.reset();\n\t\tassertEquals(3, c0.add(3));\n",
				s.body(add.apply(0, 2), reset.apply(0), addOneMore.apply(0, 3)));
	}
	
	/**
	 * Return a command on c0 whose result is tracked, from what each side gives.
	 */
	private static Command<?> tracked(Script s, String name, Function<Counter,Counter> ref, Function<Counter,Counter> sut) {
		// Lifting with mainClass makes the command track a Counter result; index 0 makes c0 the
		// receiver.
		return s.build(s.lift(s.mainClass, ref), s.lift(s.mainClass, sut), name).apply(0);
	}
	
	@Test
	public void trackedResultsMustBeTheSameObjectOrNewOnBothSides() {
		Script s = new Script();
		BiFunction<Integer,Integer,Command<?>> addOneMore = s.build(s.lift(Counter::add), s.lift((Counter c, Integer n) -> c.add(n + 1)), "add");
		// Both sides copy to a new Counter, registered as c1 with a cast since copy is no
		// constructor; the final add on c1 gives 1 against 2.
		assertEquals(C0 + "\t\tCounter c1 = (Counter) c0.copy();\n\t\tassertSame(c0, c0.self());\n\t\tassertNull(c0.none());\n"
				+ "\t\tassertEquals(1, c1.add(1));\n",
				s.body(tracked(s, "copy", c -> new Counter(), c -> new Counter()), tracked(s, "self", c -> c, c -> c),
						tracked(s, "none", c -> null, c -> null), addOneMore.apply(1, 1)));
		s = new Script();
		assertEquals(C0 + "\t\tCounter c1 = (Counter) c0.copy();\n\t\tassertNotSame(c0, c1);\n",
				s.body(tracked(s, "copy", c -> new Counter(), c -> c)));
		s = new Script();
		assertEquals(C0 + "\t\tCounter c1 = (Counter) c0.copy();\n\t\tassertNotNull(c1);\n",
				s.body(tracked(s, "copy", c -> new Counter(), c -> null)));
		s = new Script();
		// The reference returns c0, the tested side an unregistered Counter whose index is -1.
		assertEquals(C0 + "\t\tassertSame(c0, c0.self());\n", s.body(tracked(s, "self", c -> c, c -> new Counter())));
	}
	
	@Test
	public void exceptionsMustBeOfTheSameClass() {
		Script s = new Script();
		BiFunction<Integer,Integer,Command<?>> add = s.build(s.lift(Counter::add), s.lift(Counter::add), "add");
		BiFunction<Integer,Integer,Command<?>> addFails = s.build(s.lift(Counter::add),
				s.lift((Counter c, Integer n) -> { throw new IllegalStateException(); }), "add");
		String thrown = "\t\tassertException(java.lang.IllegalArgumentException.class, () -> c0.add(-1));\n";
		// Adding -1 throws IllegalArgumentException on both sides at first; the second step prints
		// the same line, but the tested side throws IllegalStateException.
		assertEquals(C0 + thrown + thrown, s.body(add.apply(0, -1), addFails.apply(0, -1)));
		s = new Script();
		assertEquals(C0 + "\t\tassertEquals(1, c0.add(1));\n", s.body(addFails.apply(0, 1)));
		s = new Script();
		BiFunction<Integer,Integer,Command<?>> addTolerant = s.build(s.lift(Counter::add), s.lift((Counter c, Integer n) -> n), "add");
		assertEquals(C0 + thrown, s.body(addTolerant.apply(0, -1)));
	}
	
	@Test
	public void argumentsInPrintedCode() {
		Script s = new Script();
		// A side gives true only if index -1 passes null.
		BiFunction<Integer,Integer,Command<?>> isNull = s.build(s.lift((Counter a, Counter b) -> b == null),
				s.lift((Counter a, Counter b) -> true), s.mainClass, "($1 == null)");
		// The template skips $0; $1 and $2 become c0 and 5, and the tested side's extra 1 makes
		// this the differing step.
		TriFunction<Integer,Integer,Integer,Command<?>> addTo = s.build(s.mainClass, s.mainClass,
				s.lift((Counter a, Counter b, Integer n) -> b.add(n)), s.lift((Counter a, Counter b, Integer n) -> b.add(n) + 1), "$1.add($2)");
		assertEquals(C0 + "\t\tassertEquals(true, (null == null));\n\t\tassertEquals(5, c0.add(5));\n",
				s.body(isNull.apply(0, -1), addTo.apply(0, 0, 5)));
		// Backslashes are doubled before quotes are escaped, so the backslash added before each
		// quote is not doubled again.
		assertEquals("\"say \\\"\\\\\\\"\"", s.toString("say \"\\\""));
		assertEquals("null", s.toString(null));
	}
}
