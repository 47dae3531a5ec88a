/*
 * Random test driver that runs the same random sequence of operations on an array-based reference
 * collection of strings and on the linked collection under test. Each command is built from the
 * same method reference lifted for both classes. Iterators returned by iterator() are registered
 * as a mutable side class, so later hasNext, next and remove commands pick one by index.
 * randomCommand chooses weighted operations from the current counts of collections and iterators.
 * The print overrides add imports and comparator fields to the printed test code.
 */
import edu.raldalor.cs.random.AbstractRandomTest;
import edu.raldalor.cs.random.Command;
import edu.raldalor.cs351.LinkedCollection;
import edu.raldalor.cs351.test.ArrayCollection;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;
import java.util.function.BiFunction;
import java.util.function.Function;

public class RandomTest extends AbstractRandomTest<ArrayCollection<String>,LinkedCollection<String>> {
	
	private static final int MAX_TESTS = 1000000;
	private static final int DEFAULT_MAX_TEST_LENGTH = 1000;

	/**
	 * Eleven strings, several differing only in case, so case-insensitive sorting groups values
	 * that contains and remove still treat as distinct.
	 */
	private static final String[] STRINGS = {
			"A", "a", "CS", "cs", "Cs", "cS",
			"foo", "FOO", "Foo", "fOo", "FoO",
	};
	
	public static final int NUM_STRINGS = STRINGS.length;
	
	private static Class<ArrayCollection<String>> refClass = (Class<ArrayCollection<String>>)(Class<?>) ArrayCollection.class;
	private static Class<Iterator<String>> additClass = (Class<Iterator<String>>)(Class<?>) Iterator.class;
	
	private final RegisteredClass<Iterator<String>,Iterator<String>> additMutClass =
			this.registerMutableClass(additClass, additClass, "Iterator<String>", "ai");

	protected RandomTest() {
		super(refClass, LinkedCollection.class, "LinkedCollection<String>", "lc", 
				MAX_TESTS, DEFAULT_MAX_TEST_LENGTH);
	}
	
	protected String nextString(Random r) {
		return STRINGS[r.nextInt(NUM_STRINGS)];
	}
	
	/**
	 * Wraps a comparator so toString returns the given name, matching the field names that
	 * printHelperMethods declares in the printed code.
	 */
	private static <T> Comparator<T> name(Comparator<T> comp, String name) {
		return new Comparator<T>() {

			@Override
			public int compare(T o1, T o2) {
				return comp.compare(o1, o2);
			}
			
			@Override
			public String toString() {
				return name;
			}
			
		};
	}
	
	private Comparator<String> UNSORTED = name((s1,s2)->0, "UNSORTED");
	private Comparator<String> ASCENDING = name((s1,s2)->s1.compareTo(s2), "ASCENDING");
	private Comparator<String> DESCENDING = name((s1,s2)->s2.compareTo(s1), "DESCENDING");
	private Comparator<String> INSENSITIVE = name(String.CASE_INSENSITIVE_ORDER, "INSENSITIVE");
	
	protected Comparator<String> nextComparator(Random r) {
		// Values 0..7: 0 gives a null comparator (1 in 8), 1 gives INSENSITIVE (1 in 8), and each
		// other comparator gets 2 in 8.
		switch(r.nextInt(8)) {
		case 1: return INSENSITIVE;
		case 2: case 3: return ASCENDING;
		case 4: case 5: return DESCENDING;
		case 6: case 7: return UNSORTED;
		default: return null;
		}
	}
	
	private Command<?> newSequenceCommand = newCommand();
	// With its type argument, a method reference to a generic class is exact, so that lift can
	// tell a void method from a method with a result.
	private Function<Integer,Command<?>> sizeCommand =
			build(lift(ArrayCollection<String>::size),lift(LinkedCollection<String>::size), "size");
	private Function<Integer,Command<?>> clearCommand =
			build(lift(ArrayCollection<String>::clear),lift(LinkedCollection<String>::clear), "clear");
	private Function<Integer,Command<?>> isEmptyCommand =
			build(lift(ArrayCollection<String>::isEmpty),lift(LinkedCollection<String>::isEmpty), "isEmpty");
	private BiFunction<Integer,String,Command<?>> addCommand =
			build(lift(ArrayCollection<String>::add),lift(LinkedCollection<String>::add), "add");
	private BiFunction<Integer,String,Command<?>> containsCommand =
			build(lift(ArrayCollection<String>::contains),lift(LinkedCollection<String>::contains), "contains");
	private BiFunction<Integer,String,Command<?>> removeCommand =
			build(lift(ArrayCollection<String>::remove),lift(LinkedCollection<String>::remove), "remove");
	private BiFunction<Integer,Integer,Command<?>> addAllCommand =
			build(lift(ArrayCollection<String>::addAll),lift(LinkedCollection<String>::addAll), mainClass, "addAll");
	private BiFunction<Integer,Comparator<String>,Command<?>> sortCommand =
			build(lift(ArrayCollection<String>::sort),lift(LinkedCollection<String>::sort), "sort");
	
