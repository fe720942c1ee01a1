/*
 * Holds one mutable boolean together with the null flag inherited from AWritableCell; the
 * factories set both, writes clear the flag, and copyInto passes the state on as writeNull or
 * writeBoolean. Only boolean reads and writes are supported, and every other typed method still
 * throws IllegalStateException.
 */
package com.ixdaro.util.cells.impl;

import com.ixdaro.util.cells.IWritableCell;

import java.util.Objects;

/**
 * Storage for boolean value
 */
public final class BooleanCell extends AWritableCell {

	/** boolean value */
	private boolean value;

	/** Private constructor*/
	private BooleanCell(boolean value, boolean isNull) {
		this.value = value;
		this.isNull = isNull;
	}

	/** Create empty instance*/
	public static BooleanCell empty() {
		return new BooleanCell(false, true);
	}

	/** Create instance with fixed value */
	public static BooleanCell of(boolean value) {
		return new BooleanCell(value, false);
	}

	/** {@inheritDoc} */
	@Override
	public Boolean read() {
		if (isNull()) {
			return null;
		} else {
			return this.value;
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean readBoolean() {
		// Ignores the null flag: an empty cell returns false and a cell set to null returns its
		// last value, so callers check isNull() first.
		return this.value;
	}

	/** {@inheritDoc} */
	@Override
	public void write(Object value) {
		if (Objects.isNull(value)) {
			this.isNull = true;
		} else if (value instanceof Boolean) {
			writeBoolean((Boolean) value);
		} else {
			throwError("Cannot write boolean value: " + value + " in a " + this.getClass().getSimpleName());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void writeBoolean(boolean value) {
		this.value = value;
		this.isNull = false;
	}

	/** {@inheritDoc} */
	@Override
	public void copyInto(IWritableCell destination) {
		if (this.isNull) {
			destination.writeNull();
		} else {
			destination.writeBoolean(readBoolean());
		}
	}

}
