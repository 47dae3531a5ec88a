package edu.raldalor.cs351.test;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A collection kept in an array list, the reference for LinkedCollection: each operation is the
 * array list's own, iterators included.
 *
 * @param <E> type of the elements
 */
public class ArrayCollection<E> extends AbstractCollection<E> {
	
	private final ArrayList<E> list = new ArrayList<>();
	
	@Override
	public int size() {
		return list.size();
	}
	
	@Override
	public Iterator<E> iterator() {
		return list.iterator();
	}
	
	@Override
	public boolean add(E e) {
		return list.add(e);
	}
	
	@Override
	public void clear() {
		list.clear();
	}
	
	@Override
	public boolean addAll(Collection<? extends E> c) {
		return list.addAll(c);
	}
	
	/**
	 * Sort the elements stably; a null comparator sorts by natural order.
	 */
	public void sort(Comparator<? super E> c) {
		list.sort(c);
	}
}
