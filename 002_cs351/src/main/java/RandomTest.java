/*
 * Drives randomized testing of WiredRobot against ReferenceWiredRobot: each command pairs an
 * operation on the reference robot with the same operation on a WiredRobot, and randomCommand
 * picks the next one from the robots and parts registered so far. Robots are tracked through
 * mainClass and parts through partClass, so command arguments are registry indices rather than
 * objects. Function names and list indices follow an exponential distribution, so small values
 * dominate. Comparators are drawn from a fixed set of named lambdas, which toString prints back by
 * identity.
 */
import edu.raldalor.cs.random.AbstractRandomTest;
import edu.raldalor.cs.random.Command;
import edu.raldalor.cs.util.TriFunction;
import edu.raldalor.cs351.WiredRobot;
import edu.raldalor.cs351.WiredRobot.FunctionalPart;
import edu.raldalor.cs351.test.ReferenceWiredRobot;

import java.util.Comparator;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * This RandomTest class is for testing the WiredRobot class.
 */
public class RandomTest extends AbstractRandomTest<ReferenceWiredRobot, WiredRobot> {

	private static final int MAX_TESTS = 1000000;
	private static final int DEFAULT_MAX_TEST_LENGTH = 1000;

	protected RandomTest() {
		super(ReferenceWiredRobot.class, WiredRobot.class, "WiredRobot", "r", MAX_TESTS, DEFAULT_MAX_TEST_LENGTH);
	}
	
	/**
	 * Return an exponentially distributed number, given a uniformly distributed one
	 */
	private double nextExponential(Random r) {
		// With u from nextDouble in [0,1), 1-u lies in (0,1], so the log is finite and the result
		// is never negative; u = 0.5 gives about 0.69.
		return -Math.log(1-r.nextDouble());
	}
	
	private static final String[] FUNCTIONS = {
		"ARM", "LEG", "HEAD", "ANTENNA", "PANEL", "TAIL", "PORT", "SCREEN"
	};
	
	private String randomFunction(Random r) {
		// Truncation makes index i appear with probability e^-i - e^-(i+1), so "ARM" comes back
		// about 63% of the time, and null (for i of 8 or more) about 0.03% of the time.
		int i = (int)nextExponential(r);
		if (i >= FUNCTIONS.length) return null;
		return new String(FUNCTIONS[i]); // so that we can use identity for sameness
	}
	
	public static Comparator<FunctionalPart> nonDiscrimination = (p1,p2) -> 0;
	public static Comparator<FunctionalPart> byFunction = (p1,p2) -> p1.getFunction().compareTo(p2.getFunction());
	/**
	 * Swapping the parameter names reverses the order, so functions sort from last to first
	 * alphabetically; like every function-based comparator here, it needs getFunction to be
	 * non-null on both parts.
	 */
	public static Comparator<FunctionalPart> reverseByFunction = (p2,p1) -> p1.getFunction().compareTo(p2.getFunction());
	/**
	 * Ids are compared by subtraction, so lower ids sort first; youngerFirst swaps the parameters
	 * to get the opposite order.
	 */
	public static Comparator<FunctionalPart> olderFirst = (p1,p2) -> p1.getId() - p2.getId();
	public static Comparator<FunctionalPart> youngerFirst = (p2,p1) -> p1.getId() - p2.getId();
	public static Comparator<FunctionalPart> byFunctionThenId = (p1,p2) -> {
		int c = p1.getFunction().compareTo(p2.getFunction());
		if (c != 0) return c;
		return p1.getId() - p2.getId();
	};
	public static Comparator<FunctionalPart> reverseByFunctionThenId = (p2,p1) -> byFunctionThenId.compare(p1, p2);
	
