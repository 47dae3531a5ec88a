package edu.raldalor.cs.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * A Comparator of any elements in a given array that sorts by the order in which the
 * elements appear in the array.
 *
 * @param <T> Type of elements to be sorted.
 */

public class PermutationComparator<T> implements Comparator<T> {

    private final Map<T, Integer> priority = new HashMap<>();

    private final int max;

    public PermutationComparator(T[] permutation) {
        for (int i = 0; i < permutation.length; ++i) {
            // If an element appears twice, its later position overwrites the earlier one.
            priority.put(permutation[i], i);
        }
        this.max = permutation.length;
    }

    @Override
    public int compare(T o1, T o2) {
        // Elements missing from the array all get max, so they sort after every listed element and
        // tie with one another. Both values lie in 0..max, so the subtraction cannot overflow.
        return priority.getOrDefault(o1, max) - priority.getOrDefault(o2, max);
    }

}
