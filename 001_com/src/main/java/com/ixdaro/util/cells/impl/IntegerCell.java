/*
 * Holds one mutable int with the inherited null flag; readLong, readFloat and readDouble widen it,
 * while only writeInt and write(Object) store a value, and the other typed writes throw
 * IllegalStateException.
 */
package com.ixdaro.util.cells.impl;

import com.ixdaro.util.cells.IWritableCell;

import java.util.Objects;

/**
 * Storage for integer value
 */
public final class IntegerCell extends AWritableCell {

	/** Value */
	private int value;

	/** Private constructor*/
	private IntegerCell(int value, boolean isNull) {
		this.value = value;
		this.isNull = isNull;
	}

	/** Create empty instance*/
	public static IntegerCell empty() {
		return new IntegerCell(0, true);
	}

	/** Create instance with fixed value */
	public static IntegerCell of(int value) {
		return new IntegerCell(value, false);
	}

	/** {@inheritDoc} */
	@Override
	public int readInt() {
		// Not guarded by isNull: an empty cell reads 0 and a cell set to null keeps its previous
		// value.
		return this.value;
	}

	/** {@inheritDoc} */
	@Override
	public long readLong() {
		return readInt();
	}

	/** {@inheritDoc} */
	@Override
	public float readFloat() {
		return readInt();
	}

	/** {@inheritDoc} */
	@Override
	public double readDouble() {
		return readInt();
	}

	/** {@inheritDoc} */
	@Override
	public Integer read() {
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
				// intValue truncates: a Double 3.9 is stored as 3 and a Long 2^32+5 as 5.
				writeInt(((Number) value).intValue());
			} catch (ClassCastException e) {
				throwError("Cannot write value: " + value + " in a " + this.getClass().getSimpleName());
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void writeInt(final int value) {
		this.value = value;
		this.isNull = false;
	}

	/** {@inheritDoc} */
	@Override
	public void copyInto(IWritableCell destination) {
		if (this.isNull) {
			destination.writeNull();
		} else {
			// writeInt is accepted by DoubleCell, FloatCell and LongCell.
			destination.writeInt(readInt());
		}
	}

}
