package com.ixdaro.util.cells;

/**
 * Interface for cells allowing to read their values
 *
 *
 */
public interface IReadableCell {

	/**
	 * @return boolean status indicating whether the value is null
	 */
	boolean isNull();

	/**
	 * @return generic object corresponding to this use-case
	 */
	Object read();

	/**
	 * @return boolean type value
	 */
	boolean readBoolean();

	/**
	 * @return int type value
	 */
	int readInt();

	/**
	 * @return long type value
	 */
	long readLong();

	/**
	 * @return float type value
	 */
	float readFloat();

	/**
	 * @return double type value
	 */
	double readDouble();

	/**
	 * Copies the content of this {@link IReadableCell} into the given {@link IWritableCell}. Does not change the
	 * source cell.
	 *
	 * @param destination the cell to write into
	 */
	void copyInto(final IWritableCell destination);

}
