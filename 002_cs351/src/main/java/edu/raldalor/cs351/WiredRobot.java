package edu.raldalor.cs351;

import java.util.Comparator;

/**
 * A robot whose parts hang after a dummy head in one list, linked both ways, in the order of a
 * comparator, ties broken by id, older parts first. Each part it holds has the dummy head as its
 * parent.
 */
public class WiredRobot implements Robot {
	
	/**
	 * A part that a WiredRobot can hold.
	 */
	public static class FunctionalPart extends Part {
		private String function;
		private FunctionalPart parent, left, right;
		
		/**
		 * Return the function the part serves, null if it is in no robot.
		 */
		public String getFunction() {
			return function;
		}
		
		/**
		 * Return the next part in the robot that holds this one, null after the last.
		 */
		public FunctionalPart getNext() {
			return right;
		}
	}
	
	/**
	 * Sets the fields of parts directly, for code that checks a robot from outside.
	 */
	public static class Spy {
		
		/**
		 * A part made by the spy.
		 */
		public static class Part extends FunctionalPart {
		}
		
		public void setFunction(FunctionalPart p, String function) {
			p.function = function;
		}
		
		public void setRight(FunctionalPart p, FunctionalPart right) {
			p.right = right;
		}
		
		public void setParent(FunctionalPart p, FunctionalPart parent) {
			p.parent = parent;
		}
		
		public Part newPart(String function, FunctionalPart parent, FunctionalPart left, FunctionalPart right) {
			Part result = new Part();
			FunctionalPart p = result; // the fields are those of FunctionalPart
			p.function = function;
			p.parent = parent;
			p.left = left;
			p.right = right;
			return result;
		}
	}
	
	private final FunctionalPart dummy = new FunctionalPart();
	private Comparator<FunctionalPart> order;
	
	/**
	 * Create a robot without parts.
	 * @param comparator order of the parts, null if all are equal
	 */
	public WiredRobot(Comparator<FunctionalPart> comparator) {
		setComparator(comparator);
	}
	
	/**
	 * Put a part in its place in the list.
	 */
	private void insert(FunctionalPart p) {
		FunctionalPart before = dummy;
		while (before.right != null && order.compare(before.right, p) < 0) before = before.right;
		p.parent = dummy;
		p.left = before;
		p.right = before.right;
		if (p.right != null) p.right.left = p;
		before.right = p;
	}
	
	/**
	 * Take a part out of the list; it loses its function and links, so it can be added again.
	 */
	private void unlink(FunctionalPart p) {
		p.left.right = p.right;
		if (p.right != null) p.right.left = p.left;
		p.function = null;
		p.parent = p.left = p.right = null;
	}
	
	/**
	 * Return the part at an index among those serving a function (any part if it is null), or
	 * null if there are not that many.
	 */
	private FunctionalPart find(String function, int index) {
		for (FunctionalPart p = dummy.right; p != null; p = p.right) {
			if ((function == null || function.equals(p.function)) && index-- == 0) return p;
		}
		return null;
	}
	
	/**
	 * {@inheritDoc} The part must be a FunctionalPart without a function.
	 */
	@Override
	public boolean addPart(String function, Part part) {
		if (function == null) throw new NullPointerException("function cannot be null");
		if (!(part instanceof FunctionalPart p)) throw new IllegalArgumentException("not a functional part: " + part);
		if (p.function != null) throw new IllegalArgumentException("part in use: " + part);
		p.function = function;
		insert(p);
		return true;
	}
	
	@Override
	public Part getPart(String function, int index) {
		if (index < 0) throw new IllegalArgumentException("negative index: " + index);
		return find(function, index);
	}
	
	@Override
	public Part removePart(String function) {
		FunctionalPart p = find(function, 0);
		if (p != null) unlink(p);
		return p;
	}
	
	/**
	 * Remove a part.
	 * @return whether this robot held the part
	 */
	public boolean remove(FunctionalPart p) {
		if (p == null || p.parent != dummy) return false;
		unlink(p);
		return true;
	}
	
	/**
	 * Return the first part, or null if there is none.
	 */
	public FunctionalPart getFirst() {
		return dummy.right;
	}
	
	/**
	 * Order the parts by another comparator.
	 * @param comparator order of the parts, null if all are equal
	 */
	public void setComparator(Comparator<FunctionalPart> comparator) {
		Comparator<FunctionalPart> byId = Comparator.comparingInt(Part::getId);
		order = comparator == null ? byId : comparator.thenComparing(byId);
		FunctionalPart p = dummy.right;
		dummy.right = null;
		while (p != null) {
			FunctionalPart next = p.right;
			insert(p);
			p = next;
		}
	}
}
