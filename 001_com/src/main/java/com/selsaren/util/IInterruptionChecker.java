package com.selsaren.util;

/**
 * Interface for interruption checking.
 */
public interface IInterruptionChecker {

	/**
	 * Checks if an interruption was not requested and throws a <code>InterruptedTaskException</code> if it
	 * was.
	 *
	 * @throws InterruptedTaskException if an interruption was requested.
	 */
	void checkInterruption() throws InterruptedTaskException;

}
