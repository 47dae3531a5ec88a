/*
 * Models WiredRobot's expected behaviour with a LinkedList of Spy parts, kept sorted by the
 * current comparator with ties broken by id. After each change, link rewires every part's right
 * pointer through the Spy to follow list order, so the parts' getNext can be checked against the
 * tested robot. Parts enter through ingest, which demands a Spy part with no function yet. They
 * leave through expel, which clears their right, parent and function.
 */
package edu.raldalor.cs351.test;

import edu.raldalor.cs351.Part;
import edu.raldalor.cs351.Robot;
import edu.raldalor.cs351.WiredRobot;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A simple implementation of WiredRobot used as a "reference implementation" to check student work's behavior.
 */
public class ReferenceWiredRobot implements Robot {
	
	private WiredRobot.Spy spy = new WiredRobot.Spy();

	private List<WiredRobot.Spy.Part> parts = new LinkedList<>();
	private Comparator<WiredRobot.FunctionalPart> comparator;

	private Comparator<WiredRobot.FunctionalPart> use(Comparator<WiredRobot.FunctionalPart> c) {
		return new Comparator<>() {
			@Override
			public int compare(WiredRobot.FunctionalPart p1, WiredRobot.FunctionalPart p2) {
				int cmp = c.compare(p1, p2);
				// The id tie-break makes the order total, so with the constant-zero comparator
				// parts end up in ascending id order wherever addPart inserted them.
				if (cmp == 0) cmp = p1.getId() - p2.getId();
				return cmp;
			}
			
		};
	}
	
	private WiredRobot.Spy.Part ingest(Part p, String f) {
		if (!(p instanceof WiredRobot.Spy.Part)) throw new IllegalArgumentException("");
		
		WiredRobot.Spy.Part result = (WiredRobot.Spy.Part)p;
		// A part that already holds a function, such as one still in a robot, is refused.
		if (result.getFunction() != null) throw new IllegalArgumentException("");
		spy.setFunction(result, f);
		return result;
	}

	private WiredRobot.Spy.Part expel(WiredRobot.Spy.Part p) {
		spy.setRight(p, null);
		spy.setParent(p, null);
		spy.setFunction(p, null);
		return p;
	}
	
	private void link() {
		// The dummy head acts as predecessor of the first part, so the loop needs no special case;
		// the final set clears the last part's right, or the dummy's when the list is empty.
		WiredRobot.Spy.Part last = spy.newPart(null,null,null,null);
		for (WiredRobot.Spy.Part p : parts) {
			spy.setRight(last, p);
			last = p;
		}
		spy.setRight(last, null);
	}
	
	public ReferenceWiredRobot(Comparator<WiredRobot.FunctionalPart> comp) {
		if (comp == null) comp = (p1,p2) -> 0;
		comparator = comp;
	}
	
	public WiredRobot.Spy.Part getFirst() {
		if (parts.isEmpty()) return null;
		return parts.get(0); // get first raw part
	}
	
	
	@Override
	public boolean addPart(String function, Part part) {
		if (function == null) throw new NullPointerException("function cannot be null");
		parts.add(0, ingest(part,function));
		Collections.sort(parts, use(comparator));
		link();
		return true;
	}

	public boolean remove(Part p) {
		if (parts.remove(p)) {
			expel((WiredRobot.Spy.Part)p);
			link();
			return true;
		} else {
			return false;
		}
	}
	
	
	@Override
	public Part removePart(String function) {
		// A null function matches the first part; link runs even when nothing matches, and the
		// method then returns null.
		Optional<WiredRobot.Spy.Part> result = parts.stream().filter(p->(function == null || (p.getFunction().equals(function)))).findFirst();
		if (result.isPresent()) {
			parts.remove(expel(result.get()));
		}
		link();
		return result.orElseGet(()->null);
	}

	@Override
	public Part getPart(String function, int index) {
		if (index < 0) throw new IllegalArgumentException();
		// For functions ARM, LEG, ARM in list order, getPart("ARM", 1) returns the third part, and
		// index 2 returns null.
		List<WiredRobot.Spy.Part> l = parts.stream().filter(p->(function == null || (function.equals(p.getFunction())))).
				collect(Collectors.toList());
		if (l.size() <= index) return null;
		return l.get(index);
	}

	public void setComparator(Comparator<WiredRobot.FunctionalPart> comp) {
		if (comp == null) comp=(p1,p2) -> 0;
		comparator = comp;
		parts.sort(use(comp));
		link();
	}
}
