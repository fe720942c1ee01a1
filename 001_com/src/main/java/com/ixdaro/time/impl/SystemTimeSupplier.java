package com.ixdaro.time.impl;

import com.ixdaro.time.ITimeSupplier;

/**
 * Default {@link ITimeSupplier} implementation that simply relies on {@link System}.
 * 
 */
public class SystemTimeSupplier implements ITimeSupplier {

	/**
	 * The global instance.
	 */
	public static final ITimeSupplier INSTANCE = new SystemTimeSupplier();

	/**
	 * Private constructor.
	 */
	private SystemTimeSupplier() {
		// prevents instantiation
	}

	/** {@inheritDoc} */
	@Override
	public long currentTimeMillis() {
		// Goes straight to the JVM wall clock, so values can jump when the system clock is
		// changed.
		return System.currentTimeMillis();
	}

	/** {@inheritDoc} */
	@Override
	public void sleep(final long time) throws InterruptedException {
		// Keeps the interrupt contract of the interface: the interrupted status is cleared when
		// the exception is thrown.
		Thread.sleep(time);
	}

	/**
	 * {@link ITimeSupplier} implementation that throws an {@link AssertionError} each time it is used.
	 * 
	 */
	protected static class ThrowingTimeSupplier implements ITimeSupplier {

		@Override
		public long currentTimeMillis() {
			// An AssertionError rather than an exception, so an unintended use fails loudly and is
			// not caught by ordinary exception handlers.
			throw new AssertionError("The default time supplier is not supposed to be used here.");
		}

		@Override
		public void sleep(final long time) throws InterruptedException {
			throw new AssertionError("The default time supplier is not supposed to be used here.");
		}

	}

}
