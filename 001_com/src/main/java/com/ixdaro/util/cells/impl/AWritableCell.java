package com.ixdaro.util.cells.impl;

import com.ixdaro.util.cells.IWritableCell;

/**
 * Abstract common implementation of {@link IWritableCell}
 *
 */
public abstract class AWritableCell implements IWritableCell {

	/** boolean status indicating whether the value is null */
	protected boolean isNull;

	/** {@inheritDoc} */
	@Override
	public boolean readBoolean() {
		// Each read and write below fails by default. Subclasses override only the types they can
		// hold or can widen to.
		return throwError("Cannot read boolean value from a " + this.getClass().getSimpleName());
	}

	/** {@inheritDoc} */
	@Override
	public int readInt() {
		return throwError("Cannot read int value from a " + this.getClass().getSimpleName());
	}

	/** {@inheritDoc} */
	@Override
	public long readLong() {
		return throwError("Cannot read long value from a " + this.getClass().getSimpleName());
	}

	/** {@inheritDoc} */
	@Override
	public float readFloat() {
		return throwError("Cannot read float value from a " + this.getClass().getSimpleName());
	}

	/** {@inheritDoc} */
	@Override
	public double readDouble() {
		return throwError("Cannot read double value from a " + this.getClass().getSimpleName());
	}

	/**
	 * Gets the status indicating whether the value is null
	 */
	@Override
	public boolean isNull() {
		// When this is true, the typed readers still return the last stored value (or the initial
		// zero or false). Only read() maps it to null.
		return this.isNull;
	}

	/** {@inheritDoc} */
	@Override
	public void writeNull() {
		// The stored value is kept. A later typed write sets the null flag back to false.
		this.isNull = true;
	}

	/** {@inheritDoc} */
	@Override
	public void writeBoolean(boolean value) {
		throwError("Cannot write boolean value: " + value + " in a " + this.getClass().getSimpleName());
	}

	/** {@inheritDoc} */
	@Override
	public void writeInt(int value) {
		throwError("Cannot write integer value: " + value + " in a " + this.getClass().getSimpleName());
	}

	/** {@inheritDoc} */
	@Override
	public void writeLong(long value) {
		throwError("Cannot write long value: " + value + " in a " + this.getClass().getSimpleName());
	}

	/** {@inheritDoc} */
	@Override
	public void writeFloat(float value) {
		throwError("Cannot write float value: " + value + " in a " + this.getClass().getSimpleName());
	}

	/** {@inheritDoc} */
	@Override
	public void writeDouble(double value) {
		throwError("Cannot write double value: " + value + " in a " + this.getClass().getSimpleName());
	}

	/**
	 * Throws an {@link IllegalStateException} with the given message.
	 *
	 * @param message the error message
	 */
	protected <T> T throwError(String message) {
		// The generic return type lets a typed reader write "return throwError(...)" even though
		// the method never returns.
		throw new IllegalStateException(message);
	}

}
