package edu.raldalor.cs.random;

/**
 * One step of a random test: the same operation on the reference objects and on the tested ones.
 *
 * @param <T> type of the outcome of the step on one side
 */
public interface Command<T> {

	/**
	 * Run the step on one side. An exception thrown by the operation is part of the outcome.
	 * @param reference true for the reference objects, false for the tested ones
	 * @return the outcome on that side
	 */
	T execute(boolean reference);

	/**
	 * Compare the outcomes of the two sides. A new object that both sides agree on is
	 * registered on both.
	 * @param ref outcome on the reference side
	 * @param sut outcome on the tested side
	 * @param code to which the Java statements that replay the step in a JUnit test are
	 * appended; they assert the reference's outcome, so they fail where the outcomes differ
	 * @return whether the outcomes agree
	 */
	boolean judge(T ref, T sut, StringBuilder code);
}
