/*
 * Tests LinkedCollection against Collection behavior that ArrayList also keeps: a stable sort
 * where a null comparator means natural order, addAll of the collection itself, the rules for
 * iterator remove, and fail-fast iterators. Each test builds its collection with the of helper and
 * compares contents by copying them into an ArrayList.
 */
package edu.raldalor.cs351;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

import org.junit.Test;

public class LinkedCollectionTest {
	
	/**
	 * Builds a collection by adding each element in turn.
	 */
	private static LinkedCollection<String> of(String... elements) {
		LinkedCollection<String> lc = new LinkedCollection<>();
		for (String e : elements) lc.add(e);
		return lc;
	}
	
	@Test
	public void sortIsStableAndNullSortsByNaturalOrder() {
		LinkedCollection<String> lc = of("b", "A", "a", "B");
		// A comparator that calls every pair equal must leave the added order, which only a stable
		// sort guarantees.
		lc.sort((s1, s2) -> 0);
		assertEquals(List.of("b", "A", "a", "B"), new ArrayList<>(lc));
		lc.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(List.of("A", "a", "b", "B"), new ArrayList<>(lc));
		lc.sort(null);
		// Natural String order puts upper case before lower case, so A and B come before a and b.
		assertEquals(List.of("A", "B", "a", "b"), new ArrayList<>(lc));
	}
	
	@Test
	public void addAllOfItselfDoublesAndOfNullThrows() {
		LinkedCollection<String> lc = of("x", "y");
		// Only the two elements present at the call may be added, and adding z afterwards checks
		// that the end of the list is still in the right place.
		assertTrue(lc.addAll(lc));
		lc.add("z");
		assertEquals(List.of("x", "y", "x", "y", "z"), new ArrayList<>(lc));
		// A null argument must throw and leave all five elements in place.
		assertThrows(NullPointerException.class, () -> lc.addAll(null));
		assertEquals(5, lc.size());
	}
	
	@Test
	public void iteratorRemoveAndMisuse() {
		LinkedCollection<String> lc = of("a", "b");
		Iterator<String> it = lc.iterator();
		// Before next has been called, or a second time after one next, remove must throw.
		assertThrows(IllegalStateException.class, it::remove);
		it.next();
		it.next();
		it.remove();
		assertThrows(IllegalStateException.class, it::remove);
		assertFalse(it.hasNext());
		assertThrows(NoSuchElementException.class, it::next);
		// Removing the last element moved the end of the list back.
		lc.add("c");
		assertEquals(List.of("a", "c"), new ArrayList<>(lc));
	}
	
	@Test
	public void iteratorFailsAfterAnyChangeUnderIt() {
		// As with ArrayList, even changes that leave an empty collection empty count.
		List<Consumer<LinkedCollection<String>>> changes = List.of(c -> c.clear(), c -> c.sort(null), c -> c.addAll(of()), c -> c.add("a"));
		for (Consumer<LinkedCollection<String>> change : changes) {
			LinkedCollection<String> lc = new LinkedCollection<>();
			Iterator<String> it = lc.iterator();
			change.accept(lc);
			assertThrows(ConcurrentModificationException.class, it::next);
		}
		LinkedCollection<String> lc = of("a", "b");
		Iterator<String> it = lc.iterator();
		it.next();
		lc.remove("b");
		// A removal made through the collection invalidates the iterator, so even its own remove
		// fails.
		assertThrows(ConcurrentModificationException.class, it::remove);
		// As with ArrayList, hasNext compares the position with the size.
		lc.clear();
		assertTrue(it.hasNext());
	}
}
