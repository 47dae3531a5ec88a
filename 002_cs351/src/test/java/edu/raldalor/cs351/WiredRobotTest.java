/*
 * Tests WiredRobot through its public methods and the links that getFirst and getNext follow. It
 * covers ordering by comparator and then by creation order, the checks in addPart, counting in
 * getPart, and that a removed part loses its function and link so another robot can take it. Both
 * robots start with a null comparator, so ids alone order them.
 */
package edu.raldalor.cs351;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.raldalor.cs351.WiredRobot.FunctionalPart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WiredRobotTest {
	
	// Created in this order, so older first.
	private final FunctionalPart arm1 = new FunctionalPart(), leg = new FunctionalPart(), arm2 = new FunctionalPart();
	private final WiredRobot robot = new WiredRobot(null), other = new WiredRobot(null);
	
	/**
	 * Return the parts of a robot by following the links from the first.
	 */
	private static List<FunctionalPart> parts(WiredRobot r) {
		List<FunctionalPart> l = new ArrayList<>();
		for (FunctionalPart p = r.getFirst(); p != null; p = p.getNext()) l.add(p);
		return l;
	}
	
	private void addAll() {
		// Parts are added out of creation order, so the order of the list must come from
		// insertion.
		robot.addPart("ARM", arm2);
		robot.addPart("LEG", leg);
		robot.addPart("ARM", arm1);
	}
	
	@Test
	public void partsAreOrderedByComparatorThenAge() {
		addAll();
		assertEquals(List.of(arm1, leg, arm2), parts(robot));
		// Descending by function puts LEG before both ARMs, and the tie between the arms still
		// goes to the older arm1.
		robot.setComparator((p, q) -> q.getFunction().compareTo(p.getFunction()));
		assertEquals(List.of(leg, arm1, arm2), parts(robot));
		robot.setComparator(null);
		assertEquals(List.of(arm1, leg, arm2), parts(robot));
	}
	
	@Test
	public void addPartTakesOnlyFreeFunctionalPartsForAFunction() {
		// The function is checked first.
		assertThrows(NullPointerException.class, () -> robot.addPart(null, new Part()));
		assertThrows(IllegalArgumentException.class, () -> robot.addPart("ARM", new Part()));
		other.addPart("ARM", arm1);
		// arm1 already serves a function in other, so robot must refuse it.
		assertThrows(IllegalArgumentException.class, () -> robot.addPart("LEG", arm1));
		assertNull(robot.getFirst());
	}
	
	@Test
	public void getPartCountsTheMatchingParts() {
		addAll();
		// With the list arm1, leg, arm2, index 1 among ARM parts skips arm1 and lands on arm2,
		// while index 1 among all parts is leg.
		assertSame(arm2, robot.getPart("ARM", 1));
		assertNull(robot.getPart("ARM", 2));
		assertSame(leg, robot.getPart(null, 1));
		assertThrows(IllegalArgumentException.class, () -> robot.getPart("TAIL", -1));
	}
	
	@Test
	public void removedPartIsFreeAgain() {
		addAll();
		assertTrue(robot.remove(leg));
		assertEquals(List.of(arm1, arm2), parts(robot));
		assertNull(leg.getFunction());
		assertNull(leg.getNext());
		// The parent of leg is no longer robot's dummy, and arm1 never had other's dummy as its
		// parent, so both calls return false.
		assertFalse(robot.remove(leg));
		assertFalse(other.remove(arm1));
		assertSame(arm1, robot.removePart("ARM"));
		assertNull(robot.removePart("LEG"));
		assertSame(arm2, robot.removePart(null));
		assertNull(robot.getFirst());
		// Because remove freed leg, a different robot can take it.
		assertTrue(other.addPart("HEAD", leg));
		assertEquals(List.of(leg), parts(other));
	}
}
