package com.ixdaro.util.cells;

/**
 * Interface for cells allowing to write their values
 *
 *
 */
public interface ICellWriter {

	/**
	 * Writes a generic object; a null value marks the cell as null.
	 *
	 * @param value the value to write
	 */
	void write(final Object value);

	/**
	 * Marks the cell as holding a null value.
	 */
	void writeNull();

	/**
	 * @param value boolean value to write
	 */
	void writeBoolean(final boolean value);

	/**
	 * @param value int value to write
	 */
	void writeInt(final int value);

	/**
	 * @param value long value to write
	 */
	void writeLong(final long value);

	/**
	 * @param value float value to write
	 */
	void writeFloat(final float value);

	/**
	 * @param value double value to write
	 */
	void writeDouble(final double value);

	/**
	 * Writes the content of a {@link IReadableCell} into this cell. Does not change the source cell.
	 *
	 * @param other the cell to copy the content of
	 */
	void writeFromCell(final IReadableCell other);

}
