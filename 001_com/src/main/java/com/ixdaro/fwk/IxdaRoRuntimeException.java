package com.ixdaro.fwk;

import com.syvirel.fwk.util.MessageUtil;

/**
 * Base unchecked exception of the product. The message-key forms take a pattern with {0}-style
 * placeholders, filled with the given arguments.
 */
public class IxdaRoRuntimeException extends RuntimeException {

	/** Generated serial version UID. */
	private static final long serialVersionUID = -2751412981286215064L;

	public IxdaRoRuntimeException() {
		super();
	}

	public IxdaRoRuntimeException(final String message) {
		super(message);
	}

	public IxdaRoRuntimeException(final Throwable cause) {
		super(cause);
	}

	public IxdaRoRuntimeException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * With no arguments, new IxdaRoRuntimeException("text") picks the String constructor, so no
	 * placeholder is filled. ("text", cause) picks the Throwable form, not this one.
	 */
	public IxdaRoRuntimeException(final String messageKey, final Object ... args) {
		super(MessageUtil.formMessage(messageKey, args));
	}

	public IxdaRoRuntimeException(final Throwable cause, final String messageKey, final Object ... args) {
		super(MessageUtil.formMessage(messageKey, args), cause);
	}

}
