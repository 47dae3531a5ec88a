package edu.raldalor.cs.random;

import edu.raldalor.cs.util.Statistic;
import edu.raldalor.cs.util.TriFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Random differential testing: random sequences of commands run on objects of a reference class
 * and on objects of a tested class side by side. The first difference is printed as a JUnit test
 * class that replays the sequence up to the step that differs.
 * 
 * A subclass registers the classes whose objects it tracks, builds its commands with
 * {@link #create}, {@link #lift} and {@link #build}, and picks them in {@link #randomCommand}.
 *
 * @param <R> class of the reference objects
 * @param <S> class of the tested objects
 */
public abstract class AbstractRandomTest<R,S> {
	
	/** Tests between two progress lines */
	private static final int PROGRESS = 10000;
	
	private static final String TEST_CLASS = "TestGen";
	
	/** A placeholder in a code template: $0 for the receiver, $1, $2 for the arguments */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$(\\d)");
	
	/**
	 * A class whose objects the tests keep track of. Within a test, a new object gets the next
	 * index on both sides, and the printed test names it by prefix and index, such as lc0.
	 * Objects are the same if they are identical.
	 *
	 * @param <R> class of the objects on the reference side
	 * @param <S> class of the objects on the tested side
	 */
	public static class RegisteredClass<R,S> {
		private final Class<R> refClass;
		private final Class<S> sutClass;
		private final String typeName;
		private final String prefix;
		private final List<R> refs = new ArrayList<>();
		private final List<S> suts = new ArrayList<>();
		
		private RegisteredClass(Class<R> refClass, Class<S> sutClass, String typeName, String prefix) {
			this.refClass = refClass;
			this.sutClass = sutClass;
			this.typeName = typeName;
			this.prefix = prefix;
		}
		
		/**
		 * Return the number of objects registered so far in the current test.
		 */
		public int size() {
			return refs.size();
		}
		
		// In the three methods below, index -1 stands for null.
		private R ref(int i) {
			return i < 0 ? null : refs.get(i);
		}
		
		private S sut(int i) {
			return i < 0 ? null : suts.get(i);
		}
		
		private String name(int i) {
			return i < 0 ? "null" : prefix + i;
		}
		
		private void register(Object ref, Object sut) {
			refs.add(refClass.cast(ref));
			suts.add(sutClass.cast(sut));
		}
		
		/**
		 * Return the index of an object on one side, or -1 if it is null or not registered.
		 */
		private int indexOf(Object x, boolean reference) {
			List<?> objects = reference ? refs : suts;
			for (int i = 0; i < objects.size(); ++i) {
				if (objects.get(i) == x) return i;
			}
			return -1;
		}
	}
	
	/**
	 * What an operation gave on one side: a value, nothing (a void method) or an exception.
	 * A value with a tracker is an object of that registered class.
	 */
	protected static final class Result {
		private static final Result VOID = new Result(null, null, null);
		
		private final Object value;
		private final RegisteredClass<?,?> tracker;
		private final RuntimeException thrown;
		
		private Result(Object value, RegisteredClass<?,?> tracker, RuntimeException thrown) {
			this.value = value;
			this.tracker = tracker;
			this.thrown = thrown;
		}
	}
	
	/**
	 * A command that evaluates a Java expression on both sides.
	 */
	private class Call implements Command<Result> {
		private final String expression;
		/** Whether the expression is a constructor call, whose type needs no cast */
		private final boolean creates;
		private final Supplier<Result> ref, sut;
		
		Call(String expression, boolean creates, Supplier<Result> ref, Supplier<Result> sut) {
			this.expression = expression;
			this.creates = creates;
			this.ref = ref;
			this.sut = sut;
		}
		
		@Override
		public Result execute(boolean reference) {
			try {
				return (reference ? ref : sut).get();
			} catch (RuntimeException ex) {
				return new Result(null, null, ex);
			}
		}
		
		@Override
		public boolean judge(Result ref, Result sut, StringBuilder code) {
			if (ref.thrown != null) {
				Class<?> c = ref.thrown.getClass();
				line(code, "assertException(" + c.getCanonicalName() + ".class, () -> " + expression + ");");
				return sut.thrown != null && sut.thrown.getClass() == c;
			}
			RegisteredClass<?,?> rc = ref.tracker;
			int i;
			boolean same;
			if (ref == Result.VOID) {
				line(code, expression + ";");
				same = sut == Result.VOID;
			} else if (ref.value == null) {
				line(code, "assertNull(" + expression + ");");
				same = sut.value == null;
			} else if (rc == null) {
				line(code, "assertEquals(" + AbstractRandomTest.this.toString(ref.value) + ", " + expression + ");");
				same = ref.value.equals(sut.value);
			} else if ((i = rc.indexOf(ref.value, true)) >= 0) {
				line(code, "assertSame(" + rc.name(i) + ", " + expression + ");");
				same = rc.indexOf(sut.value, false) == i;
			} else {
				// A new object on the reference side: the tested side must give a new one too.
				String v = rc.name(rc.size());
				line(code, rc.typeName + " " + v + " = " + (creates ? "" : "(" + rc.typeName + ") ") + expression + ";");
				int j = rc.indexOf(sut.value, false);
				if (sut.thrown == null && sut.value == null) line(code, "assertNotNull(" + v + ");");
				else if (j >= 0) line(code, "assertNotSame(" + rc.name(j) + ", " + v + ");");
				else if (sut.thrown == null) {
					rc.register(ref.value, sut.value);
					return true;
				}
				return false;
			}
			return same && sut.thrown == null;
		}
	}
	
	private static void line(StringBuilder code, String statement) {
		code.append("\t\t").append(statement).append("\n");
	}
	
	/**
	 * Registry of the reference and tested objects that commands refer to by index
	 */
	protected final RegisteredClass<R,S> mainClass;
	
	private final List<RegisteredClass<?,?>> registered = new ArrayList<>();
	
	/** Bounds of a run, which a subclass may lower */
	protected int maxTests, maxTestLength;
	
	/**
	 * Set up random testing of a class against a reference class.
	 * @param refClass the reference class
	 * @param sutClass the tested class
	 * @param typeName type of the tested objects in printed code, e.g. "LinkedCollection<String>"
	 * @param prefix prefix of the variables for tested objects in printed code, e.g. "lc"
	 * @param maxTests number of tests in a run, unless one finds a difference
	 * @param maxTestLength maximum number of commands in a test
	 */
	protected AbstractRandomTest(Class<R> refClass, Class<? super S> sutClass, String typeName, String prefix,
			int maxTests, int maxTestLength) {
		// The class object of a generic class has a raw type, so only a cast makes it a Class<S>.
		@SuppressWarnings("unchecked")
		Class<S> c = (Class<S>) sutClass;
		mainClass = registerMutableClass(refClass, c, typeName, prefix);
		this.maxTests = maxTests;
		this.maxTestLength = maxTestLength;
	}
	
	/**
	 * Register a class whose objects commands give and take, to be compared by identity.
	 * @param refClass class of the objects on the reference side
	 * @param sutClass class of the objects on the tested side
	 * @param typeName type of the tested objects in printed code
	 * @param prefix prefix of their variables in printed code
	 * @return the registered class, for lift and build
	 */
	protected <A,B> RegisteredClass<A,B> registerMutableClass(Class<A> refClass, Class<B> sutClass, String typeName, String prefix) {
		RegisteredClass<A,B> rc = new RegisteredClass<>(refClass, sutClass, typeName, prefix);
		registered.add(rc);
		return rc;
	}
	
	/**
	 * Return a command that creates objects of the main classes with their public no-argument
	 * constructors.
	 */
	protected Command<?> newCommand() {
		return create(mainClass, () -> construct(mainClass.refClass), () -> construct(mainClass.sutClass));
	}
	
	private static <T> T construct(Class<T> c) {
		try {
			return c.getConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}
	
	/**
	 * Return a command that creates an object of a registered class on each side.
	 */
	protected <A,B> Command<?> create(RegisteredClass<A,B> rc, Supplier<? extends A> ref, Supplier<? extends B> sut) {
		return creation(rc, "", ref, sut);
	}
	
	/**
	 * Return a function from a constructor argument to a command that creates an object of a
	 * registered class on each side.
	 */
	protected <A,B,T> Function<T,Command<?>> create(RegisteredClass<A,B> rc, Function<T,? extends A> ref, Function<T,? extends B> sut) {
		return x -> creation(rc, toString(x), () -> ref.apply(x), () -> sut.apply(x));
	}
	
	private <A,B> Command<?> creation(RegisteredClass<A,B> rc, String arguments, Supplier<? extends A> ref, Supplier<? extends B> sut) {
		return new Call("new " + rc.typeName + "(" + arguments + ")", true,
				() -> new Result(ref.get(), rc, null), () -> new Result(sut.get(), rc, null));
	}
	
	// The lift methods turn an operation into one that gives a Result. With a registered class,
	// the result is an object of that class to keep track of.
	
	protected <A> Function<A,Result> lift(Function<A,?> f) {
		return a -> new Result(f.apply(a), null, null);
	}
	
	protected <A,B> BiFunction<A,B,Result> lift(BiFunction<A,B,?> f) {
		return (a, b) -> new Result(f.apply(a, b), null, null);
	}
	
	protected <A,B,C> TriFunction<A,B,C,Result> lift(TriFunction<A,B,C,?> f) {
		return (a, b, c) -> new Result(f.apply(a, b, c), null, null);
	}
	
	protected <A> Function<A,Result> lift(Consumer<A> f) {
		return a -> {
			f.accept(a);
			return Result.VOID;
		};
	}
	
	protected <A,B> BiFunction<A,B,Result> lift(BiConsumer<A,B> f) {
		return (a, b) -> {
			f.accept(a, b);
			return Result.VOID;
		};
	}
	
	protected <A> Function<A,Result> lift(RegisteredClass<?,?> rc, Function<A,?> f) {
		return a -> new Result(f.apply(a), rc, null);
	}
	
	protected <A,B> BiFunction<A,B,Result> lift(RegisteredClass<?,?> rc, BiFunction<A,B,?> f) {
		return (a, b) -> new Result(f.apply(a, b), rc, null);
	}
	
	protected <A,B,C> TriFunction<A,B,C,Result> lift(RegisteredClass<?,?> rc, TriFunction<A,B,C,?> f) {
		return (a, b, c) -> new Result(f.apply(a, b, c), rc, null);
	}
	
	// The build methods turn the lifted operations of the two sides into a function from the
	// receiver's index, and the arguments, to a command. The receiver is of the main class unless
	// a registered class is given first. An argument of a registered class (given after the
	// receiver's, or after the operations) is passed by index, -1 for null. The name is that of
	// the method, or a template such as "$0.addPart($2,$1)".
	
	protected Function<Integer,Command<?>> build(Function<? super R,Result> ref, Function<? super S,Result> sut, String name) {
		return build(mainClass, ref, sut, name);
	}
	
	protected <B> BiFunction<Integer,B,Command<?>> build(BiFunction<? super R,B,Result> ref, BiFunction<? super S,B,Result> sut, String name) {
		return (i, b) -> call(name, () -> ref.apply(mainClass.ref(i), b), () -> sut.apply(mainClass.sut(i), b),
				mainClass.name(i), toString(b));
	}
	
	protected <B,C> TriFunction<Integer,B,C,Command<?>> build(TriFunction<? super R,B,C,Result> ref, TriFunction<? super S,B,C,Result> sut,
			String name) {
		return (i, b, c) -> call(name, () -> ref.apply(mainClass.ref(i), b, c), () -> sut.apply(mainClass.sut(i), b, c),
				mainClass.name(i), toString(b), toString(c));
	}
	
	protected <X,Y> BiFunction<Integer,Integer,Command<?>> build(BiFunction<? super R,? super X,Result> ref, BiFunction<? super S,? super Y,Result> sut,
			RegisteredClass<X,Y> argClass, String name) {
		return build(mainClass, argClass, ref, sut, name);
	}
	
	/**
	 * Build with one operation for both sides, when both sides' objects are of one type.
	 */
	protected <A> Function<Integer,Command<?>> build(RegisteredClass<? extends A,? extends A> rc, Function<A,Result> f, String name) {
		return build(rc, f, f, name);
	}
	
	protected <A,B> Function<Integer,Command<?>> build(RegisteredClass<A,B> rc, Function<? super A,Result> ref, Function<? super B,Result> sut,
			String name) {
		return i -> call(name, () -> ref.apply(rc.ref(i)), () -> sut.apply(rc.sut(i)), rc.name(i));
	}
	
	protected <A,B,X,Y> BiFunction<Integer,Integer,Command<?>> build(RegisteredClass<A,B> rc, RegisteredClass<X,Y> argClass,
			BiFunction<? super A,? super X,Result> ref, BiFunction<? super B,? super Y,Result> sut, String name) {
		return (i, j) -> call(name, () -> ref.apply(rc.ref(i), argClass.ref(j)), () -> sut.apply(rc.sut(i), argClass.sut(j)),
				rc.name(i), argClass.name(j));
	}
	
	protected <A,B,X,Y,C> TriFunction<Integer,Integer,C,Command<?>> build(RegisteredClass<A,B> rc, RegisteredClass<X,Y> argClass,
			TriFunction<? super A,? super X,C,Result> ref, TriFunction<? super B,? super Y,C,Result> sut, String name) {
		return (i, j, c) -> call(name, () -> ref.apply(rc.ref(i), argClass.ref(j), c), () -> sut.apply(rc.sut(i), argClass.sut(j), c),
				rc.name(i), argClass.name(j), toString(c));
	}
	
	/**
	 * Return a command for a method call.
	 * @param name method name, or a template in which $k stands for the k-th operand
	 * @param operands code for the receiver and the arguments, in order
	 */
	private Command<?> call(String name, Supplier<Result> ref, Supplier<Result> sut, String... operands) {
		String expression;
		if (name.contains("$")) {
			expression = PLACEHOLDER.matcher(name).replaceAll(m -> Matcher.quoteReplacement(operands[Integer.parseInt(m.group(1))]));
		} else {
			expression = operands[0] + "." + name + "(" + String.join(", ", Arrays.copyOfRange(operands, 1, operands.length)) + ")";
		}
		return new Call(expression, false, ref, sut);
	}
	
	/**
	 * Return Java source for a plain value in printed code: a string is quoted, any other value
	 * is printed as its toString gives it, null as null.
	 */
	public String toString(Object x) {
		if (x instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
		return String.valueOf(x);
	}
	
	/**
	 * Print the imports of the printed test class.
	 */
	public void printImports() {
		System.out.println("import static org.junit.Assert.*;\n");
		// Comparators are common arguments, which helper fields declare.
		System.out.println("import java.util.Comparator;\n");
		System.out.println("import org.junit.Test;\n");
	}
	
	/**
	 * Print the members of the printed test class that its test method uses.
	 */
	protected void printHelperMethods() {
		// The exception must be of the reference's class exactly, not a subclass.
		System.out.println("\tprotected void assertException(Class<?> c, Runnable r) {");
		System.out.println("\t\ttry {");
		System.out.println("\t\t\tr.run();");
		System.out.println("\t\t} catch (RuntimeException ex) {");
		System.out.println("\t\t\tassertSame(c, ex.getClass());");
		System.out.println("\t\t\treturn;");
		System.out.println("\t\t}");
		System.out.println("\t\tfail(\"expected \" + c.getName());");
		System.out.println("\t}\n");
	}
	
	/**
	 * Return the next command of a test, which may refer to the objects registered so far.
	 */
	protected abstract Command<?> randomCommand(Random r);
	
	private static <T> boolean step(Command<T> c, StringBuilder code) {
		T ref = c.execute(true);
		T sut = c.execute(false);
		return c.judge(ref, sut, code);
	}
	
	/**
	 * Run up to maxTests tests, each a random sequence of up to maxTestLength commands. Print the
	 * first test that finds a difference as a JUnit test class and stop, or else say that no test
	 * found one.
	 */
	public void run() {
		Random random = new Random();
		Statistic lengths = new Statistic();
		for (int t = 1; t <= maxTests; ++t) {
			for (RegisteredClass<?,?> rc : registered) {
				rc.refs.clear();
				rc.suts.clear();
			}
			int length = 1 + random.nextInt(maxTestLength);
			StringBuilder code = new StringBuilder();
			for (int k = 0; k < length; ++k) {
				if (!step(randomCommand(random), code)) {
					printTest(code);
					return;
				}
			}
			lengths.record(length);
			if (t % PROGRESS == 0) System.err.println(t + " tests found no difference so far");
		}
		System.out.println("No difference found in " + maxTests + " tests; test lengths [min:average:max](tests) " + lengths);
	}
	
	private void printTest(StringBuilder code) {
		printImports();
		System.out.println("public class " + TEST_CLASS + " {\n");
		printHelperMethods();
		System.out.println();
		System.out.println("\t@Test");
		System.out.println("\tpublic void test() {");
		System.out.print(code);
		System.out.println("\t}");
		System.out.println("}");
	}
}
