package com.ixdaro.util.cells;

/**
 * Function that takes a {@link IReadableCell read cell} and writes an output to a {@link IWritableCell write cell}.
 *
 *
 */
@FunctionalInterface
public interface ICellFunction {

	/**
	 * Transforms an input cell into an output cell.
	 * 
	 * @param input  the cell to read the input value from.
	 * @param output the cell to write the output value to.
	 */
	void transform(final IReadableCell input, final IWritableCell output);

}