	private Function<Integer,Command<?>> iteratorCommand =
			build(lift(additMutClass,ArrayCollection::iterator), lift(additMutClass,LinkedCollection::iterator), "iterator");
	private Function<Integer, Command<?>> hasNextCommand =
			build(additMutClass,lift(Iterator<String>::hasNext), "hasNext");
	private Function<Integer, Command<?>> nextCommand =
			build(additMutClass,lift(Iterator<String>::next), "next");
	private Function<Integer,Command<?>> itRemoveCommand =
			build(additMutClass,lift(Iterator<String>::remove), "remove");
	
	@Override
	protected Command<?> randomCommand(Random r) {
		int n = mainClass.size();
		// With no main-class instance yet, starting a new sequence is the only possible command.
		if (n == 0) return newSequenceCommand;
		int ni = additMutClass.size();
		int index = r.nextInt(n);
		// weight command wrt index
		int w = r.nextInt(n);
		// Values 0..34; 0, 33 and 34 fall to the default, so 3 in 35 picks start a new sequence.
		switch(r.nextInt(35)) {
		// The second argument ranges from -1 to n-1; for n = 2 it is -1, 0 or 1.
		case 1: return addAllCommand.apply(w, r.nextInt(n+1)-1);
		case 2: return clearCommand.apply(w);
		case 3: case 4: case 5: return addCommand.apply(w,nextString(r)); // weighted
		case 6: case 7: return isEmptyCommand.apply(w);
		case 8: case 9: return sizeCommand.apply(w);
		case 10: case 11: case 12: return addCommand.apply(index,nextString(r));
		case 13: case 14: case 15: case 16:
			// Iterator commands need an existing iterator, so when there is none an iterator is
			// created on a collection instead.
			if (ni==0) return iteratorCommand.apply(index);
			return hasNextCommand.apply(r.nextInt(ni));
		case 17: case 18: case 19: 
			if (ni==0) return iteratorCommand.apply(index);
			return nextCommand.apply(r.nextInt(ni));
		case 20: 
			if (ni==0) return iteratorCommand.apply(index);
			return itRemoveCommand.apply(r.nextInt(ni));
		case 21: case 22: case 23: case 24:
			return containsCommand.apply(index, nextString(r));
		case 25: case 26: case 27: case 28:
			return removeCommand.apply(index, nextString(r));
		case 29: case 30: case 31: case 32:
			// The comparator may be null, so sort is also run with a null argument.
			return sortCommand.apply(index, nextComparator(r));
		default: return newSequenceCommand;
		}
	}
	
	@Override
	public void printImports() {
		super.printImports();
		// These imports appear in the printed test source, since it names Iterator and
		// LinkedCollection.
		System.out.println("import java.util.Iterator;\n");
		System.out.println("import edu.raldalor.cs351.LinkedCollection;\n");
	}
	
	@Override
	protected void printHelperMethods() {
		super.printHelperMethods();
		// Redeclares the four comparators as plain lambdas under the same names the wrapped
		// comparators print, so printed code that names them compiles.
		System.out.println("\tprotected Comparator<String> UNSORTED = (s1,s2) -> 0;");
		System.out.println("\tprotected Comparator<String> ASCENDING = (s1,s2) -> s1.compareTo(s2);");
		System.out.println("\tprotected Comparator<String> DESCENDING = (s1,s2) -> s2.compareTo(s1);");
		System.out.println("\tprotected Comparator<String> INSENSITIVE = String.CASE_INSENSITIVE_ORDER;");
	}
	
	
	
	public static void main(String[] args) {
		// Construction registers the iterator class and builds every command field before run
		// starts.
		RandomTest rt = new RandomTest();
		rt.run();
	}

}