	private Comparator<FunctionalPart> randomComparator(Random r) {
		// Case 0 yields null, one draw in eight, which exercises how each robot handles a null
		// comparator.
		switch (r.nextInt(8)) {
		case 1:
			return nonDiscrimination;
		case 2:
			return byFunction;
		case 3:
			return reverseByFunction;
		case 4:
			return olderFirst;
		case 5:
			return youngerFirst;
		case 6:
			return byFunctionThenId;
		case 7:
			return reverseByFunctionThenId;
		default:
			return null;
		}
	}
	
	protected Integer randomInteger(Random r) {
		return (int)nextExponential(r);
	}

	@Override
	public String toString(Object x) {
		// Comparators are matched by reference, so only the seven static fields get a name and any
		// other comparator prints as "RandomTest.unknown"; null is not an instance, so it goes to
		// the superclass.
		if (x instanceof Comparator<?>) {
			String name = "unknown";
			if (x == nonDiscrimination) name = "nonDiscrimination";
			else if (x == byFunction) name = "byFunction";
			else if (x == reverseByFunction) name = "reverseByFunction";
			else if (x == olderFirst) name = "olderFirst";
			else if (x == youngerFirst) name = "youngerFirst";
			else if (x == byFunctionThenId) name = "byFunctionThenId";
			else if (x == reverseByFunctionThenId) name = "reverseByFunctionThenId";
			return new StringBuilder().append("RandomTest.").append(name).toString();
		} else return super.toString(x);
	}

	/**
	 * Uses FunctionalPart as both the reference and the tested type, named "FunctionalPart" with
	 * prefix "p", so part arguments in the commands below are indices into this registry.
	 */
	@SuppressWarnings("unchecked")
	RegisteredClass<FunctionalPart,FunctionalPart> partClass = 
			(RegisteredClass<FunctionalPart,FunctionalPart>)
			(RegisteredClass<?,?>)registerMutableClass(
					WiredRobot.FunctionalPart.class,
					WiredRobot.FunctionalPart.class,
					"FunctionalPart", "p");

	/**
	 * The raw casts let WiredRobot::new take the comparator argument through a plain Function,
	 * matching the reference constructor.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Function<Comparator<FunctionalPart>,Command<?>> newRobotCommand =
			create(mainClass,
					ReferenceWiredRobot::new,
					(Function) (Function<Comparator, WiredRobot>) WiredRobot::new);
	/**
	 * The reference side builds a WiredRobot.Spy.Part because ReferenceWiredRobot rejects any
	 * other part when it is added; the tested side gets a plain FunctionalPart.
	 */
	private Command<?> newPartCommand = create(partClass,
			(Supplier<WiredRobot.FunctionalPart>) WiredRobot.Spy.Part::new,
			(Supplier<WiredRobot.FunctionalPart>) WiredRobot.FunctionalPart::new);
	
	/**
	 * Arguments are robot index, part index and function name; the lambdas and the template both
	 * reorder them so the call reads addPart(function, part).
	 */
	private TriFunction<Integer,Integer,String,Command<?>> addPartCommand = 
			build(mainClass, partClass,
					lift((r,p,t) -> r.addPart(t, p)),
					lift((r,p,t) -> r.addPart(t, p)),
					"$0.addPart($2,$1)"
			);
	// C: R x String x Int -> P
	private TriFunction<Integer,String,Integer,Command<?>> getPartCommand = 
			build(
					lift(partClass, (r,s,i) -> (FunctionalPart) r.getPart(s, i)),
					lift(partClass, (r,s,i) -> (FunctionalPart) r.getPart(s, i)),
					"getPart"
			);
	
	// C: R x String -> P
	private BiFunction<Integer,String,Command<?>> removePartCommand = 
			build(
					lift(partClass, (r,s) -> (FunctionalPart) r.removePart(s)),
					lift(partClass, (r,s) -> (FunctionalPart) r.removePart(s)),
					"removePart"
			);
	
	// C: R x P -> boolean
	private BiFunction<Integer,Integer,Command<?>> removeCommand = 
			build(mainClass, partClass,
					lift(ReferenceWiredRobot::remove),
					lift((BiFunction<WiredRobot, FunctionalPart, Boolean>) WiredRobot::remove),
					"remove"
			);
	
