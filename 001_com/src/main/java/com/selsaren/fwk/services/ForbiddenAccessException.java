package com.selsaren.fwk.services;

import com.ixdaro.fwk.IxdaRoRuntimeException;

/**
 * Unchecked exception thrown when an operation is not allowed, e.g. a feature that is disabled.
 */
public class ForbiddenAccessException extends IxdaRoRuntimeException {

	/** Serial version UID. */
	private static final long serialVersionUID = 5081470931470270236L;

	/**
	 * @param message the reason of the refusal
	 */
	public ForbiddenAccessException(final String message) {
		// Only the message is kept, and no cause is attached.
		super(message);
	}

}
