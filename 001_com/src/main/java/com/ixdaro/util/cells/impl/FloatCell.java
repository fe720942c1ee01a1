/*
 * Holds one mutable float with the inherited null flag; int and long writes, and any Number given
 * to write(Object), go through writeFloat, which stores the value and clears the flag. writeDouble
 * is not overridden, so it throws, while readDouble widens the stored float.
 */
package com.ixdaro.util.cells.impl;

import com.ixdaro.util.cells.IWritableCell;

import java.util.Objects;

/**
 * Storage for float value
 */
public final class FloatCell extends AWritableCell {

	/** value */
	private float value;

	/** Private constructor*/
	private FloatCell(float value, boolean isNull) {
		this.value = value;
		this.isNull = isNull;
	}

	/** Create empty instance*/
	public static FloatCell empty() {
		return new FloatCell(0, true);
	}

	/** Create instance with fixed value */
	public static FloatCell of(float value) {
		return new FloatCell(value, false);
	}

	/** {@inheritDoc} */
	@Override
	public float readFloat() {
		return this.value;
	}

	@Override
	public double readDouble() {
		return readFloat();
	}

	/** {@inheritDoc} */
	@Override
	public Float read() {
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
				// Narrows through floatValue, so a Double such as 0.1 is rounded to the nearest
				// float; a non-Number becomes an IllegalStateException.
				writeFloat(((Number) value).floatValue());
			} catch (ClassCastException e) {
				throwError("Cannot write value: " + value + " in a " + this.getClass().getSimpleName());
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void writeInt(final int value) {
		writeFloat(value);
	}

	/** {@inheritDoc} */
	@Override
	public void writeLong(final long value) {
		writeFloat(value);
	}

	/** {@inheritDoc} */
	@Override
	public void writeFloat(float value) {
		this.value = value;
		this.isNull = false;
	}

	/** {@inheritDoc} */
	@Override
	public void copyInto(IWritableCell destination) {
		if (this.isNull) {
			destination.writeNull();
		} else {
			// Copying into an IntegerCell or LongCell throws, since neither accepts writeFloat.
			destination.writeFloat(readFloat());
		}
	}

}
