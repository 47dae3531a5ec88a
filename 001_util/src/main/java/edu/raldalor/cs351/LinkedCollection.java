package edu.raldalor.cs351;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A collection kept in a singly linked list after a dummy head, in the order of adding until
 * sorted. It behaves as an ArrayList does, also in its iterators: any change other than through
 * an iterator makes the iterators fail, even a change that leaves the elements as they were
 * (clear, addAll of an empty collection, sort).
 *
 * @param <E> type of the elements
 */
public class LinkedCollection<E> extends AbstractCollection<E> {
	
	private static class Node<E> {
		E data;
		Node<E> next;
		
		Node(E data) {
			this.data = data;
		}
	}
	
	private final Node<E> dummy = new Node<>(null);
	private Node<E> tail = dummy;
	private int size;
	/** Counts changes, so that iterators notice a change under them */
	private int version;
	
	@Override
	public int size() {
		return size;
	}
	
	@Override
	public boolean add(E e) {
		tail = tail.next = new Node<>(e);
		++size;
		++version;
		return true;
	}
	
	@Override
	public void clear() {
		dummy.next = null;
		tail = dummy;
		size = 0;
		++version;
	}
	
	/**
	 * Add all elements of a collection, which may be this one: then the elements are doubled.
	 * @throws NullPointerException if c is null
	 */
	@Override
	public boolean addAll(Collection<? extends E> c) {
		// Copying first keeps adding to this collection from going on forever.
		List<E> copy = new ArrayList<>(c);
		for (E e : copy) add(e);
		++version;
		return !copy.isEmpty();
	}
	
	/**
	 * Sort the elements stably; a null comparator sorts by natural order.
	 */
	@SuppressWarnings("unchecked")
	public void sort(Comparator<? super E> c) {
		E[] a = (E[]) toArray();
		Arrays.sort(a, c);
		Node<E> p = dummy.next;
		for (E e : a) {
			p.data = e;
			p = p.next;
		}
		++version;
	}
	
	@Override
	public Iterator<E> iterator() {
		return new MyIterator();
	}
	
	private class MyIterator implements Iterator<E> {
		/** Node before the next element */
		private Node<E> before = dummy;
		/** Node before the element that next returned last, null if there is none to remove */
		private Node<E> beforeLast;
		/** Index of the next element */
		private int cursor;
		private int version = LinkedCollection.this.version;
		
		private void checkVersion() {
			if (version != LinkedCollection.this.version) throw new ConcurrentModificationException("stale iterator");
		}
		
		/**
		 * As in ArrayList, this compares the position with the size, even after a change.
		 */
		@Override
		public boolean hasNext() {
			return cursor != size;
		}
		
		@Override
		public E next() {
			checkVersion();
			if (before.next == null) throw new NoSuchElementException("no more");
			beforeLast = before;
			before = before.next;
			++cursor;
			return before.data;
		}
		
		@Override
		public void remove() {
			if (beforeLast == null) throw new IllegalStateException("nothing to remove");
			checkVersion();
			beforeLast.next = before.next;
			if (tail == before) tail = beforeLast;
			before = beforeLast;
			beforeLast = null;
			--cursor;
			--size;
			version = ++LinkedCollection.this.version;
		}
	}
}
