/*
 * Holds one mutable double with the inherited null flag; int, long and float writes, and any
 * Number passed to write(Object), are widened to double through writeDouble, which stores the
 * value and clears the flag. Reads other than readDouble and read() still throw
 * IllegalStateException.
 */
package com.ixdaro.util.cells.impl;

import com.ixdaro.util.cells.IWritableCell;

import java.util.Objects;

/**
 * Storage for double value
 */
public final class DoubleCell extends AWritableCell {

	/** value */
	private double value;

	/** Private constructor*/
	private DoubleCell(double value, boolean isNull) {
		this.value = value;
		this.isNull = isNull;
	}

	/** Create empty instance*/
	public static DoubleCell empty() {
		return new DoubleCell(0.0, true);
	}

	/** Create instance with fixed value */
	public static DoubleCell of(double value) {
		return new DoubleCell(value, false);
	}

	/** {@inheritDoc} */
	@Override
	public double readDouble() {
		return this.value;
	}

	/** {@inheritDoc} */
	@Override
	public Double read() {
		if (isNull()) {
			return null;
		} else {
			return this.value;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void write(Object value) {
		if (Objects.isNull(value)) {
			this.isNull = true;
		} else {
			try {
				// A non-Number object fails the cast and is reported as IllegalStateException; a
				// long above 2^53 may round, e.g. 2^53+1 becomes 2^53.
				writeDouble(((Number) value).doubleValue());
			} catch (ClassCastException e) {
				throwError("Cannot write value: " + value + " in a " + this.getClass().getSimpleName());
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void writeInt(final int value) {
		writeDouble(value);
	}

	/** {@inheritDoc} */
	@Override
	public void writeLong(final long value) {
		writeDouble(value);
	}

	/** {@inheritDoc} */
	@Override
	public void writeFloat(float value) {
		writeDouble(value);
	}

	/** {@inheritDoc} */
	@Override
	public void writeDouble(double value) {
		this.value = value;
		this.isNull = false;
	}

	/** {@inheritDoc} */
	@Override
	public void copyInto(IWritableCell destination) {
		if (this.isNull) {
			destination.writeNull();
		} else {
			// The destination must accept writeDouble, so copying into an IntegerCell or LongCell
			// throws.
			destination.writeDouble(readDouble());
		}
	}

}
