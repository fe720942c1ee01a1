/*
 * Base factory that delegates to createInCount and counts only the calls that return without
 * throwing. The count is an AtomicLong, so concurrent create calls are counted correctly. A
 * failure that is already an IxdaRoRuntimeException is rethrown unchanged; any other is wrapped
 * with the factory class and parameters.
 */
package com.syvirel.fwk.types.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.syvirel.fwk.types.IFactory;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AInstantiationCountingFactory<T> implements IFactory<T> {

	private final AtomicLong instantiationCount = new AtomicLong(0);

	protected abstract T createInCount(Object... params);

	@Override
	public final T create(Object... params) {
		Exception lastException = null;
		try {
			return createInCount(params);
		} catch (Exception e) {
			lastException = e;
		} finally {
			// The finally block also runs on a successful return, and this check keeps failed
			// attempts out of the count.
			if (lastException == null) {
				instantiationCount.incrementAndGet();
			}
		}

		if (lastException != null && lastException instanceof IxdaRoRuntimeException) {
			throw (IxdaRoRuntimeException) lastException;
		} else {
			throw new IxdaRoRuntimeException(
					lastException,
					"Factory instantiation error for {0} with params {1}",
					this.getClass(),
					Arrays.asList(params));
		}
	}

	/**
	 * Returns the number of successful objects instantiations.
	 *
	 * @return the number of successful objects instantiations
	 */
	@Override
	public final long getInstantiationCount() {
        return instantiationCount.get();
	}

}
