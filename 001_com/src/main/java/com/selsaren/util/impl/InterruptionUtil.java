package com.selsaren.util.impl;

import com.selsaren.util.InterruptedTaskException;

/**
 * Utility class allowing to check regularly if an interruption was requested on the current
 * thread.
 *
 * <p>
 * Checking for interruptions is cheap, but not totally negligible. As such, such checks are only
 * performed at the discretion of the programmer. Calling {@link #checkInterruption()} on a regular
 * basis is enough to check interruptions regularly.
 */
public class InterruptionUtil {

	/**
	 * One static checker is shared by all threads. setChecker swaps it for everyone.
	 */
	protected static InterruptionChecker checker = new InterruptionChecker();

	/**
	 * Utility method to set a new interruption checker.
	 * 
	 * @param newChecker
	 * @return the previous interruption checker
	 */
	public static InterruptionChecker setChecker(InterruptionChecker newChecker) {
		// Returning the previous checker lets callers restore it afterwards.
		InterruptionChecker previous = checker;
		checker = newChecker;
		return previous;
	}

	/**
	 * Checks if an interruption was not requested and throws a <code>InterruptedTaskException</code> if
	 * it was.
	 *
	 * @throws InterruptedTaskException if an interruption was requested.
	 */
	public static void checkInterruption() throws InterruptedTaskException {
		checker.checkInterruption();
	}

	/**
	 * The name goes to the checker; the default InterruptionChecker ignores it.
	 */
	public static void checkInterruption(String name) throws InterruptedTaskException {
		checker.checkInterruption(name);
	}

}