	// C: R -> P
	private Function<Integer,Command<?>> getFirstCommand = 
			build(
					lift(partClass, ReferenceWiredRobot::getFirst),
					lift(partClass, (Function<WiredRobot, FunctionalPart>) WiredRobot::getFirst),
					"getFirst"
			);

	
	// C: Int x Comparator<FunctionalPart> -> ()
	@SuppressWarnings("rawtypes")
	private BiFunction<Integer,Comparator<FunctionalPart>,Command<?>> setComparatorCommand = 
			build(
					lift(ReferenceWiredRobot::setComparator),
					lift((BiConsumer<WiredRobot, Comparator>) WiredRobot::setComparator),
					"setComparator"
			);

	
	// C: P -> P
	private Function<Integer,Command<?>> getNextCommand = 
			build(
					partClass,
					lift(partClass, (Function<FunctionalPart, FunctionalPart>) FunctionalPart::getNext),
					lift(partClass, (Function<FunctionalPart, FunctionalPart>) FunctionalPart::getNext),
					"getNext"
			);
	
	// C: P -> String
	private Function<Integer,Command<?>> getFunctionCommand = 
			build(
					partClass,
					lift((Function<FunctionalPart, String>) FunctionalPart::getFunction),
					lift((Function<FunctionalPart, String>) FunctionalPart::getFunction),
					"getFunction"
			);
	
	

	@Override
	protected Command<?> randomCommand(Random r) {
		// n counts registered robots and m registered parts; with no robot yet, the only usable
		// command is one that makes a robot.
		int n = mainClass.size();
		int m = partClass.size();
		if (n == 0) {
			return newRobotCommand.apply(randomComparator(r));
		}
		// w is picked before the switch so every robot command, including the getPart after the
		// switch, targets the same random robot.
		int w = r.nextInt(n);
		// Of the 16 draws, case 0 (the default) makes a new robot, cases 5 and 6 fall back to
		// getPart when no part exists, and cases 7 to 9 always reach getPart.
		switch (r.nextInt(16)) {
		case 1: // new part
		case 2:
			return newPartCommand;
		case 3: // remove part by function
		case 4:
			return removePartCommand.apply(w, randomFunction(r));
		case 5: // remove a specific part added earlier (may not be in the robot)
		case 6:
			if (m > 0) {
				return removeCommand.apply(w, r.nextInt(m));
			}
			break;
		case 7: // get part (after the switch)
		case 8:
		case 9:
			break;
		case 10: // set comparator
			return setComparatorCommand.apply(w, randomComparator(r));
		case 11: // getFirst
			return getFirstCommand.apply(w);
		case 12: // addPart
		case 13:
			// Cases 12 to 15 fall through only when m is 0; then all three guards fail and a new
			// part is made instead, while with m above 0 each case returns its own command.
			if (m > 0) {
				return addPartCommand.apply(w, r.nextInt(m), randomFunction(r));
			}
			// fall through
		case 14: // getFunction
			if (m > 0) {
				return getFunctionCommand.apply(r.nextInt(m));
			}
			// fall through
		case 15: // getNext
			if (m > 0) {
				return getNextCommand.apply(r.nextInt(m));
			}
			return newPartCommand;
		default: // new robot
			return newRobotCommand.apply(randomComparator(r));
		}
		// The function may be null and the index is exponential, mostly 0, so most calls ask for
		// the first matching part and a few run past the end.
		return getPartCommand.apply(w, randomFunction(r), randomInteger(r));
	}

	@Override
	public void printImports() {
		// Adds the WiredRobot and FunctionalPart imports after whatever the base class prints.
		super.printImports();
		
		System.out.println("import edu.raldalor.cs351.WiredRobot;");
		System.out.println("import edu.raldalor.cs351.WiredRobot.FunctionalPart;");
	}
	
	public static void main(String[] args) {
		RandomTest rt = new RandomTest();
		rt.run();
	}

}
