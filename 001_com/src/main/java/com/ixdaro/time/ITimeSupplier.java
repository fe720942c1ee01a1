package com.ixdaro.time;

/**
 * Utility functions to use time in the entire ActivePivot JVM.
 * 
 */
public interface ITimeSupplier {

	/**
	 * Similar to {@link System#currentTimeMillis()} but other implementations might exist.
	 * 
	 * @return the current time in milliseconds
	 */
	long currentTimeMillis();

	/**
	 * Similar to {@link Thread#sleep(long)} but other implementations might exist.
	 * 
	 * @param time the time to sleep in milliseconds
	 * @throws InterruptedException if any thread has interrupted the current thread. The <i>interrupted status</i> of the
	 *                              current thread is cleared when this exception is thrown, as with
	 *                              {@link Thread#sleep(long)}
	 */
	void sleep(final long time) throws InterruptedException;

}
