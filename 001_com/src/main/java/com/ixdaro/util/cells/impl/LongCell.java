/*
 * Holds one mutable long with the inherited null flag; readFloat and readDouble widen it, and
 * writeInt and write(Object) feed writeLong, which stores the value and clears the flag. readInt,
 * writeFloat and writeDouble still throw IllegalStateException.
 */
package com.ixdaro.util.cells.impl;

import com.ixdaro.util.cells.IWritableCell;

import java.util.Objects;

/**
 * Storage for long value
 */
public final class LongCell extends AWritableCell {

	/** Value */
	private long value;

	/** Private constructor*/
	private LongCell(long value, boolean isNull) {
		this.value = value;
		this.isNull = isNull;
	}

	/** Create empty instance*/
	public static LongCell empty() {
		return new LongCell(0, true);
	}

	/** Create instance with fixed value */
	public static LongCell of(long value) {
		return new LongCell(value, false);
	}

	/** {@inheritDoc} */
	@Override
	public long readLong() {
		return this.value;
	}

	/** {@inheritDoc} */
	@Override
	public float readFloat() {
		// Widening to float rounds large values, so 2^24+1 reads back as 2^24.
		return readLong();
	}

	/** {@inheritDoc} */
	@Override
	public double readDouble() {
		return readLong();
	}

	/** {@inheritDoc} */
	@Override
	public Long read() {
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
				// longValue truncates, so a Double 3.9 is stored as 3; a non-Number fails the cast
				// and is rethrown as IllegalStateException.
				writeLong(((Number) value).longValue());
			} catch (ClassCastException e) {
				throwError("Cannot write value: " + value + " in a " + this.getClass().getSimpleName());
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void writeLong(final long value) {
		this.value = value;
		this.isNull = false;
	}

	/** {@inheritDoc} */
	@Override
	public void writeInt(final int value) {
		writeLong(value);
	}

	/** {@inheritDoc} */
	@Override
	public void copyInto(IWritableCell destination) {
		if (this.isNull) {
			destination.writeNull();
		} else {
			// DoubleCell and FloatCell accept this write, while an IntegerCell destination throws.
			destination.writeLong(readLong());
		}
	}

}
