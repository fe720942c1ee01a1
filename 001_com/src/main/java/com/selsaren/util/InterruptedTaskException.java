/*
 * Defines the unchecked exception signalling that a task was interrupted; each constructor hands
 * its message, cause or message-key arguments straight to IxdaRoRuntimeException.
 */
package com.selsaren.util;

import com.ixdaro.annotations.InternalApi;
import com.ixdaro.fwk.IxdaRoRuntimeException;

/**
 * Exception thrown when a a task have been interrupted.
 */
@InternalApi(since = "6.0.4")
public class InterruptedTaskException extends IxdaRoRuntimeException {

	/** Generated serial version UID. */
	private static final long serialVersionUID = 3590946058073865245L;

	/**
	 * Basic constructor.
	 */
	public InterruptedTaskException() {
		super();
	}

	public InterruptedTaskException(final String message) {
		super(message);
	}

	public InterruptedTaskException(final Throwable e) {
		super(e);
	}

	public InterruptedTaskException(final String message,
			final Throwable e) {
		super(message, e);
	}

	/**
	 * The key and its arguments are forwarded unchanged; a call with only one String still picks
	 * the message constructor above, because Java prefers the overload without varargs.
	 */
	public InterruptedTaskException(final String messageKey, final Object ... args) {
		super(messageKey, args);
	}

	public InterruptedTaskException(final Throwable e,
			final String messageKey,
			final Object ... args) {
		super(e, messageKey, args);
	}

}
