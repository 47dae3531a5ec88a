package edu.raldalor.cs.util;

/**
 * A function of three arguments, the three-argument form of java.util.function.BiFunction.
 *
 * @param <A> type of the first argument
 * @param <B> type of the second argument
 * @param <C> type of the third argument
 * @param <R> type of the result
 */
@FunctionalInterface
public interface TriFunction<A,B,C,R> {
	R apply(A a, B b, C c);
}
